package com.teltalix;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

/**
 * The host's part under Robolectric (picked by its Test prefix): no JVM has the native library dir
 * that SoLoader looks for, so Fresco's loader runs in test mode. Nor has it Fresco's native memory
 * chunks or native transcoder, so Fresco is set up again on Java buffers and its Java transcoder,
 * or no picture it fetches is ever drawn; on a device the app's own Fresco.initialize(this) stands.
 */
public class TestTeltaLixApplication extends TeltaLixApplication {
	@Override
	public void onCreate() {
		// Must run before super.onCreate(), which runs the app's own Fresco setup and, with it,
		// the native loader.
		SoLoader.setInTestMode();
		super.onCreate();
		// Initialized again after super, so this configuration replaces the app's own.
		Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
				.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
				.setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build());
	}
}
