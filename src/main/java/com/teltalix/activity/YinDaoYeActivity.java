/*
 * Shows a swipeable guide of three full-screen images on first use, then hands over to the login
 * screen. onCreate reads a boolean "flag" from the "welcome" preferences and opens login at once
 * when it is already true. Otherwise one page per drawable in pics is inflated and decoded into
 * the ViewPager. A click on the last page stores the flag as true and opens login with "startmain"
 * set. The page-scroll callback keeps the parent view from taking swipe gestures.
 */
package com.teltalix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teltalix.R;
import com.teltalix.util.ActivityManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * @类名 YinDaoYeActivity
 * @功能描述 引导页
 */

public class YinDaoYeActivity extends Activity implements ViewPager.OnPageChangeListener,View.OnClickListener{
	/**
	 * One guide page is built per entry, in this order. The last entry becomes the page that takes
	 * the click to continue.
	 */
	private static final int[] pics = { R.drawable.yingdao1,R.drawable.yingdao2,R.drawable.yingdao4};
	private ViewPager viewpager;
	private ViewPagerAdapter pagerAdapter;
	private ArrayList<View> list;
	/**
	 * Page count, copied from pics.length in onCreate and used as the upper bound in the position
	 * checks.
	 */
	private int lenth = 0;
	private int currentIndex;
	private ImageView[] dots;
	private BottomPointView pointView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		ActivityManager.getInstance().add(this);
		//初始化时判断是否引导页存在
		SharedPreferences setting = getSharedPreferences("welcome", MODE_PRIVATE);  
	    // Defaults to false, so a fresh install or cleared app data shows the guide.
	    Boolean user_first = setting.getBoolean("flag", false);  
		if(user_first){//是否进入过引导页，为空进入引导页
			Intent intent = new Intent(this,LoginActivity.class);
			intent.putExtra("startmain",true);
			startActivity(intent);
			// finish does not end onCreate, so the page setup below still runs in this case too.
			this.finish();
		}
		list = new ArrayList<View>();
		lenth = pics.length;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < lenth; i++) {
			// Each page is a fresh inflation of the same layout, and its image view is filled
			// below.
			View vi = getLayoutInflater().inflate(R.layout.viewpager, null);
			ImageView iv = (ImageView) vi.findViewById(R.id.ay_welcomeImageView);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 stores two bytes per pixel instead of four, so a 1080x1920 image takes about
			// 4.1 MB rather than 8.3 MB.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			InputStream in = getResources().openRawResource(pics[i]);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opt);
			// The stream is closed right after decoding. A failure on close is ignored because the
			// bitmap has already been built.
			try { in.close(); } catch (IOException e) { }
			iv.setImageBitmap(bitmap);
			list.add(vi);
		}
		
		viewpager = (ViewPager)findViewById(R.id.viewpager);
		pagerAdapter = new ViewPagerAdapter(list);
		viewpager.setOnPageChangeListener(this);
		viewpager.setAdapter(pagerAdapter);
		// Only the last page gets a click listener, so taps on earlier pages do nothing.
		View vii = list.get(pics.length-1);
		vii.setOnClickListener(new View.OnClickListener(){
	  	  @Override
	  	  public void onClick(View v) {
			  // the guide has been seen: the next start goes straight to login
			  getSharedPreferences("welcome", MODE_PRIVATE).edit().putBoolean("flag", true).commit();
			  Intent intent = new Intent(YinDaoYeActivity.this,LoginActivity.class);
			  intent.putExtra("startmain", true);
			  startActivity(intent);
			  YinDaoYeActivity.this.finish();  
	  	  }
		});
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	  
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Runs on every scroll step and stops the enclosing view from intercepting touch events,
		// so horizontal swipes stay with the pager.
		viewpager.getParent().requestDisallowInterceptTouchEvent(true);
	}

	@Override
	public void onPageSelected(int pos) {
	  setCurDot(pos);
	}
	@Override
	public void onClick(View v) {
		
	}
	private void setCurDot(int positon){
		  if(positon<0||positon>lenth-1 || currentIndex == positon){
		    return;
		  }
		 }

	private void setCurView(int position) {
		// With three pages, positions 0 to 2 are accepted. A value of 3 or -1 returns without
		// moving the pager.
		if (position < 0 || position >= lenth) {
			return;
		}
		viewpager.setCurrentItem(position);
	}
}
