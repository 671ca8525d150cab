/*
 * Shows a fixed layout whose only wired control is the return image, which finishes the activity.
 */
package com.teltalix.activity;

import android.view.View;
import android.widget.ImageView;

import com.example.estewardslib.base.BaseActivity;
import com.teltalix.R;
import com.teltalix.util.ActivityManager;

public class MyQuestionActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_myquestionreturn;

	@Override
	protected void initView() {
		iv_myquestionreturn = (ImageView) findViewById(R.id.iv_myquestionreturn);

	}

	@Override
	protected int getLayoutId() {
		// Adds this screen to the ActivityManager singleton whenever the base class asks for the
		// layout id.
		ActivityManager.getInstance().add(this);
		return R.layout.my_activity_myquestion;
	}

	@Override
	protected void setListener() {
		iv_myquestionreturn.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_myquestionreturn:// 返回
			finish();
			break;

		default:
			break;
		}
	}

}
