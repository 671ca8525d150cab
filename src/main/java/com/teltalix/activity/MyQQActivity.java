/*
 * Lets the user edit their QQ number. The "qq" extra fills the text box, and saving posts the uid
 * and the text to the account addinfo endpoint. Only a non-blank entry is sent. Success finishes
 * the screen with result code 42 and the text under "qq"; a failed response shows a fixed failure
 * toast.
 */
package com.teltalix.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.QueryData;
import com.example.estewardslib.util.ShowUtil;
import com.teltalix.R;
import com.teltalix.model.Basebean;
import com.teltalix.model.UserInfoYY;
import com.teltalix.util.ActivityManager;
import com.teltalix.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的_修改QQ界面
 */
public class MyQQActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mIv_Back;
	private TextView mTv_Baocun;
	private EditText mEd_QQ;
	private int type;
	private UserInfoYY user;
	/**
	 * Sent with the save request; it falls back to "1" when no stored user info is found.
	 */
	private String uid;

	@Override
	protected void initView() {
		// 获得用户信息
		user = SharedPreferencesUtil.readUserInfo(context);
		if (user != null) {
			uid = String.valueOf(user.getUid());
			type = user.getType();
		} else {
			uid = "1";
		}
		mIv_Back = (ImageView) findViewById(R.id.back_qq);
		mTv_Baocun = (TextView) findViewById(R.id.tv_baocun_qq);
		mEd_QQ = (EditText) findViewById(R.id.ed_qq);
		// 获取上个页面传递过来的数据qq
		String qq = getIntent().getStringExtra("qq");
		mEd_QQ.setText(qq);
	}

	@Override
	protected int getLayoutId() {
		// Adds the activity to the shared ActivityManager each time the base class asks for the
		// layout id.
		ActivityManager.getInstance().add(this);
		return R.layout.my_activity_qq;
	}

	@Override
	protected void setListener() {
		mIv_Back.setOnClickListener(this);
		mTv_Baocun.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_qq:
			finish();
			break;
		case R.id.tv_baocun_qq:
			// Only blankness is checked; the text is sent as typed, untrimmed and without any
			// digit or length check.
			if (mEd_QQ.getText().toString().trim().equals("")) {
				ShowUtil.showToast(this, "不能为空");
			} else {
				new OptData<Basebean>(this).readData(
						new QueryData<Basebean>() {

							@Override
							public String callData() {
								HttpNetRequest httpNetRequest = new HttpNetRequest();

								Map<String, Object> map = new HashMap<String, Object>();
								map.put("uid", uid);
								map.put("qq", mEd_QQ.getText().toString());

								String msg = httpNetRequest
										.connects(
												"https://api.learnapp.example/api/v1/account/addinfo",
												map, uid);
								return msg;
							}

							@Override
							public void showData(Basebean t) {
								// A null parsed response does nothing: no toast appears and the
								// screen stays open.
								if (t != null) {
									if (t.isok()) {
										// 将单个信息对象传递回信息展示主页面
										Intent intent = new Intent();
										// The box is read again when the reply arrives, so the
										// returned value is whatever the box holds at that moment.
										intent.putExtra("qq", mEd_QQ.getText()
												.toString());
										setResult(42, intent);
										finish();
									} else {
										ShowUtil.showToast(MyQQActivity.this,
												"失败");
									}
								}
							}

						}, Basebean.class);
			}
			break;
		default:
			break;
		}
	}
}
