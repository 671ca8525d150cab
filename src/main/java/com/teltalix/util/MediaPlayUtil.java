package com.teltalix.util;

import android.media.MediaPlayer;

/** The one player the screens share: a new clip stops the one before it. */
public class MediaPlayUtil {
	private static MediaPlayUtil instance;
	private MediaPlayer mPlayer;
	private MediaPlayer.OnCompletionListener mListener;

	public static synchronized MediaPlayUtil getInstance() {
		if (instance == null) {
			instance = new MediaPlayUtil();
		}
		return instance;
	}

	/** The listener in place when a clip ends is the one told. */
	public void setPlayOnCompleteListener(MediaPlayer.OnCompletionListener listener) {
		mListener = listener;
	}

	/** Plays a URL or a local file path. */
	public void play(String source) {
		// Releasing the previous player first means a new clip always cuts off the one before it.
		stop();
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// prepareAsync returns before the source is ready, so playback starts here and not
				// after prepareAsync.
				mp.start();
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// mListener is read when the clip ends, so a listener set after play() is still
				// the one told.
				if (mListener != null) {
					mListener.onCompletion(mp);
				}
			}
		});
		try {
			mPlayer.setDataSource(source);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// A source that cannot be set leaves no player behind, so isPlaying() reports false.
			stop();
		}
	}

	public void stop() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	public boolean isPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}
}
