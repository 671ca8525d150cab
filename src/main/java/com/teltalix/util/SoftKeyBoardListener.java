/*
 * setListener builds a detector tied to the activity's decor view and hands it the callback. Its
 * global-layout callback compares each new visible-frame height with the last height it kept. A
 * change of more than 200 pixels either way reports a show or a hide, with the size of the change.
 */
package com.teltalix.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/** Tells when the soft keyboard comes up or goes, from the change in the window's visible height. */
public class SoftKeyBoardListener {
	private final View rootView;
	private int visibleHeight;
	private OnSoftKeyBoardChangeListener listener;

	private SoftKeyBoardListener(Activity activity) {
		rootView = activity.getWindow().getDecorView();
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				rootView.getWindowVisibleDisplayFrame(r);
				int height = r.height();
				// The first layout only records a baseline, and nothing is reported for it.
				if (visibleHeight == 0) {
					visibleHeight = height;
				} else if (listener != null && visibleHeight - height > 200) {
					listener.keyBoardShow(visibleHeight - height);
					visibleHeight = height;
				} else if (listener != null && height - visibleHeight > 200) {
					listener.keyBoardHide(height - visibleHeight);
					visibleHeight = height;
				}
			}
		});
	}

	public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
		// The new instance stays reachable only through the layout listener it registered on the
		// decor view.
		new SoftKeyBoardListener(activity).listener = listener;
	}

	public interface OnSoftKeyBoardChangeListener {
		void keyBoardShow(int height);

		void keyBoardHide(int height);
	}
}
