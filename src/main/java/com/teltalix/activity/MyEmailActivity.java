/*
 * Edits the user's email. The field starts from the "email" intent extra, and saving posts uid and
 * the entered text to the account endpoint. On success the screen returns result code 41 with the
 * new email in an "email" extra and closes; a failed reply shows a toast and keeps the screen
 * open.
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

public class MyEmailActivity extends BaseActivity implements View.OnClickListener{

	private ImageView mIv_Back;
	private TextView mTv_Baocun;
	private EditText mEd_emial;
	private UserInfoYY user;
	private String uid;
	private int type;
	@Override
	protected void initView() {
		// Without a stored user, uid falls back to "1" and type keeps its default of 0.
		user = SharedPreferencesUtil.readUserInfo(context);
		  if (user != null) {
			  uid = String.valueOf(user.getUid());
			  type = user.getType();
		  } else {
		      uid = "1";
		  }
		mIv_Back = (ImageView)findViewById(R.id.back_email);
		mTv_Baocun = (TextView)findViewById(R.id.tv_baocun_email);
		mEd_emial = (EditText)findViewById(R.id.ed_email);
		// A missing extra gives null, which leaves the field empty.
		String email = getIntent().getStringExtra("email");
		mEd_emial.setText(email);
		
		
	}

	@Override
	protected int getLayoutId() {
		ActivityManager.getInstance().add(this);
		return R.layout.my_activity_email;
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
		switch(v.getId()){
		case R.id.back_email:
			finish();
			break;
		case R.id.tv_baocun_email:
			// Blank or whitespace-only input shows a toast and sends nothing; the text that is
			// sent is not trimmed.
			if (mEd_emial.getText().toString().trim().equals("")) {
				ShowUtil.showToast(this, "不能为空");
				break;
			}
			   new OptData<Basebean>(MyEmailActivity.this).readData(new QueryData<Basebean>() {
				@Override
				public String callData() {
					   HttpNetRequest httpNetRequest = new HttpNetRequest();
						Map<String, Object> map = new HashMap<String, Object>();
					    map.put("uid", uid);
						map.put("email", mEd_emial.getText().toString());
					    // uid is sent both in the form map and as the third argument.
					    String msg = httpNetRequest.connects("https://api.qa-service.example/api/v1/account/addinfo", map, uid);
					    return msg;
				}
	
				@Override
				public void showData(Basebean t) {
					     // A null reply shows nothing and leaves the screen open.
					     if (t != null) {
							if (t.isok()) {
								Intent intent = new Intent();
								// The caller gets the same untrimmed text that was posted.
								intent.putExtra("email", mEd_emial.getText().toString());
								setResult(41, intent);
								finish();
							}else{
								ShowUtil.showToast(MyEmailActivity.this, "失败");
							}
						}
					
				}
			   }, Basebean.class);
			break;
		}
		
		
	}

}
