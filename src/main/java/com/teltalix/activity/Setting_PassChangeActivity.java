/*
 * Lets the logged-in user change their password. The save button checks the three fields, then
 * posts uid, oldpassword and newpassword to Urls.url_changepswinfo through OptData, whose callData
 * builds the request and whose showData gets the parsed Basebean. The uid is read from
 * SharedPreferencesUtil once, in initView, and reused for both the body and the request's third
 * argument. initView must run before setListener, which needs mBack and btn_save.
 */
package com.teltalix.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.QueryData;
import com.example.estewardslib.util.ShowUtil;
import com.teltalix.R;
import com.teltalix.model.Basebean;
import com.teltalix.network.req.Urls;
import com.teltalix.util.ActivityManager;
import com.teltalix.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置——修改密码
 */
public class Setting_PassChangeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mBack;
	private EditText ed_oldpass, ed_newpass, ed_newpass2;
	private Button btn_save;
	private String uid;

	@Override
	protected void initView() {
		uid = String.valueOf(SharedPreferencesUtil.readUserInfo(context).getUid());
		mBack = (ImageView) findViewById(R.id.back_changepass);
		ed_oldpass = (EditText) findViewById(R.id.ed_oldpass);
		ed_newpass = (EditText) findViewById(R.id.ed_newpass);
		ed_newpass2 = (EditText) findViewById(R.id.ed_newpass2);
		btn_save = (Button) findViewById(R.id.btn_changepass);
	}

	@Override
	protected int getLayoutId() {
		// Registers this screen with the shared ActivityManager as a side effect of handing back
		// the layout id, once per call.
		ActivityManager.getInstance().add(this);
		return R.layout.setting_activity_passchange;
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_changepass:
			finish();
			break;
		case R.id.btn_changepass:
			// Trimmed, so a field of only spaces counts as empty; final because the anonymous
			// QueryData below captures it.
			final String oldpass = ed_oldpass.getText().toString().trim();
			final String newpass = ed_newpass.getText().toString().trim();
			if (oldpass.equals("") || newpass.equals("") || ed_newpass2.getText().toString().trim().equals("")) {
				ShowUtil.showToast(this, "密码不能为空");
			} else if (!newpass.equals(ed_newpass2.getText().toString().trim())) {
				ShowUtil.showToast(this, "两次输入的新密码不一致");
			} else {
				new OptData<Basebean>(this).readData(new QueryData<Basebean>() {
					@Override
					public String callData() {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("uid", uid);
						map.put("oldpassword", oldpass);
						map.put("newpassword", newpass);
						return new HttpNetRequest().connects(Urls.url_changepswinfo, map, uid);
					}

					@Override
					public void showData(Basebean t) {
						// A null result shows no toast and leaves the screen open; otherwise the
						// server's msg is shown whatever the code, and only code 1 closes the
						// screen.
						if (t != null) {
							ShowUtil.showToast(Setting_PassChangeActivity.this, t.getMsg());
							if (t.isok()) {
								finish();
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
