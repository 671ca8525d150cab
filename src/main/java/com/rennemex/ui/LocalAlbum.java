/*
 * Queries the media store for all images, newest first, keeps those whose file exists in mFiles,
 * and shows them in a grid whose check boxes mirror mChecked. A tap toggles an image in mChecked
 * within the limit. 完成 compresses each ticked file through LocalImageHelper, appends it to the
 * helper's list, sets the flag and finishes. Back only finishes and leaves the helper untouched.
 */
package com.rennemex.ui;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennemex.common.LocalImageHelper;
import com.teltalix.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's images to tick, up to the int extra CHOSENUMBER; "完成" puts the ticked ones in
 * LocalImageHelper's checked items, sets its result flag and closes.
 */
public class LocalAlbum extends Activity {
	private final List<LocalImageHelper.LocalFile> mFiles = new ArrayList<LocalImageHelper.LocalFile>();
	/**
	 * Ticked images in the order they were ticked. These are the same LocalFile objects as in
	 * mFiles, matched by identity, since LocalFile defines no equals.
	 */
	private final List<LocalImageHelper.LocalFile> mChecked = new ArrayList<LocalImageHelper.LocalFile>();
	private int mChoseNumber;
	private TextView mDone;
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_album);
		// Without an earlier init, images are compressed at full size (sample size 1).
		if (LocalImageHelper.getInstance() == null) {
			LocalImageHelper.init(this, 1);
		}
		// A missing extra allows one image.
		mChoseNumber = getIntent().getIntExtra("CHOSENUMBER", 1);
		mDone = (TextView) findViewById(R.id.album_done);
		GridView grid = (GridView) findViewById(R.id.album_grid);
		findViewById(R.id.album_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadImages();
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mFiles.size();
			}

			@Override
			public Object getItem(int position) {
				return mFiles.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				// Recycled cells are reused and rebound on each call, so the check box has to be
				// set every time.
				if (view == null) {
					view = getLayoutInflater().inflate(R.layout.item_local_album, parent, false);
				}
				LocalImageHelper.LocalFile file = mFiles.get(position);
				((SimpleDraweeView) view.findViewById(R.id.album_image)).setImageURI(Uri.parse(file.getThumbnailUri()));
				((CheckBox) view.findViewById(R.id.album_check)).setChecked(mChecked.contains(file));
				return view;
			}
		};
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LocalImageHelper.LocalFile file = mFiles.get(position);
				// With a limit of 3 and 3 already ticked, tapping a fourth only shows the toast;
				// tapping a ticked image always unticks it.
				if (mChecked.contains(file)) {
					mChecked.remove(file);
				} else if (mChecked.size() < mChoseNumber) {
					mChecked.add(file);
				} else {
					Toast.makeText(LocalAlbum.this, "最多选择" + mChoseNumber + "张图片", Toast.LENGTH_SHORT).show();
				}
				showCount();
				mAdapter.notifyDataSetChanged();
			}
		});
		mDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocalImageHelper helper = LocalImageHelper.getInstance();
				// A file that fails to compress is skipped and left out of the helper's list; the
				// others still go in.
				for (LocalImageHelper.LocalFile file : mChecked) {
					try {
						helper.compress(file);
						helper.getCheckedItems().add(file);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The list is appended to, not cleared, so items still there from an earlier pick
				// also make the flag true.
				helper.setResultOk(!helper.getCheckedItems().isEmpty());
				finish();
			}
		});
		showCount();
	}

	private void showCount() {
		mDone.setText("完成(" + mChecked.size() + "/" + mChoseNumber + ")");
	}

	private void loadImages() {
		String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION};
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			// Column indexes follow the columns array: 0 is the id, 1 the path and 2 the
			// orientation.
			String path = cursor.getString(1);
			// Rows whose file is gone from disk are skipped.
			if (path == null || !new File(path).exists()) {
				continue;
			}
			LocalImageHelper.LocalFile file = new LocalImageHelper.LocalFile();
			file.setOriginalPath(path);
			file.setOriginalUri(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0)).toString());
			// The grid shows the original file itself as the thumbnail.
			file.setThumbnailUri(Uri.fromFile(new File(path)).toString());
			file.setOrientation(cursor.getInt(2));
			mFiles.add(file);
		}
		cursor.close();
	}
}
