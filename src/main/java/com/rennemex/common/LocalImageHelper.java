package com.rennemex.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * What the album screen picked: the ticked images (each with a compressed copy for upload) and a
 * flag that the album finished with a choice. The caller reads both, then resets them.
 */
public class LocalImageHelper {
	/**
	 * Set by init; getInstance returns null until then.
	 */
	private static LocalImageHelper instance;
	private final Context context;
	/** Images are read back at 1/sampleSize of their size for the compressed copy. */
	private final int sampleSize;
	private final List<LocalFile> checkedItems = new ArrayList<LocalFile>();
	private boolean resultOk;

	private LocalImageHelper(Context context, int sampleSize) {
		// The application context, so the static instance does not keep an activity alive.
		this.context = context.getApplicationContext();
		this.sampleSize = sampleSize;
	}

	public static void init(Context context, int sampleSize) {
		// Each call replaces the instance, dropping earlier checked items and the flag.
		instance = new LocalImageHelper(context, sampleSize);
	}

	public static LocalImageHelper getInstance() {
		return instance;
	}

	public boolean isResultOk() {
		return resultOk;
	}

	public void setResultOk(boolean ok) {
		resultOk = ok;
	}

	public List<LocalFile> getCheckedItems() {
		return checkedItems;
	}

	/** Writes a JPEG copy of the file, turned upright, and keeps its path in the file. */
	public void compress(LocalFile file) throws Exception {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Example: sampleSize 2 decodes a 4000x3000 photo at 2000x1500; values below 1 act as 1.
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getOriginalPath(), options);
		// Orientation is in degrees, as read from the media store's ORIENTATION column.
		if (file.getOrientation() != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(file.getOrientation());
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		File dir = new File(context.getCacheDir(), "compress");
		dir.mkdirs();
		// The time prefix keeps copies of same-named files apart.
		File out = new File(dir, System.currentTimeMillis() + "_" + new File(file.getOriginalPath()).getName() + ".jpg");
		FileOutputStream stream = new FileOutputStream(out);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
		} finally {
			stream.close();
		}
		// Set only after the JPEG is fully written; on failure the earlier value stays.
		file.compressPath = out.getAbsolutePath();
	}

	public static class LocalFile {
		private String originalPath;
		private String compressPath;
		private String thumbnailUri;
		private String originalUri;
		private int orientation;

		public String getOriginalPath() {
			return originalPath;
		}

		public void setOriginalPath(String originalPath) {
			this.originalPath = originalPath;
		}

		public String getCompressPath() {
			return compressPath;
		}

		public String getThumbnailUri() {
			return thumbnailUri;
		}

		public void setThumbnailUri(String thumbnailUri) {
			this.thumbnailUri = thumbnailUri;
		}

		public void setOriginalUri(String originalUri) {
			this.originalUri = originalUri;
		}

		public int getOrientation() {
			return orientation;
		}

		public void setOrientation(int orientation) {
			this.orientation = orientation;
		}
	}
}
