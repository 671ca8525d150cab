/*
 * Robolectric tests that drive the question screens through their real views against a test
 * server, then read the outcome back with HttpNetRequest. Each test signs in a fresh account
 * through Host, and the first two host MinFragment in a bare FragmentActivity. Intents a screen
 * starts are taken from its shadow and built with Host.start, and results go back to the parent
 * through returnTo. Replies from background work are awaited with Host.waitFor, which idles the
 * main looper between checks.
 */
package com.teltalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.estewardslib.util.HttpNetRequest;
import com.teltalix.activity.CameraQuestionActivity;
import com.teltalix.activity.TiWenActibity;
import com.teltalix.fragment.MinFragment;
import com.teltalix.model.UserInfoYY;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

/** J7 ask from a photo, J8 my questions and the unseen-answers badge, J9 supplement. */
@RunWith(RobolectricTestRunner.class)
public class AskQuestionTest {
	/**
	 * The base of the service paths the tests query directly to check what the screens posted.
	 */
	private static final String API = "http://api.example/api/v1/";

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void askFromPhoto() throws Exception {
		// Type 1 signs in a student.
		UserInfoYY me = Host.signIn(Host.newPhone(), 1);
		FragmentActivity host = hostMin();
		host.findViewById(R.id.openCamera).performClick();
		// Tapping the camera entry starts an activity, whose intent is taken from the host's
		// shadow and created.
		Intent toCamera = shadowOf(host).getNextStartedActivity();
		Activity camera = Host.start(toCamera);
		// the system camera: writes the photo where it was told
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		// The camera screen passes the file path it wants the photo written to.
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			// A 400 x 300 JPEG is written there before RESULT_OK is delivered.
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		// The camera screen's result goes back to the host, which then starts the crop screen.
		returnTo(host, toCamera, camera);
		Intent toCrop = shadowOf(host).getNextStartedActivity();
		Activity crop = Host.start(toCrop);
		Host.waitFor(() -> crop.findViewById(R.id.crop_ok).isEnabled());
		crop.findViewById(R.id.crop_ok).performClick();
		// Only the bounds are read: the cropped file must be 240 x 240, whatever the 400 x 300
		// source.
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getStringExtra("path"), o);
		assertEquals(240, o.outWidth);
		assertEquals(240, o.outHeight);
		returnTo(host, toCrop, crop);
		// After the crop, the host starts the ask screen.
		Activity ask = Host.next(host);

		ListView subjects = (ListView) ask.findViewById(R.id.subjects_list);
		ListView items = (ListView) ask.findViewById(R.id.subjects_son_list);
		// The form is used only once the subject list shows 7 entries and the item list 16.
		Host.waitFor(() -> subjects.getAdapter().getCount() == 7 && items.getAdapter().getCount() == 16);
		((EditText) ask.findViewById(R.id.multi_line_input)).setText("这道几何题怎么做");
		ask.findViewById(R.id.custom_toolbar_right_txt).performClick();
		// Sending text with no subject chosen is refused with a toast.
		assertEquals("请选择科目", ShadowToast.getTextOfLatestToast());

		// a voice take held over a second, then slid away, is not posted; the next one, held still, is
		Host.record(ask, true);
		// After the cancelled take, the voice bar stays hidden and the record entry stays shown;
		// the held take that follows shows the bar.
		assertEquals(View.GONE, ask.findViewById(R.id.video_layout).getVisibility());
		assertEquals(View.VISIBLE, ask.findViewById(R.id.show_video).getVisibility());
		Host.record(ask, false);
		assertEquals(View.VISIBLE, ask.findViewById(R.id.video_layout).getVisibility());

