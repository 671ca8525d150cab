/*
 * Every touch goes to both a scale detector and a tap detector, and the view claims all touches. A
 * pinch multiplies a kept scale factor, holds it inside the range and applies it to the view's own
 * scaleX and scaleY, without touching the image's matrix.
 */
package com.teltalix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/** A Fresco image that pinches to zoom (1x to 3x) and reports a single tap. */
public class ZoomableDraweeView extends SimpleDraweeView {
	private OnClickListener mListener;
	private float mScale = 1f;
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mTapDetector;

	public ZoomableDraweeView(Context context) {
		this(context, null);
	}

	public ZoomableDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// For example, scale 2.5 with a factor of 1.5 gives 3.75, which is held to 3;
				// scale 1.2 with a factor of 0.5 gives 0.6, which is raised to 1.
				mScale = Math.max(1f, Math.min(3f, mScale * detector.getScaleFactor()));
				setScaleX(mScale);
				setScaleY(mScale);
				return true;
			}
		});
		mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// This fires only once the detector has ruled out a double tap. The listener is
				// the nested interface, and Android's own click listener is never called, because
				// touches are not passed to the superclass.
				if (mListener != null) {
					mListener.onClick();
				}
				return true;
			}
		});
	}

	public void setOnClickListener(OnClickListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mTapDetector.onTouchEvent(event);
		// Returning true keeps the rest of every gesture coming to this view.
		return true;
	}

	public interface OnClickListener {
		void onClick();
	}
}
