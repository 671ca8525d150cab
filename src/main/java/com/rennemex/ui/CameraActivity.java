/*
 * Names a new file in the app's external pictures folder, launches the camera with that file as
 * output, and checks the file before reporting it in the result. filePath survives recreation
 * through the saved state.
 */
package com.rennemex.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Takes one photo with the system camera into a file it names and returns that file's path as
 * "filePath" (RESULT_OK), or RESULT_CANCELED when no photo was written.
 */
public class CameraActivity extends Activity {

	private static final int TAKE_PICTURE = 1;
	private String filePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the camera is already running, so only the path is restored and no
		// second capture starts.
		if (savedInstanceState != null) {
			filePath = savedInstanceState.getString("filePath");
			return;
		}
		File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
		file.getParentFile().mkdirs();
		filePath = file.getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, TAKE_PICTURE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("filePath", filePath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing file has length 0, so only a written photo counts, even when the camera
		// reports RESULT_OK.
		if (resultCode == RESULT_OK && new File(filePath).length() > 0) {
			setResult(RESULT_OK, new Intent().putExtra("filePath", filePath));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
