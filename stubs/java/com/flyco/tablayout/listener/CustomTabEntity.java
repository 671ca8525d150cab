/* Stand-in for FlycoTabLayout's CustomTabEntity (the served 3.x is for androidx; this app uses the support library). */
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
	String getTabTitle();

	int getTabSelectedIcon();

	int getTabUnselectedIcon();
}
