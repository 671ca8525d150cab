package com.teltalix.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {
	/** Saves the bitmap as dir/name.png and returns its path (null when it cannot be written). */
	public static String savePhoto(Bitmap bitmap, String dir, String name) {
		// Null passes through from savePhoto2.
		File file = savePhoto2(bitmap, dir, name);
		return file == null ? null : file.getAbsolutePath();
	}

	/** Saves the bitmap as dir/name.png and returns the file (null when it cannot be written). */
	public static File savePhoto2(Bitmap bitmap, String dir, String name) {
		// A null bitmap writes nothing and gives null.
		if (bitmap == null) {
			return null;
		}
		// ".png" is appended, so dir "/x" and name "a" give /x/a.png.
		File file = new File(dir, name + ".png");
		try {
			// The mkdirs result is ignored. A folder that cannot be made surfaces as an
			// IOException on open.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			return file;
		} catch (IOException e) {
			return null;
		}
	}
}
