/*
 * Single instance, built when the class loads, whose add appends each screen to a list; a screen
 * added twice appears twice.
 */
package com.teltalix.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Keeps the app's open screens. */
public class ActivityManager {
	private static final ActivityManager INSTANCE = new ActivityManager();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityManager getInstance() {
		return INSTANCE;
	}

	public void add(Activity activity) {
		activities.add(activity);
	}
}
