package com.teltalix;

import com.facebook.soloader.SoLoader;

/**
 * The host's part under Robolectric (picked by its Test prefix): no JVM has the native library dir
 * that SoLoader looks for, so Fresco's loader runs in test mode.
 */
public class TestTeltaLixApplication extends TeltaLixApplication {
	@Override
	public void onCreate() {
		SoLoader.setInTestMode();
		super.onCreate();
	}
}
