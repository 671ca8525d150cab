/*
 * Shows an about page whose version line is this package's own versionName after a fixed label,
 * and closes when the back image is tapped.
 */
package com.teltalix.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.estewardslib.base.BaseActivity;
import com.teltalix.R;
import com.teltalix.util.ActivityManager;

public class MyAboutUs extends BaseActivity implements View.OnClickListener{
	private ImageView mBack;
	private TextView version_name;
	@Override
	protected void initView() {
		version_name=(TextView) findViewById(R.id.vername);
		mBack=(ImageView) findViewById(R.id.back_aboutus);
		PackageManager packageManager = getPackageManager();
	    // Looks up this app's own package; if that lookup fails, the version view keeps whatever
	    // text the layout gave it.
	    try {
			    //获取包信息
		     	PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		    	   //显示当前的版本号
		    	    version_name.setText("问呗V"+packInfo.versionName);
	     } catch (PackageManager.NameNotFoundException e) {
		          e.printStackTrace();
	    }
		
	}

	@Override
	protected int getLayoutId() {
		// Registers the screen with the shared ActivityManager while supplying the layout.
		ActivityManager.getInstance().add(this);
		return R.layout.my_activity_myset_aboutus;
	}

	@Override
	protected void setListener() {
		// mBack is found in initView, so this needs initView to have run first.
		mBack.setOnClickListener(this);
		
	}

	@Override
	protected void initData() {

		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_aboutus:
			finish();
			break;
		}
		
	}
	

}
