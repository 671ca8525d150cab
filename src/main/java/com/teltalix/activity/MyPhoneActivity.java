/*
 * Shows the current phone number taken from the "oldphone" extra and offers a button that opens
 * MyPhoneNextActivity to enter a new number; the back image simply finishes.
 */
package com.teltalix.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.estewardslib.base.BaseActivity;
import com.teltalix.R;
import com.teltalix.util.ActivityManager;

/**
 * 手机号码的确认
 */
public class MyPhoneActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mIv_Back;
	private Button mBtn_ChangePhone;
	private TextView mTV_oldphone;

	@Override
	protected void initView() {
		mIv_Back = (ImageView) findViewById(R.id.back_phone);
		mTV_oldphone = (TextView) findViewById(R.id.tv_oldphone);
		mBtn_ChangePhone = (Button) findViewById(R.id.btn_changephone);
		// 获取上个页面传递过来的数据phone
		String phone = getIntent().getStringExtra("oldphone");
		mTV_oldphone.setText(phone);
	}

	@Override
	protected int getLayoutId() {
		ActivityManager.getInstance().add(this);
		return R.layout.my_activity_phone;
	}

	@Override
	protected void setListener() {
		mIv_Back.setOnClickListener(this);
		mBtn_ChangePhone.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_phone:
			finish();
			break;
		case R.id.btn_changephone:
			// No extras are added, so the next screen's "oldphone" lookup finds no value and its
			// field starts without a preset number. This screen stays in the back stack beneath
			// the new one.
			Intent intent = new Intent(this, MyPhoneNextActivity.class);
			// 跳转到输入新手机号验证码界面
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
