/*
 * Drives the app's launch path end to end and records every screen it reaches. start() fires the
 * launcher intent and grants each permission request until the activity asks for nothing new. It
 * then waits for the splash to finish and moves to the next activity. If that activity has a
 * ViewPager, start() jumps to its last page and clicks any clickable page. show() runs after each
 * step: it gathers visible texts through collect(), lays the window out at 480×800, draws it and
 * writes a numbered PNG, with shot carrying the numbering across calls.
 */
package com.teltalix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here (README: the start command). It launches the
 * manifest's launcher activity with the server stand-in reachable, grants the permissions asked
 * for as a user would, lets the splash pass, follows the screens that start (tapping the guide's
 * last page as a user would), and prints each screen's name and texts and saves it as a PNG under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/**
	 * Count of screens saved so far; show() pre-increments it, so the first file is
	 * 01-<Activity>.png and the files sort in visit order.
	 */
	private int shot;

	@Test
	public void start() throws Exception {
		Host.startServer();
		// Only the package is set, not a component, so the activity launched is whichever one the
		// manifest gives the MAIN/LAUNCHER filter.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = Host.start(launcher);
		show(activity);
		// answered holds the request already granted; the shadow keeps returning the same request
		// object until the activity asks again, so the identity check ends the loop once a grant
		// brings no new request.
		ShadowActivity.PermissionsRequest request, answered = null;
		while ((request = shadowOf(activity).getLastRequestedPermission()) != null && request != answered) {
			answered = request;
			// The grant is recorded in the shadow application before the callback runs, so a
			// permission check made inside the callback already sees it.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
			System.out.println("granted " + String.join(", ", request.requestedPermissions));
			// The callback gets a single GRANTED entry, which fits requests that ask for one
			// permission at a time, as WelcomeTest checks the splash does.
			activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
					new int[] { PackageManager.PERMISSION_GRANTED });
		}
		// A final copy is needed for the lambda because activity is reassigned below.
		final Activity splash = activity;
		Host.waitFor(() -> splash.isFinishing());
		activity = Host.next(splash);
		show(activity);
		// findViewById gives null when the screen has no R.id.viewpager, so the guide steps run
		// only when the start passed through the guide.
		ViewPager guide = (ViewPager) activity.findViewById(R.id.viewpager);
		if (guide != null) {
			// The last page index is count minus one: for three pages this selects item 2.
			guide.setCurrentItem(guide.getAdapter().getCount() - 1);
			// Only pages the pager currently holds as children can be clicked; each one with a
			// click listener is clicked, which is how the last page leaves the guide.
			for (int i = 0; i < guide.getChildCount(); i++) {
				if (guide.getChildAt(i).hasOnClickListeners()) {
					guide.getChildAt(i).performClick();
				}
			}
			activity = Host.next(activity);
			show(activity);
		}
	}

	private void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("screen: " + activity.getClass().getSimpleName() + texts);
		// EXACTLY specs force the decor view to 480×800 whatever it asks for, and layout has to
		// follow measure before draw so every child has bounds; the bitmap uses the same size so
		// nothing is cropped.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// %02d zero-pads the counter, e.g. the third screen becomes 03-LoginActivity.png, so names
		// sort in visit order up to 99.
		File png = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("saved " + png);
	}

	/**
	 * Depth-first walk; a view that is not VISIBLE returns before its children, so nothing under a
	 * hidden or gone parent is collected.
	 */
	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty text falls back to the hint, so an empty input field still reports what it
			// asks for.
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				// Each text is prefixed with " | ", so the printed line reads like "screen:
				// LoginActivity | a | b".
				texts.append(" | ").append(shown);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
