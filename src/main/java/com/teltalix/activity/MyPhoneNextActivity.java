/*
 * Lets the user change their phone number: the entered number is posted with the uid to the
 * account addinfo endpoint. The get-code button only starts a 60-second countdown on itself. The
 * save text and the confirm button both trigger the same request. On success the user is sent to
 * the teacher info screen when the stored user's type is 2 and to the student info screen
 * otherwise, with CLEAR_TOP; a failure shows the message carried in the response.
 */
package com.teltalix.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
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
import com.teltalix.util.MyCountTimer;
import com.teltalix.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入新的手机号码
 */
public class MyPhoneNextActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView mIv_Back;
	private EditText mEd_newphone;
	private EditText mEd_code;
	private Button mBtn_GetCode;
	private TextView mTv_baocun;
	private Button mBtn_com;
	/**
	 * May be null when no user info is stored; the request then uses uid "1", and the success
	 * branch opens the student screen.
	 */
	private UserInfoYY user;

	@Override
	protected void initView() {
		user = SharedPreferencesUtil.readUserInfo(context);
		mIv_Back = (ImageView) findViewById(R.id.back_phone_next);
		mEd_newphone = (EditText) findViewById(R.id.ed_newphone);
		mEd_code = (EditText) findViewById(R.id.ed_getcode);
		mBtn_GetCode = (Button) findViewById(R.id.getcode);
		mTv_baocun = (TextView) findViewById(R.id.tv_baocun2);
		mBtn_com = (Button) findViewById(R.id.btn_com2);
		// 获取上个页面传递过来的数据phone
		String phone = getIntent().getStringExtra("oldphone");
		mEd_newphone.setText(phone);
	}

	@Override
	protected int getLayoutId() {
		ActivityManager.getInstance().add(this);
		return R.layout.my_activity_phone_next;
	}

	@Override
	protected void setListener() {
		mIv_Back.setOnClickListener(this);
		mBtn_GetCode.setOnClickListener(this);
		mBtn_com.setOnClickListener(this);
		mTv_baocun.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_phone_next:
			finish();
			break;
		case R.id.tv_baocun2:
		case R.id.btn_com2:
			new OptData<Basebean>(this).readData(new QueryData<Basebean>() {

				@Override
				public String callData() {
					String uid = user != null ? String.valueOf(user.getUid()) : "1";
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("uid", uid);
					map.put("phone", mEd_newphone.getText().toString());
					return new HttpNetRequest().connects("https://app.example/api/v1/account/addinfo", map, uid);
				}

				@Override
				public void showData(Basebean t) {
					if (t != null) {
						if (t.isok()) {
							// 回到自己的资料页，重新加载显示新手机号
							Intent intent = new Intent(MyPhoneNextActivity.this, user != null && user.getType() == 2
									? MyTeacherInfoActivity.class : MyStudentInfoActivity.class);
							// If the target screen is already in the task, CLEAR_TOP finishes the
							// activities above it, such as this one, instead of stacking a new
							// copy on top.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						} else {
							ShowUtil.showToast(MyPhoneNextActivity.this, t.getMsg());
						}
					}
				}
			}, Basebean.class);
			break;
		case R.id.getcode:
			// Runs for 60000 ms in total with a 1000 ms tick. A new timer is created on each tap,
			// and no code request is sent in this branch.
			MyCountTimer mc = new MyCountTimer(60000L, 1000L, mBtn_GetCode);
			mc.start();
			break;
		default:
			break;
		}
	}

}
