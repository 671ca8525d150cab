package com.flyco.tablayout.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/** The library's own progress dialog: a spinner with a wait text. */
public class ProgressDialog extends DialogFragment {
	public static ProgressDialog newInstance() {
		return new ProgressDialog();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Built in onCreateDialog so the fragment can build it again when it is recreated.
		android.app.ProgressDialog dialog = new android.app.ProgressDialog(getActivity());
		dialog.setMessage("请稍等...");
		return dialog;
	}
}
