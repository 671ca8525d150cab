/*
 * Passes the intent's Uri to CropImageView.startLoad and enables the OK button once the photo
 * loads. On OK it crops into a new file under the app's pictures folder, and the save callback
 * sets the result and closes the screen.
 */
package com.rennemex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.rennemex.crop.CropImageView;
import com.rennemex.crop.callback.CropCallback;
import com.rennemex.crop.callback.LoadCallback;
import com.rennemex.crop.callback.SaveCallback;
import com.teltalix.R;

import java.io.File;

/**
 * Crops the photo given as the intent's data; returns the cropped file as "path" (RESULT_OK), or
 * RESULT_CANCELED when the user cancels or the photo cannot be read.
 */
public class CropActivity extends Activity {

	private CropImageView mCropView;

	/**
	 * The Uri must name a file, since loading reads its path.
	 */
	public static Intent createIntent(Context context, Uri uri) {
		return new Intent(context, CropActivity.class).setData(uri);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		mCropView = (CropImageView) findViewById(R.id.crop_view);
		findViewById(R.id.crop_cancel).setOnClickListener(mClickListener);
		findViewById(R.id.crop_ok).setOnClickListener(mClickListener);
		mCropView.startLoad(getIntent().getData(), new LoadCallback() {
			@Override
			public void onSuccess() {
				findViewById(R.id.crop_ok).setEnabled(true);
			}

			@Override
			public void onError() {
				// A photo that cannot be decoded ends the screen with RESULT_CANCELED.
				Toast.makeText(CropActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cancel finishes without setting a result, so the caller sees RESULT_CANCELED.
			if (v.getId() == R.id.crop_cancel) {
				finish();
				return;
			}
			// A timestamp gives each crop a new file name.
			File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "crop_" + System.currentTimeMillis() + ".jpg");
			file.getParentFile().mkdirs();
			// The cropped bitmap itself is not used here; the save callback decides success.
			mCropView.startCrop(Uri.fromFile(file), new CropCallback() {
				@Override
				public void onSuccess(Bitmap cropped) {
				}

				@Override
				public void onError() {
					Toast.makeText(CropActivity.this, "裁剪失败", Toast.LENGTH_SHORT).show();
				}
			}, new SaveCallback() {
				@Override
				public void onSuccess(Uri uri) {
					setResult(RESULT_OK, new Intent().putExtra("path", uri.getPath()));
					finish();
				}

				// On a failed save the screen stays open, so the user can try again.
				@Override
				public void onError() {
					Toast.makeText(CropActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	};
}
