/*
 * Sets up process-wide state when the app starts: after the base setup it logs this instance, then
 * initializes Fresco and the Universal Image Loader singleton with default settings, so either
 * library can be used from any screen afterwards.
 */
package com.teltalix;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.teltalix.util.Slog;

public class TeltaLixApplication extends Application {
	private static final String TAG = TeltaLixApplication.class.getSimpleName();

	@Override
	public void onCreate() {
		super.onCreate();

		Slog.d(TAG, "onCreate App=" + this);
		// 初始化Fresco
		Fresco.initialize(this);
		// WaitProgressDialog shows its icon through Universal Image Loader
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
