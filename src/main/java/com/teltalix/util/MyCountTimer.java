/*
 * Counts down on a button that requests a verification code, keeping it disabled until the time
 * runs out.
 */
package com.teltalix.util;

import android.os.CountDownTimer;
import android.widget.Button;

public class MyCountTimer extends CountDownTimer {
	private Button tv;

	public MyCountTimer(long millisInFuture, long countDownInterval, Button tv) {
		super(millisInFuture, countDownInterval);
		this.tv = tv;
	}

	@Override
	public void onFinish() {
		tv.setText("获取验证码");
		tv.setEnabled(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Whole seconds left, rounded down, e.g. 59,500 ms shows "59 重新获取".
		tv.setText(millisUntilFinished / 1000 + " 重新获取");
		tv.setEnabled(false);
	}
}
