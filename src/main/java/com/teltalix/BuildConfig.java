package com.teltalix;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
