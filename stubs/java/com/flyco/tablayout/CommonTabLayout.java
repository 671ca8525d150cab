/*
 * Stand-in for FlycoTabLayout's CommonTabLayout (the served 3.x is for androidx; this app uses the
 * support library): a row of tabs, each a title under its icon, that shows the fragment of the
 * current tab in the given container and hides the others.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * Unlike the library's CommonTabLayout, which takes its colours, indicator and icon settings from
 * XML attributes, this stub ignores attrs, paints every tab with two fixed text colours and draws
 * no indicator.
 */
public class CommonTabLayout extends LinearLayout {
	private static final int SELECTED = 0xFF1976D2;
	private static final int UNSELECTED = 0xFF757575;
	private ArrayList<CustomTabEntity> tabs = new ArrayList<CustomTabEntity>();
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private FragmentManager fragmentManager;
	private OnTabSelectListener listener;
	private int currentTab;

	public CommonTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * The library throws an IllegalStateException when the tab list is null or empty; this stub
	 * accepts an empty list.
	 */
	public void setTabData(ArrayList<CustomTabEntity> tabs, FragmentActivity activity, int containerId,
			ArrayList<Fragment> fragments) {
		this.tabs = tabs;
		this.fragments = fragments;
		fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction add = fragmentManager.beginTransaction();
		for (Fragment fragment : fragments) {
			add.add(containerId, fragment).hide(fragment);
		}
		add.commit();
		removeAllViews();
		for (int i = 0; i < tabs.size(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(tabs.get(i).getTabTitle());
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean reselect = position == currentTab;
					setCurrentTab(position);
					if (listener != null) {
						if (reselect) {
							listener.onTabReselect(position);
						} else {
							listener.onTabSelect(position);
						}
					}
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		setCurrentTab(currentTab);
	}

	public void setCurrentTab(int position) {
		currentTab = position;
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			boolean on = i == position;
			CustomTabEntity entity = tabs.get(i);
			tab.setCompoundDrawablesWithIntrinsicBounds(0,
					on ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon(), 0, 0);
			tab.setTextColor(on ? SELECTED : UNSELECTED);
		}
		if (fragmentManager != null) {
			FragmentTransaction show = fragmentManager.beginTransaction();
			for (int i = 0; i < fragments.size(); i++) {
				if (i == position) {
					show.show(fragments.get(i));
				} else {
					show.hide(fragments.get(i));
				}
			}
			show.commit();
		}
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public void setOnTabSelectListener(OnTabSelectListener listener) {
		this.listener = listener;
	}
}
