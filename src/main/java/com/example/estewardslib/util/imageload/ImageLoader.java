package com.example.estewardslib.util.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.example.estewardslib.util.ThreadPoolFactory;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** The library's image loader: fetches an image off the UI thread, keeps it, and sets it on the view. */
public class ImageLoader {
	private static ImageLoader instance;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	/**
	 * The context is not used; one loader serves the whole app.
	 */
	public static synchronized ImageLoader getinstence(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/** Shows the image at url in the view; with useCache false it is fetched again. */
	public void DisplayImage(final String url, final ImageView view, boolean useCache) {
		if (url == null || url.isEmpty()) {
			return;
		}
		// The tag marks the url this view last asked for, so a reused view drops results for older
		// urls.
		view.setTag(url);
		Bitmap kept;
		synchronized (cache) {
			// With useCache false the kept image is ignored, and the fresh one replaces it in the
			// cache.
			kept = useCache ? cache.get(url) : null;
		}
		if (kept != null) {
			view.setImageBitmap(kept);
			return;
		}
		ThreadPoolFactory.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap;
				try {
					InputStream in = new URL(url).openStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					// Any fetch or decode failure leaves the view unchanged.
					return;
				}
				if (bitmap == null) {
					return;
				}
				synchronized (cache) {
					cache.put(url, bitmap);
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
