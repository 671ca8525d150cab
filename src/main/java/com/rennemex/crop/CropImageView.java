/*
 * Decodes a photo from a file path at reduced size on a pool thread, then on the UI thread keeps
 * it in mBitmap and centres a square frame over it, held in bitmap pixels. onDraw maps that frame
 * through the image matrix to dim the rest of the view, onTouchEvent turns finger drags back into
 * bitmap pixels to move it, and startCrop cuts that rectangle straight from mBitmap. startLoad
 * must succeed first; until then the other methods do nothing or report an error.
 */
package com.rennemex.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.example.estewardslib.util.ThreadPoolFactory;
import com.rennemex.crop.callback.CropCallback;
import com.rennemex.crop.callback.LoadCallback;
import com.rennemex.crop.callback.SaveCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows a photo with a square crop frame the user drags over it; crops the framed part and saves
 * it as JPEG.
 */
public class CropImageView extends ImageView {

	/**
	 * Null until a load succeeds; onDraw, onTouchEvent and startCrop each check it.
	 */
	private Bitmap mBitmap;
	/** The frame in bitmap pixels. */
	private final RectF mFrame = new RectF();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mLastX, mLastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4);
		mPaint.setColor(Color.WHITE);
	}

	/** Decodes the photo (at most 2048 px a side) off the UI thread and shows it. */
	public void startLoad(final Uri uri, final LoadCallback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		ThreadPoolFactory.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(uri.getPath(), opt);
				opt.inJustDecodeBounds = false;
				opt.inSampleSize = 1;
				// The sample size doubles until the longer side fits. A 5000x3000 photo goes 5000,
				// 2500, 1250 and is decoded at 4, giving 1250x750. An unreadable file leaves no
				// positive size, so the loop does not run and the decode yields null.
				while (Math.max(opt.outWidth, opt.outHeight) / opt.inSampleSize > 2048) {
					opt.inSampleSize *= 2;
				}
				final Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath(), opt);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap == null) {
							callback.onError();
							return;
						}
						mBitmap = bitmap;
						// The frame is 80% of the shorter side and centred: for 1000x750 the side
						// is 600, placed at (200, 75).
						float side = Math.min(bitmap.getWidth(), bitmap.getHeight()) * 0.8f;
						mFrame.set(0, 0, side, side);
						mFrame.offset((bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2);
						setImageBitmap(bitmap);
						callback.onSuccess();
					}
				});
			}
		});
	}

	/** Crops the framed part, hands it to cropCallback and saves it to saveUri (a file). */
	public void startCrop(Uri saveUri, CropCallback cropCallback, SaveCallback saveCallback) {
		if (mBitmap == null) {
			cropCallback.onError();
			return;
		}
		// onTouchEvent keeps the frame inside the bitmap, and truncating its edges to ints cannot
		// push the rectangle past them.
		Bitmap cropped = Bitmap.createBitmap(mBitmap, (int) mFrame.left, (int) mFrame.top,
				(int) mFrame.width(), (int) mFrame.height());
		cropCallback.onSuccess(cropped);
		try (OutputStream out = new FileOutputStream(saveUri.getPath())) {
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			saveCallback.onSuccess(saveUri);
		} catch (IOException e) {
			saveCallback.onError();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap == null) {
			return;
		}
		RectF r = new RectF();
		// The image matrix maps bitmap pixels to the view's content area, which starts after the
		// padding.
		getImageMatrix().mapRect(r, mFrame);
		r.offset(getPaddingLeft(), getPaddingTop());
		canvas.save();
		// Clipping out the frame darkens only the area around it; restore lifts the clip before
		// the outline is drawn.
		canvas.clipRect(r, Region.Op.DIFFERENCE);
		canvas.drawColor(0x88000000);
		canvas.restore();
		canvas.drawRect(r, mPaint);
	}

	/** A drag moves the frame, which stays inside the photo. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float[] m = new float[9];
			getImageMatrix().getValues(m);
			// m[0] and m[4] are the matrix's x and y scale. At scale 0.5, a 20 px finger move
			// shifts the frame 40 bitmap pixels.
			float dx = (event.getX() - mLastX) / m[0];
			float dy = (event.getY() - mLastY) / m[4];
			dx = Math.max(-mFrame.left, Math.min(mBitmap.getWidth() - mFrame.right, dx));
			dy = Math.max(-mFrame.top, Math.min(mBitmap.getHeight() - mFrame.bottom, dy));
			mFrame.offset(dx, dy);
			invalidate();
		}
		// Updated on every event, including the first touch, so each move is measured from the
		// previous position.
		mLastX = event.getX();
		mLastY = event.getY();
		return true;
	}
}
