/*
 * Decodes a raw or drawable resource as RGB_565, with no alpha, using half the memory of
 * ARGB_8888. The stream is closed afterwards, and a failure to close is ignored.
 */
package com.teltalix.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/** Decodes a drawable resource at 2 bytes a pixel. */
public class ReadLocalImage {
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream in = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, opt);
		try { in.close(); } catch (IOException e) { }
		return bitmap;
	}
}
