/*
 * Collects a feedback text plus up to six images and posts them in one multipart request. The
 * chosen images live in mSelectModels, while mModels is the grid's view of them plus a trailing
 * "add" tile; initData rebuilds mModels from mSelectModels and is called after every change.
 * Tapping an image opens a preview dialog that can delete it through deleteImageHandler. Tapping
 * the add tile opens the local album, whose picks are read back from LocalImageHelper in
 * onActivityResult.
 */
package com.teltalix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.MyGridview;
import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.QueryData;
import com.example.estewardslib.util.ShowUtil;
import com.rennemex.common.LocalImageHelper;
import com.rennemex.ui.LocalAlbum;
import com.teltalix.R;
import com.teltalix.model.Basebean;
import com.teltalix.model.UserInfoYY;
import com.teltalix.question.adapter.QuestionImageAdapter;
import com.teltalix.question.model.QuestionImageModel;
import com.teltalix.util.ActivityManager;
import com.teltalix.util.SharedPreferencesUtil;
import com.teltalix.widget.ImageDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyFanKuiCenterActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText tv_content;
	private TextView tv_com;
	private MyGridview mImageList;
	/**
	 * Handed to the adapter once, so initData refills it in place rather than replacing it.
	 */
	private List<QuestionImageModel> mModels;
	private List<QuestionImageModel> mSelectModels;
	private QuestionImageAdapter mAdapter;
	private ImageView iv_myfankuireturn;
	private String uid;
	private UserInfoYY user;
	/**
	 * Request code for the album screen, matched in onActivityResult.
	 */
	private final int SELECTPIC = 3000;

	@Override
	protected void initView() {
		  user = SharedPreferencesUtil.readUserInfo(context);
	      if (user != null) {
				 uid = String.valueOf(user.getUid());
		   }else{
			   uid = "1";
		   }
		tv_content = (EditText) findViewById(R.id.tv_con);
		tv_com = (TextView) findViewById(R.id.tv_com);
		mImageList = (MyGridview) findViewById(R.id.fankui_list);
		iv_myfankuireturn = (ImageView) findViewById(R.id.iv_myfankuireturn);
		mModels = new ArrayList<QuestionImageModel>();
		mSelectModels = new ArrayList<QuestionImageModel>();
		mAdapter = new QuestionImageAdapter(this, mModels);
		mImageList.setAdapter(mAdapter);
		// Builds the first grid, which at this point holds only the add tile.
		initData();
	}

	@Override
	protected int getLayoutId() {
		ActivityManager.getInstance().add(this);
		return R.layout.my_activity_myfankuicenter;
	}

	@Override
	protected void setListener() {
		iv_myfankuireturn.setOnClickListener(this);
		tv_com.setOnClickListener(this);
		mImageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions below the chosen count are images and the next one is the add tile:
				// with 2 images, positions 0 and 1 open the preview and position 2 opens the
				// album.
				if (position < mSelectModels.size()) {
					List<String> uris = new ArrayList<String>();
					for (QuestionImageModel model : mSelectModels) {
						uris.add(model.url);
					}
					ImageDialog dialog = ImageDialog.newInstance(uris,
							position, true, deleteImageHandler);
					dialog.show(getFragmentManager(), "");
				} else {
					Intent intent = new Intent(MyFanKuiCenterActivity.this,
							LocalAlbum.class);
					// Asks the album for at most the free slots, 6 minus the chosen count, so 4
					// when 2 are already chosen.
					intent.putExtra("CHOSENUMBER", 6 - mSelectModels.size());
					startActivityForResult(intent, SELECTPIC);
				}

			}
		});

	}

	@Override
	protected void initData() {
		mModels.clear();
		mModels.addAll(mSelectModels);
		// The add tile is appended only while fewer than six images are chosen; with six the grid
		// shows just the images, so no more can be added from it.
		if (mSelectModels.size() <= 5) {
			QuestionImageModel addmodel = new QuestionImageModel("add", "", "",
					false);
			mModels.add(addmodel);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_myfankuireturn:
			finish();
			break;
		case R.id.tv_com:
			// Empty or whitespace-only feedback shows a toast and sends nothing; the images alone
			// are not enough.
			if (tv_content.getText().toString().trim().equals("")) {
				Toast.makeText(MyFanKuiCenterActivity.this, "意见不能为空", Toast.LENGTH_SHORT).show();
			} else {
				new OptData<Basebean>(MyFanKuiCenterActivity.this)
						.readData(new QueryData<Basebean>() {

							@Override
							public String callData() {
								String msg = "";
								HttpNetRequest httpNetRequest = new HttpNetRequest();
								JSONObject obj = new JSONObject();
								try {
									obj.put("content", tv_content.getText()
											.toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								Map<String, File> files = new HashMap<String, File>();
								// Parts are named img1, img2 and so on in selection order, each
								// built from the image's stored path.
								for (int i = 1; i <= mSelectModels.size(); i++) {
									QuestionImageModel model = mSelectModels
											.get(i - 1);
									File file = new File(model.path);
									files.put("img" + i, file);
								}
								try {
									msg = httpNetRequest.postFiles(
											"https://api.qa-service.example/api/v1/system/feedbackadd",
											obj, files,uid);
								} catch (Exception e) {
									e.printStackTrace();
									// A failed upload is passed on as the text "false" instead of
									// an exception.
									msg = "false";
								}
								return msg;
							}

							@Override
							public void showData(Basebean t) {
								if (t != null) {
									if (t.isok()) {
										ShowUtil.showToast(
												MyFanKuiCenterActivity.this,
												"提交成功");
										// The screen closes only on a successful reply, so a
										// failed one keeps the text and images for another try.
										finish();
									} else {
										ShowUtil.showToast(
												MyFanKuiCenterActivity.this,
												"失败");
									}
								}
							}
						}, Basebean.class);
			}
			break;
		}

	}

	/**
	 * 删除图片的Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler deleteImageHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog sends the index of the image to delete in msg.what; it matches
			// mSelectModels because the preview list was built from that list in the same order.
			int position = msg.what;
			mSelectModels.remove(position);
			// Rebuilds the grid so the add tile comes back once fewer than six images remain.
			initData();
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SELECTPIC:
			// Acts only when the album marked its result OK, and clears the flag at once so the
			// same result is not read twice.
			if (LocalImageHelper.getInstance() != null
					&& LocalImageHelper.getInstance().isResultOk()) {
				LocalImageHelper.getInstance().setResultOk(false);
				List<LocalImageHelper.LocalFile> files = LocalImageHelper.getInstance()
						.getCheckedItems();
				for (LocalImageHelper.LocalFile file : files) {
					// Each picked file stores its compressed path in both string fields, so the
					// preview url and the uploaded file point to the same image.
					QuestionImageModel addmodel = new QuestionImageModel("add",
							file.getCompressPath(), file.getCompressPath(),
							true);
					mSelectModels.add(addmodel);
				}
				// Empties the helper's checked list so the same picks are not added again after
				// the next album visit.
				LocalImageHelper.getInstance().getCheckedItems().clear();
				initData();
			}
			break;
		}
	}
}
