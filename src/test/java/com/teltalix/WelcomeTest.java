/*
 * Checks the start sequence through WelcomeActivity, YinDaoYeActivity and LoginActivity. The first
 * test grants storage, camera and audio in that order, checking that each request asks for just
 * that permission. It then expects the splash to finish into the guide, the guide's last page to
 * start login with startmain true, and a second guide launch to go straight to login and finish.
 * The second test pre-grants permissions so that deny() meets the camera request, then the audio
 * request, and checks that a refusal gives one toast and leaves the splash open.
 */
package com.teltalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;

import com.teltalix.activity.LoginActivity;
import com.teltalix.activity.WelcomeActivity;
import com.teltalix.activity.YinDaoYeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

/** J1: splash, the three permissions one at a time, the guide, then login; the guide only once. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	@Test
	public void startAsksPermissionsShowsGuideOnceThenLogin() {
		// setup() takes the activity through create, start and resume, which is when the first
		// permission request has been made.
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The order of these calls matters: grant() asserts that the pending request is exactly
		// this permission, so a reordered sequence fails at the first mismatch.
		grant(welcome, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		grant(welcome, Manifest.permission.CAMERA);
		grant(welcome, Manifest.permission.RECORD_AUDIO);
		Host.waitFor(welcome::isFinishing);
		Activity guide = Host.next(welcome);
		assertTrue(guide instanceof YinDaoYeActivity);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		// Three pages, so the last one selected below is index 2.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		// Only pages attached as children of the pager can be clicked; the one with a listener
		// starts login.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				pager.getChildAt(i).performClick();
			}
		}
		Intent login = shadowOf(guide).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The default is false, so this fails both when the extra is false and when it is missing.
		assertTrue(login.getBooleanExtra("startmain", false));

		// A second guide in the same test keeps the state stored by the first pass, so it must go
		// straight to login and finish without showing its pages.
		Activity again = Robolectric.buildActivity(YinDaoYeActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void deniedCameraOrAudioIsNamedOnceAndStopsTheStart() {
		// With storage already granted, the first request deny() sees is camera; granting camera
		// afterwards moves the second deny() on to audio.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		deny("请先打开拍照权限");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		deny("请先打开录音权限");
	}

	/** A new start whose next request the user refuses: one toast names the permission, and the start stops. */
	private static void deny(String toast) {
		// Clearing the toast record first means the count of one below covers only this start.
		ShadowToast.reset();
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
		welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		// A splash that is not finishing has not moved on, which shows the start stopped after the
		// refusal.
		assertTrue(!welcome.isFinishing());
	}

	/** The request shown now asks for exactly this permission; the user allows it. */
	private static void grant(Activity welcome, String permission) {
		PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
		// Joining with "," turns a request for several permissions into "a,b", so this also checks
		// that only one is asked for at a time.
		assertEquals(permission, String.join(",", request.requestedPermissions));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
		welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED });
	}
}
