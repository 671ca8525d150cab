/* Stand-in for FlycoTabLayout's OnTabSelectListener (the served 3.x is for androidx; this app uses the support library). */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
	void onTabSelect(int position);

	void onTabReselect(int position);
}
