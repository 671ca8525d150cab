/*
 * Shows a full-screen splash image, then asks for storage, camera and audio-recording permission
 * one at a time before moving on. startShow checks the three permissions in a fixed order and
 * requests only the first one still missing. onRequestPermissionsResult calls startShow again
 * after each grant, so the chain moves forward until all three are held. Only then does run, on a
 * new thread, wait two seconds and open the guide screen. A denial shows a toast and ends the
 * chain, leaving the splash on screen.
 */
package com.teltalix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.teltalix.R;
import com.teltalix.util.ActivityManager;

@SuppressLint("NewApi")
public class WelcomeActivity extends Activity implements Runnable{
	private ImageView load_bg;
	/**
	 * Request codes let onRequestPermissionsResult tell the three replies apart. Each request
	 * carries a single permission, so grantResults[0] is its result.
	 */
	private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1000;
	private int CAMERA_REQUEST_CODE = 1001;
	private int VIDEO_REQUEST_CODE = 1002;//录音权限
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().add(this);
		// requestWindowFeature has to come before setContentView; once content has been added, the
		// platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		initView();
		initListener();
		startShow();
	}
	private void initView(){
		load_bg=(ImageView) findViewById(R.id.load_bg);
		Bitmap bitmapNO1=ReadLocalImage.readBitMap(this,R.drawable.welcome);
		load_bg.setImageBitmap(bitmapNO1);
	}
	private void initListener(){
		
	}
	
	private void startShow(){
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
					WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
		}else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{android.Manifest.permission.CAMERA},
					CAMERA_REQUEST_CODE);
		}
		else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{android.Manifest.permission.RECORD_AUDIO},
					VIDEO_REQUEST_CODE);
		}
		else{
			// Reached only when all three permissions are granted. The two-second sleep runs on
			// this new thread, so the UI thread is not blocked while the splash is shown.
			new Thread(this).start();//其实里面开启了一个线程
		}
		
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		//Storage Permission
		if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
			// An empty grantResults array means the request was interrupted, and it is handled
			// like a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startShow();
			} else {
				Toast.makeText(this, "请先打开存储访问权限", Toast.LENGTH_SHORT).show();
			}
		} 
		//Camera Permission
		if (requestCode == CAMERA_REQUEST_CODE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startShow();
			} else {
				Toast.makeText(this, "请先打开拍照权限", Toast.LENGTH_SHORT).show();
			}
		} 
		//VIDEO Permission
		if (requestCode == VIDEO_REQUEST_CODE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startShow();
			} else {
				Toast.makeText(this, "请先打开录音权限", Toast.LENGTH_SHORT).show();
			}
		} 
		
	}
	
	
	
	/**
	 * @方法名 run
	 * @功能描述 延时两秒后跳转到引导页
	 * @返回值 void
	 */
	@Override
	public void run() {
		try {
			Thread.sleep(2000);
			startActivity(new Intent(this, YinDaoYeActivity.class));
			// Finishing removes the splash from the back stack, so pressing back from the guide
			// does not return here.
			this.finish();
		} catch (Exception e) {
		}
	}
	
}
