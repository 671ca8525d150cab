/*
 * A lazily created shared instance inflates toast_commom into the given root, puts the text into
 * toast_text and shows a short toast, replacing the kept toast each time.
 */
package com.teltalix.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalix.R;

/** 自定义样式的提示 */
public class ToastCommom {
	private static ToastCommom toastCommom;
	private Toast toast;

	private ToastCommom() {
	}

	public static ToastCommom createToastConfig() {
		if (toastCommom == null) {
			toastCommom = new ToastCommom();
		}
		return toastCommom;
	}

	public void ToastShow(Context context, ViewGroup root, String tvString) {
		// With a non-null root, the layout is attached to it and the root itself is returned.
		View layout = LayoutInflater.from(context).inflate(R.layout.toast_commom, root);
		TextView text = (TextView) layout.findViewById(R.id.toast_text);
		text.setText(tvString);
		toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
}
