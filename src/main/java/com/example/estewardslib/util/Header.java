package com.example.estewardslib.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/** The title bar of a screen: the screen it belongs to and the screens opened before it. */
public class Header {
	public final Context context;
	public final Activity activity;
	public final ArrayList<Activity> activities;

	public Header(Context context, Activity activity) {
		// With no earlier screens given, starts from a new empty list.
		this(context, activity, new ArrayList<Activity>());
	}

	public Header(Context context, Activity activity, ArrayList<Activity> activities) {
		this.context = context;
		this.activity = activity;
		// Keeps the caller's list itself, not a copy.
		this.activities = activities;
	}
}
