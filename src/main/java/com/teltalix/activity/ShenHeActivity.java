package com.teltalix.activity;

import android.app.Activity;
import android.os.Bundle;

import com.teltalix.R;
import com.teltalix.util.ActivityManager;

/** 审核中: a teacher's details wait for review (action android.teltalix.shenhe). */
public class ShenHeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in ActivityManager's list like the other screens.
		ActivityManager.getInstance().add(this);
		setContentView(R.layout.activity_shenhe);
	}
}
