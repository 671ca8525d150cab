/*
 * Both buttons read the phone and password. Login posts them and, on success, saves the returned
 * user with the typed password and moves on. Register posts them with the chosen type and, if
 * accepted, saves the type and chains into login. Each request runs through OptData, so callData
 * runs on a worker thread and showData back on the UI thread, where null means the server was
 * unreachable or the reply could not be parsed.
 */
package com.teltalix.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.QueryData;
import com.example.estewardslib.util.ShowUtil;
import com.teltalix.R;
import com.teltalix.model.Basebean;
import com.teltalix.model.LoginBase;
import com.teltalix.model.UserInfoYY;
import com.teltalix.network.req.Urls;
import com.teltalix.util.ActivityManager;
import com.teltalix.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录/注册: a known user logs in; a new one registers as student (1) or teacher (2), is logged in
 * and fills the first profile form.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_phone, et_password;
	private RadioButton rb_teacher;
	private Button btn_login, btn_register;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initView() {
		ActivityManager.getInstance().add(this);
		et_phone = (EditText) findViewById(R.id.et_login_phone);
		et_password = (EditText) findViewById(R.id.et_login_password);
		rb_teacher = (RadioButton) findViewById(R.id.rb_login_teacher);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (Button) findViewById(R.id.btn_register);
	}

	@Override
	protected void setListener() {
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		final String phone = et_phone.getText().toString().trim();
		final String password = et_password.getText().toString().trim();
		// Checked before either action, so neither request is sent with blank fields.
		if (phone.isEmpty() || password.isEmpty()) {
			ShowUtil.showToast(this, "手机号和密码不能为空");
			return;
		}
		// Any other button means registration.
		if (v.getId() == R.id.btn_login) {
			login(phone, password, false);
			return;
		}
		// A teacher is type 2; anything else registers as a student, type 1.
		final int type = rb_teacher.isChecked() ? 2 : 1;
		new OptData<Basebean>(this).readData(new QueryData<Basebean>() {
			@Override
			public String callData() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("phone", phone);
				map.put("password", password);
				map.put("type", type);
				// An empty uid is still sent, as an empty uid header.
				return new HttpNetRequest().connects(Urls.url_register, map, "");
			}

			@Override
			public void showData(Basebean t) {
				if (t == null) {
					ShowUtil.showToast(context, "网络连接失败");
				} else if (!t.isok()) {
					ShowUtil.showToast(context, t.getMsg());
				} else {
					// The type is saved before login, and login gets registered set so the right
					// profile form opens.
					SharedPreferencesUtil.saveTeaOrStu(type, context);
					login(phone, password, true);
				}
			}
		}, Basebean.class);
	}

	private void login(final String phone, final String password, final boolean registered) {
		new OptData<LoginBase>(this).readData(new QueryData<LoginBase>() {
			@Override
			public String callData() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("phone", phone);
				map.put("password", password);
				return new HttpNetRequest().connects(Urls.url_login_wu, map, "");
			}

			@Override
			public void showData(LoginBase t) {
				if (t == null) {
					ShowUtil.showToast(context, "网络连接失败");
					return;
				}
				if (!t.isok()) {
					ShowUtil.showToast(context, t.getMsg());
					return;
				}
				UserInfoYY user = new UserInfoYY();
				user.setUid(t.data.uid);
				user.setType(t.data.type);
				user.setPhone(t.data.phone);
				user.setToken(t.data.token);
				user.setuName(t.data.nickname);
				// The password comes from the input, not from the reply.
				user.setPassword(password);
				SharedPreferencesUtil.saveUserInfo(user, context);
				// After a registration, the profile form follows the type the server returned.
				// Otherwise the startmain extra decides between opening MainActivity and returning
				// RESULT_OK to the caller. Every success path finishes this screen.
				if (registered) {
					startActivity(new Intent(context, t.data.type == 2 ? AddTeaMsgActivity.class : AddStuMsgActivity.class));
				} else if (getIntent().getBooleanExtra("startmain", false)) {
					startActivity(new Intent(context, MainActivity.class));
				} else {
					setResult(RESULT_OK);
				}
				finish();
			}
		}, LoginBase.class);
	}
}
