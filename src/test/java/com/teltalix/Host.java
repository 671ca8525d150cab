package com.teltalix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.estewardslib.util.HttpNetRequest;
import com.teltalix.model.UserInfoYY;
import com.teltalix.util.MediaPlayUtil;
import com.teltalix.network.req.Urls;
import com.teltalix.util.SharedPreferencesUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/** The host's part in the tests: the server stand-in, the main thread, and the screens that start. */
public final class Host {
	/**
	 * Seeded from the clock so runs differ, then incremented so tests within a run differ. The
	 * start is below 100000.
	 */
	private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 100000));

	private Host() {
	}

	public static void startServer() {
		StubServer.start();
	}

	/** Runs the main looper until the condition holds (the app's requests run on worker threads). */
	public static void waitFor(Callable<Boolean> condition) {
		// Gives up after 20 s of wall time.
		long end = System.currentTimeMillis() + 20000;
		try {
			while (true) {
				// Idles the main looper every turn so callbacks posted from worker threads run
				// before the check.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("condition not met in time");
				}
				// A short sleep lets worker threads make progress between checks.
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A phone number no other test has used. */
	public static String newPhone() {
		// The counter is padded to 8 digits after 139, so 4217 gives 13900004217.
		return "139" + String.format("%08d", PHONES.incrementAndGet());
	}

	/** Registers an account of the type (1 student, 2 teacher) and keeps it as the logged-in user. */
	public static UserInfoYY signIn(String phone, int type) throws Exception {
		// Every test signs in before any request, so the server is brought up here.
		startServer();
		Map<String, Object> form = new HashMap<String, Object>();
		form.put("phone", phone);
		form.put("password", "pw123");
		form.put("type", type);
		HttpNetRequest http = new HttpNetRequest();
		// The register reply is ignored. Logging in with the same form supplies uid and type.
		http.connects(Urls.url_register, form, "");
		JSONObject data = new JSONObject(http.connects(Urls.url_login_wu, form, "")).getJSONObject("data");
		UserInfoYY user = new UserInfoYY();
		user.setUid(data.getInt("uid"));
		user.setType(data.getInt("type"));
		user.setPhone(phone);
		user.setPassword("pw123");
		user.setuName(data.optString("nickname"));
		// Saved as the app's user, so screens started after this act for this account.
		SharedPreferencesUtil.saveUserInfo(user, RuntimeEnvironment.getApplication());
		return user;
	}

	/** The activity the given one started last, resolved as the system would, and created. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
		}
		return (T) start(intent);
	}

	/** Creates, starts and resumes the activity an intent names. */
	public static Activity start(Intent intent) {
		Context app = RuntimeEnvironment.getApplication();
		// Implicit intents, such as the camera's, are resolved through the package manager and
		// pinned to the chosen class.
		if (intent.getComponent() == null) {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
		}
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() runs create, start, postCreate, resume and visible, so views are ready on
			// return.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The view under root that shows text containing s (a TextView), or null. */
	public static View withText(View root, String s) {
		// Depth-first, so the first match in child order wins.
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(s)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = withText(((ViewGroup) root).getChildAt(i), s);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Taps a button of the popup window shown last. */
	public static void popup(int button) {
		// The button id must be inside the content view of the last popup shown.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button)
				.performClick();
	}

	/** The caller's account as the stand-in keeps it (account/list). */
	public static JSONObject account(UserInfoYY user) throws Exception {
		String uid = String.valueOf(user.getUid());
		return new JSONObject(new HttpNetRequest().connect(Urls.url_getuserinfo_wu, "?uid=" + uid, uid))
				.getJSONObject("data");
	}

	/** A multipart post (question/add, answer/add, ...) of the fields as the given user; the reply. */
	public static JSONObject post(String path, UserInfoYY who, Map<String, File> files, Object... fields) throws Exception {
		JSONObject json = new JSONObject();
		// fields alternate name and value, so their count must be even.
		for (int i = 0; i < fields.length; i += 2) {
			json.put((String) fields[i], fields[i + 1]);
		}
		// The user's uid goes with the post as the caller.
		return new JSONObject(HttpNetRequest.postFiles(Urls.url_main + "/" + path, json, files, String.valueOf(who.getUid())));
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Puts a finger on the record button; the microphone writes the recorder's file. */
	private static View pressDown(Activity a) throws Exception {
		View rec = a.findViewById(R.id.chat_record);
		// ACTION_DOWN at y 300 starts the take. The screen's recorder must sit in a field named
		// mRecorder.
		rec.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 300, 0));
		// The shadow recorder only records its output path, so the header is written to that file
		// here.
		File clip = new File(shadowOf((MediaRecorder) ReflectionHelpers.getField(a, "mRecorder")).getOutputPath());
		clip.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(clip)) {
			out.write("#!AMR\n".getBytes());
		}
		return rec;
	}

	/** Holds the record button 1.1 s while the microphone fills the recorder's file; slides away if cancel. */
	public static void record(Activity a, boolean cancel) throws Exception {
		View rec = pressDown(a);
		Thread.sleep(1100); // (the looper is left alone: the record button's pulse would keep it busy)
		if (cancel) {
			// Moving to y 100, 200 px above the press, slides off to cancel.
			rec.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 100, 0));
		}
		// Lets go where the finger is: y 100 when cancelled, otherwise y 300.
		rec.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, cancel ? 100 : 300, 0));
	}

	/**
	 * Presses the record button and lets go at once, or once the screen has stopped the take at its time limit. The
	 * screen must read the looper's clock (@Config instrumentedPackages): idling runs the button's pulse, and the clock
	 * with it, until the take stops.
	 */
	public static void press(Activity a, boolean toLimit) throws Exception {
		View rec = pressDown(a);
		if (toLimit) {
			// Without idling, the take stops only on release.
			shadowOf(Looper.getMainLooper()).idle();
		}
		rec.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 300, 0));
	}

	/** A take held to the two-minute limit keeps its length and plays; a press let go at once after it is too short. */
	public static void takeToTheLimit(Activity a) throws Exception {
		press(a, true);
		// The limit stops the take with a toast and keeps its length.
		assertEquals("时间过长", ShadowToast.getTextOfLatestToast());
		// The limit is 120 s, shown in whole seconds.
		assertEquals("120\"", text(a, R.id.video_time));
		String[] played = new String[1];
		// Records the path handed to the player and reports a 120 000 ms clip so preparation
		// succeeds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played[0] = ReflectionHelpers.getField(source, "dataSource");
			return new ShadowMediaPlayer.MediaInfo(120000, 0);
		});
		a.findViewById(R.id.video_play_layout).performClick();
		waitFor(() -> MediaPlayUtil.getInstance().isPlaying());
		// Stopped so no player outlives this test.
		MediaPlayUtil.getInstance().stop();
		// The file played is the recorder's file, recognised by the header pressDown wrote.
		assertEquals("#!AMR\n", new String(Files.readAllBytes(new File(played[0]).toPath())));
		press(a, false);
		// A press released at once is refused as too short.
		assertEquals("录音时间太短，长按开始录音", ShadowToast.getTextOfLatestToast());
	}

	/** A finger drawn down (dy > 0) or up (dy < 0) over a view, such as the pull-to-refresh layout. */
	public static void swipe(View view, float dy) {
		// Down, move and up are 50 ms apart and share one down time, as one gesture.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 300 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
	}
}
