package com.example.estewardslib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

/**
 * Runs a QueryData off the UI thread, maps the JSON reply onto the given class (public fields named
 * like the keys) and hands it to showData on the UI thread: null when the reply is "false", empty
 * or not that JSON.
 */
public class OptData<T> {
	/**
	 * Results reach the UI thread whatever thread readData is called from.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private final Context context;

	public OptData(Context context) {
		this.context = context;
	}

	public <E> void readData(final QueryData<E> query, final Class<E> clazz) {
		ThreadPoolFactory.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				String text;
				try {
					text = query.callData();
				} catch (Exception e) {
					// An exception from callData is treated like no reply, so showData gets null.
					text = null;
				}
				final E result = parse(text, clazz);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						// Called once per readData, on failure too.
						query.showData(result);
					}
				});
			}
		});
	}

	public <E> void readDataf(QueryData<E> query, Class<E> clazz) {
		readData(query, clazz);
	}

	static <E> E parse(String text, Class<E> clazz) {
		// Surrounding blanks are ignored, so " false\n" also gives null.
		if (text == null || text.trim().isEmpty() || "false".equals(text.trim())) {
			return null;
		}
		try {
			return new Gson().fromJson(text, clazz);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
