/*
 * Lets the user edit their nickname. The "nichen" extra fills the text box, and saving posts the
 * uid and the new nickname to the account addinfo endpoint. Input must be non-blank and at most 6
 * characters long. On success the screen finishes with result code 3 and the text under "name"; on
 * failure it shows the message carried in the response.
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

public class MyNiChenActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mIv_Back;
	private TextView mTv_Baocun;
	private EditText mEd_nichen;
	private int type;
	private UserInfoYY user;
	/**
	 * Falls back to "1" when no stored user info exists; in that case type keeps its default of 0.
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
		mIv_Back = (ImageView) findViewById(R.id.back_nichen);
		mTv_Baocun = (TextView) findViewById(R.id.tv_baocun);
		mEd_nichen = (EditText) findViewById(R.id.ed_nichen);
		// 获取上个页面传递过来的数据nichen
		String nichen = getIntent().getStringExtra("nichen");
		mEd_nichen.setText(nichen);
	}

	@Override
	protected int getLayoutId() {
		ActivityManager.getInstance().add(this);
		return R.layout.my_activity_nichen;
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
		case R.id.back_nichen:
			finish();
			break;
		case R.id.tv_baocun:// 提交昵称
			if (mEd_nichen.getText().toString().trim().equals("")) {
				ShowUtil.showToast(MyNiChenActivity.this, "不能为空");
			} else if (mEd_nichen.length()>6){
				ShowUtil.showToast(MyNiChenActivity.this, "昵称不能超过6位");
			} else{
				new OptData<Basebean>(this).readData(new QueryData<Basebean>() {

					@Override
					public String callData() {
						HttpNetRequest httpNetRequest = new HttpNetRequest();

						Map<String, Object> map = new HashMap<String, Object>();
						map.put("uid", uid);
						map.put("nickname", mEd_nichen.getText().toString());

						String msg = httpNetRequest.connects(
								"https://api.learnapp.example/api/v1/account/addinfo",
								map, String.valueOf(uid));
						return msg;
					}

					@Override
					public void showData(Basebean t) {
						// A null parsed response is ignored: no toast appears and the screen stays
						// open.
						if (t != null) {
							if (t.isok()) {
								// 将单个信息对象传递回信息展示主页面
								Intent intent = new Intent();
								intent.putExtra("name", mEd_nichen.getText()
										.toString());
								// The result extra key is "name", which differs from the "nichen"
								// key the text arrived under.
								setResult(3, intent);
								finish();
							} else {
								ShowUtil.showToast(MyNiChenActivity.this,
										t.getMsg());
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
