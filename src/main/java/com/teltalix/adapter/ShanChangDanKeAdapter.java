package com.teltalix.adapter;

/** Adapter type of the good-at subjects; the student profile only declares a field of it. */
public class ShanChangDanKeAdapter {
}
