/*
 * Hosts the app's three-page bottom-tab screen. It builds a CommonTabLayout whose tabs map, in
 * order, to MainFragment, MinFragment and MineFragment inside the main_content container, with
 * titles and icons read from resource arrays. On the first tab a back press is handed to
 * MainFragment; on any other tab it returns to the first tab. Results from screens started with
 * the request codes below are routed back into the fragments, and an OK result from settings leads
 * into a login screen whose own OK result reloads MineFragment.
 */
package com.teltalix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;

import com.example.estewardslib.base.Base1Activity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.teltalix.R;
import com.teltalix.fragment.MainFragment;
import com.teltalix.fragment.MinFragment;
import com.teltalix.fragment.MineFragment;
import com.teltalix.model.TabEntity;
import com.teltalix.util.ActivityManager;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class MainActivity extends Base1Activity {

	/**
	 * Request codes matched in onActivityResult; LOGIN is also sent from here when a SET result
	 * comes back OK.
	 */
	private final int QUESTION = 1000;
	private final int SET = 4000;
	private final int LOGIN = 5000;

	private CommonTabLayout mMainBottomTab;
	// Fragment界面
	MainFragment mMainFragment;
	MinFragment mMinFragment;
	MineFragment mMineFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().add(this);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		mMainBottomTab = (CommonTabLayout) findViewById(R.id.main_bottom_tab);
		// 底部按钮
		initMainBottomTab();
		// Selects the first tab so MainFragment shows on launch; this needs initMainBottomTab to
		// have set the tab data first.
		mMainBottomTab.setCurrentTab(0);
	}

	/**底部按钮*/
	private void initMainBottomTab() {
		// 界面
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		// 界面
		mMainFragment = new MainFragment();
		mMinFragment = new MinFragment();
		mMineFragment = new MineFragment();
		// The fragment order must line up with the title and icon arrays, since tab i shows
		// fragment i.
		fragmentList.add(mMainFragment);
		fragmentList.add(mMinFragment);
		fragmentList.add(mMineFragment);
		// 底部文字
		String[] bottomTabTitle = getResources().getStringArray(R.array.main_bottom_title);
		// 底部图标选中时的引用
		TypedArray iconSelectArray = getResources().obtainTypedArray(R.array.main_bottom_tab_icon_selected);
		// 底部图标未选中时的引用
		TypedArray iconUnSelectArray = getResources().obtainTypedArray(R.array.main_bottom_tab_icon_unselected);
		// 资源设置集合
		ArrayList<CustomTabEntity> tabEntities = new ArrayList<CustomTabEntity>();
		// The title array sets the tab count; both icon arrays are read at the same index, and
		// getResourceId yields 0 where an icon array is shorter.
		for (int i = 0; i < bottomTabTitle.length; i++) {
			tabEntities.add(new TabEntity(bottomTabTitle[i], iconSelectArray.getResourceId(i, 0), iconUnSelectArray.getResourceId(i, 0)));
		}
		// 底部
		mMainBottomTab.setTabData(tabEntities, this, R.id.main_content, fragmentList);
		mMainBottomTab.setOnTabSelectListener(new OnTabSelectListener() {

			@Override
			public void onTabSelect(int position) {
			}

			@Override
			public void onTabReselect(int position) {
			}

		});
		// Recycled only after the resource ids have been copied into the TabEntity objects as
		// plain ints.
		iconSelectArray.recycle();
		iconUnSelectArray.recycle();

	}
	
	/**提问按钮*/
	public void camera(View v){
		// Jumps to the second tab, which holds MinFragment.
		mMainBottomTab.setCurrentTab(1);
	}

	@Override
	public void onBackPressed() {
		// A back press on tab 0 is left to MainFragment to decide; on any other tab it returns to
		// tab 0 instead of leaving the screen.
		if(mMainBottomTab.getCurrentTab() == 0){
			mMainFragment.onBackPressed();
		}else{
			mMainBottomTab.setCurrentTab(0);
		}
	}
	@Override
	protected void initView() {
		
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case QUESTION:
			//刷新数据
			if(resultCode == RESULT_OK){
				// The main list is reset before the follow-up screen opens.
				mMainFragment.resetData();
				Intent i = new Intent(MainActivity.this,TiWenActibity.class);
                startActivity(i);
			}
			break;
		case SET:
			//登录
			if(resultCode == RESULT_OK){
				// After OK from settings, goes back to the first tab and opens login, whose OK
				// result comes back here as LOGIN.
				mMainBottomTab.setCurrentTab(0);
				Intent i = new Intent(MainActivity.this,LoginActivity.class);
				startActivityForResult(i, LOGIN);
			}
			break;
		case LOGIN:
			//登录
			if(resultCode == RESULT_OK){
				// Reloads the profile page once login has succeeded.
				mMineFragment.startData();
			}
			break;
		}
	}

}