		// in the list of all items, a pick of another subject's item moves the subject with it
		ask.findViewById(R.id.show_subjects).performClick();
		// Item 0 is picked, then item 6, which belongs to another subject; the subject shown
		// changes along with the item.
		items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
		ask.findViewById(R.id.show_subjects).performClick();
		items.performItemClick(items.getAdapter().getView(6, null, items), 6, 6);
		assertEquals("英语 语法", Host.text(ask, R.id.select_subjects) + Host.text(ask, R.id.select_subjectsitem));
		// of two subjects tapped one after the other, the items of the last are listed
		ask.findViewById(R.id.show_subjects).performClick();
		// Subjects 1 and 2 are tapped back to back, so two item requests are in flight at once.
		subjects.performItemClick(subjects.getAdapter().getView(1, null, subjects), 1, 1);
		subjects.performItemClick(subjects.getAdapter().getView(2, null, subjects), 2, 2);
		Host.waitFor(() -> items.getAdapter().getCount() == 3);
		// The sleep and the extra idle let subject 1's later reply land, and the following count
		// check shows that it did not replace subject 2's 3 items.
		Thread.sleep(500); // the first subject's reply is in as well
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, items.getAdapter().getCount());
		items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
		// Picking an item closes the subject dialog.
		assertEquals(View.GONE, ask.findViewById(R.id.subjects_dialog).getVisibility());
		assertEquals("数学 几何", Host.text(ask, R.id.select_subjects) + Host.text(ask, R.id.select_subjectsitem));
		ask.findViewById(R.id.custom_toolbar_right_txt).performClick();
		// A successful send finishes the screen with RESULT_OK.
		Host.waitFor(ask::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());

		// My newest question, at index 0, must carry the text, the subject and item names, an
		// uploaded image and the voice take.
		JSONObject q = mine(me).getJSONObject(0);
		assertEquals("这道几何题怎么做", q.getString("content"));
		assertEquals("数学几何", q.getString("subject") + q.getString("subjectitem"));
		assertTrue(q.getString("img1").startsWith("http://files.example/"));
		// The 1.1 s held take is stored as 1 second; the cancelled take was not kept.
		assertEquals(1, q.getInt("voice_time"));
		assertFalse(q.getString("voice").isEmpty());
	}

	/** A take held to the two-minute limit keeps its length and plays; a press let go at once after it is too short. */
	@Test
	@Config(instrumentedPackages = "com.teltalix.activity")
	public void voiceHeldToTheLimit() throws Exception {
		// The instrumentedPackages setting lets the activity read the looper's clock, which the
		// limit run inside takeToTheLimit needs.
		Host.signIn(Host.newPhone(), 1);
		Host.takeToTheLimit(Host.start(new Intent(RuntimeEnvironment.getApplication(), CameraQuestionActivity.class)));
	}

	@Test
	public void myQuestionsAndUnseenAnswers() throws Exception {
		// A teacher and a student sign in; the student posts two questions and the teacher answers
		// only the second, which leaves one unseen answer.
		UserInfoYY teacher = Host.signIn(Host.newPhone(), 2);
		UserInfoYY me = Host.signIn(Host.newPhone(), 1);
		Host.post("question/add", me, null, "subject_id", 1, "subjectitem_id", 1, "content", "第一问");
		int id = Host.post("question/add", me, null, "subject_id", 2, "subjectitem_id", 4, "content", "第二问").getInt("id");
		Host.post("answer/add", teacher, null, "question_id", id, "content", "这样做");

		FragmentActivity host = hostMin();
		TextView badge = (TextView) host.findViewById(R.id.tv_msg2);
		// Moving the looper clock on two seconds lets timed work in MinFragment run before the
		// badge must show 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Host.waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());

		host.findViewById(R.id.wenti).performClick();
		Intent toList = shadowOf(host).getNextStartedActivity();
		TiWenActibity list = (TiWenActibity) Host.start(toList);
		ListView rows = (ListView) list.findViewById(R.id.tiwen_list);
		// Both questions are listed with the newest first, so row 0 is the answered second
		// question with 1 answer and the unresolved status.
		Host.waitFor(() -> rows.getAdapter().getCount() == 2);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("第二问 1 【待解决】", Host.text(row, R.id.item_question_value) + " " + Host.text(row, R.id.answer_count)
				+ " " + Host.text(row, R.id.question_status));
		// reading the question marks its answer seen; back on the ask tab the badge goes
		rows.performItemClick(row, 0, 0);
		// Opening the row starts the detail screen, which is built here so that it can mark the
		// answer as read on the server.
		Host.next(list);
		// The server's unseen-answer count for me must drop to 0 before the test goes back to the
		// host.
		Host.waitFor(() -> new HttpNetRequest().connect(API + "system/answercount", "", me.getUid() + "").contains("\"num\":0"));
		list.finish();
		returnTo(host, toList, list);
		// Back on the host, the badge hides once it reads the count of 0.
		Host.waitFor(() -> badge.getVisibility() == View.GONE);
	}

	@Test
	public void supplementWithVoice() throws Exception {
		UserInfoYY me = Host.signIn(Host.newPhone(), 1);
		int id = Host.post("question/add", me, null, "subject_id", 3, "subjectitem_id", 7, "content", "时态").getInt("id");
		Activity list = Host.start(new Intent(RuntimeEnvironment.getApplication(), TiWenActibity.class));
		ListView rows = (ListView) list.findViewById(R.id.tiwen_list);
		Host.waitFor(() -> rows.getAdapter().getCount() == 1);
		// The row's supplement button starts the supplement screen.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.supplement_btn).performClick();
		Intent toSup = shadowOf(list).getNextStartedActivity();
		Activity sup = Host.start(toSup);
		((EditText) sup.findViewById(R.id.multi_line_input)).setText("是过去完成时");
		// a held take after a slid-away one is kept; deleted, it gives way to a recorded clip
		Host.record(sup, true);
		assertEquals(View.VISIBLE, sup.findViewById(R.id.show_video).getVisibility());
		Host.record(sup, false);
		// The held take shows as 1 second.
		assertEquals("1\"", Host.text(sup, R.id.video_time));
		sup.findViewById(R.id.video_del).performClick();

		sup.findViewById(R.id.show_video).performClick();
		Intent toVoice = shadowOf(sup).getNextStartedActivity();
		Activity voice = Host.start(toVoice);
		// Two clicks on video_record, three looper seconds apart, start and stop a recording, so
		// the clip's length is 3 seconds.
		voice.findViewById(R.id.video_record).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		voice.findViewById(R.id.video_record).performClick();
		// the microphone: the clip is where the recorder was told to write it
		Intent clip = shadowOf(voice).getResultIntent();
		// A short file that begins with the AMR header is written at that path before the result
		// is delivered.
		try (FileOutputStream f = new FileOutputStream(clip.getStringExtra("path"))) {
			f.write(new byte[] {'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
		}
		shadowOf(sup).receiveResult(toVoice, shadowOf(voice).getResultCode(), clip);
		// The voice bar now shows the new clip's 3 seconds in place of the deleted take.
		assertEquals("3\"", Host.text(sup, R.id.video_time));
		sup.findViewById(R.id.custom_toolbar_right_txt).performClick();
		Host.waitFor(sup::isFinishing);
		returnTo(list, toSup, sup);
		// Back on the list, row 0's supplement count must reach 1.
		Host.waitFor(() -> "1".equals(Host.text(rows.getAdapter().getView(0, null, rows), R.id.supplement_count)));

		// The question's detail must list the supplement with its text, my uid, a length of 3 and
		// a non-empty voice value.
		JSONObject detail = new JSONObject(new HttpNetRequest().connect(API + "question/detail", "?id=" + id, me.getUid() + ""));
		JSONObject s = detail.getJSONObject("data").getJSONArray("Supplement").getJSONObject(0);
		assertEquals("是过去完成时", s.getString("content"));
		assertEquals(me.getUid(), s.getInt("uid"));
		assertEquals(3, s.getInt("voice_time"));
		assertFalse(s.getString("voice").isEmpty());
	}

	/**
	 * commitNow attaches MinFragment at once, so its views exist when this returns.
	 */
	private static FragmentActivity hostMin() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MinFragment()).commitNow();
		return host;
	}

	/** Hands the finished child's result to the screen that started it. */
	private static void returnTo(Activity parent, Intent started, Activity child) {
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static JSONArray mine(UserInfoYY me) throws Exception {
		// Asks for page 1, of up to 10, of the caller's own questions (is_my=1); the uid goes as
		// the third connect argument.
		return new JSONObject(new HttpNetRequest().connect(API + "question/list", "?is_my=1&page=1&size=10", me.getUid() + ""))
				.getJSONArray("data");
	}
}
