/*
 * Exercises the question screens against the server that Host drives: reading and adopting
 * answers, the picture viewer across a rotation, answering with text, pictures and voice,
 * follow-ups in the answer chat, and voice held to the limit. Data is posted through Host.post as
 * the user me() reads from stored preferences, switching users with Host.signIn before each post.
 * The screens are then opened and their lists are read through row(). Pictures come from the
 * Gallery provider, whose static cursor pick() fills with PNG files before it taps the picture
 * input and hands the album's result back with receiveResult.
 */
package com.teltalix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.example.estewardslib.util.HttpNetRequest;
import com.rennemex.ui.LocalAlbum;
import com.teltalix.Host;
import com.teltalix.model.UserInfoYY;
import com.teltalix.util.SharedPreferencesUtil;
import com.teltalix.R;
import com.teltalix.util.MediaPlayUtil;
import com.teltalix.widget.ImageDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** J4 read a question (adopt, cancel), J5 answer it, J6 the answer thread, from QuestionActivity. */
@RunWith(RobolectricTestRunner.class)
public class QuestionAnswerTest {
	private static final byte[] PNG = Base64.decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGMwTjsDAAI1AWaKkkQyAAAAAElFTkSuQmCC", 0); // one 0x3366cc pixel
	/**
	 * Only the AMR file header and no audio frames; playback below relies on media info registered
	 * with ShadowMediaPlayer rather than on decoding this file.
	 */
	private static final byte[] AMR = "#!AMR\n".getBytes();
	private final String asker = Host.newPhone();

	/** The device's pictures, as MediaStore gives them to the album. */
	public static class Gallery extends ContentProvider {
		/**
		 * The cursor is static and shared by every query; pick() only appends rows beyond its
		 * current count, so rows already present are reused rather than duplicated.
		 */
		static final MatrixCursor ROWS = new MatrixCursor(new String[] {"_id", "_data", "orientation"});

		@Override public boolean onCreate() { return true; }
		/**
		 * The same cursor object is returned every time, so it is rewound first; without this a
		 * second query would start past the last row. Projection, selection and order are ignored,
		 * so every query gets all rows.
		 */
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { ROWS.moveToPosition(-1); return ROWS; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Parent directories are created so nested names such as dcim/profile0.png can be written
	 * under the cache dir.
	 */
	private static File write(String name, byte[] data) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
		return f;
	}

	/** The asker's question, answered by a teacher who stays signed in. */
	private int answeredQuestion(Map<String, File> media) throws Exception {
		// The question is posted under asker; the answer is then posted by a fresh phone, which
		// stays signed in when this returns.
		Host.signIn(asker, 1);
		// voice_time 3 is what the screen later shows as 3'' in item_video_time.
		int q = Host.post("question/add", me(), media, "content", "三角形内角和是多少", "subject_id", 2, "voice_time", 3).getInt("id");
		Host.signIn(Host.newPhone(), 2);
		// getInt throws a JSONException when the reply has no id, so the unused result still fails
		// the test if the post did not succeed.
		Host.post("answer/add", me(), null, "content", "180度", "question_id", q).getInt("id");
		return q;
	}

	private static QuestionActivity open(int question) {
		final QuestionActivity q = (QuestionActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(),
				QuestionActivity.class).putExtra("question_id", question));
		// The question text being filled is taken as the sign that the detail request has come
		// back.
		Host.waitFor(() -> Host.text(q, R.id.question_value).length() > 0);
		return q;
	}

	private static View row(Activity a, int list, int position) {
		// Idling the main looper for 50 ms lets pending adapter updates and layout run before the
		// row is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		AdapterView<?> v = (AdapterView<?>) a.findViewById(list);
		// An AdapterView only holds views for visible rows, so the child index is the position
		// minus the first visible one; getChildAt gives null for a row that is not laid out, which
		// callers poll on.
		return v.getChildAt(position - v.getFirstVisiblePosition());
	}

	/** Ticks the first n pictures in the album the activity opens and brings them back. */
	private static void pick(Activity from, int n) throws Exception {
		for (int i = Gallery.ROWS.getCount(); i < n; i++) {
			Gallery.ROWS.addRow(new Object[] {i, write("dcim/profile" + i + ".png", PNG).getPath(), 0});
		}
		// Registering under the "media" authority sends the album's MediaStore queries to Gallery.
		Robolectric.setupContentProvider(Gallery.class, "media");
		from.findViewById(R.id.input_img).performClick();
		LocalAlbum album = Host.next(from);
		AdapterView<?> grid = (AdapterView<?>) album.findViewById(R.id.album_grid);
		for (int i = 0; i < n; i++) {
			// Each tile is clicked with its own view, position and id in turn, ticking pictures 0
			// to n-1.
			grid.performItemClick(row(album, R.id.album_grid, i), i, i);
		}
		album.findViewById(R.id.album_done).performClick();
		assertTrue(album.isFinishing());
		// receiveResult finds the pending request by the intent that was started, so the album's
		// own intent is passed back.
		shadowOf(from).receiveResult(album.getIntent(), Activity.RESULT_OK, null);
	}

	@Test
	public void askerReadsQuestionAndAdoptsThenCancels() throws Exception {
		Map<String, File> media = new HashMap<String, File>();
		media.put("img1", write("q.png", PNG));
		media.put("voice", write("q.amr", AMR));
		int question = answeredQuestion(media);
		// A second answer from another user gives the list two rows, so that adopting the first
		// can be checked to disable the second.
		Host.signIn(Host.newPhone(), 2);
		Host.post("answer/add", me(), null, "content", "不知道", "question_id", question).getInt("id");
		Host.signIn(asker, 1);
		Host.post("supplement/add", me(), null, "content", "是平面三角形", "question_id", question).getInt("id");

		QuestionActivity q = open(question);
		assertEquals("三角形内角和是多少", Host.text(q, R.id.question_value));
		assertEquals("3''", Host.text(q, R.id.item_video_time));
		assertEquals("是平面三角形", Host.text(row(q, R.id.question_supplement_list, 0), R.id.item_supplement_value));
		// answer_btn is GONE because the signed-in user is the asker.
		assertEquals(View.GONE, q.findViewById(R.id.answer_btn).getVisibility());

		AdapterView<?> images = (AdapterView<?>) q.findViewById(R.id.question_image_list);
		images.performItemClick(row(q, R.id.question_image_list, 0), 0, 0);
		ImageDialog viewer = viewer(q);
		// One picture was posted, so the viewer pager has one page.
		assertEquals(1, ((ViewPager) viewer.getDialog().findViewById(R.id.avp_navigationview)).getAdapter().getCount());
		viewer.dismiss();

		// The stored voice address is read from the question detail so ShadowMediaPlayer can be
		// given media info for exactly that data source.
		String voice = new JSONObject(new HttpNetRequest().connect("http://api.example/api/v1/question/detail", "?id=" + question, ""))
				.getJSONObject("data").getJSONArray("Question").getJSONObject(0).getString("voice");
		// MediaInfo(3000, 0) describes the source as 3000 ms long with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(3000, 0));
		q.findViewById(R.id.item_video_layout).performClick();
		Host.waitFor(() -> MediaPlayUtil.getInstance().isPlaying());

		final View first = row(q, R.id.question_answer_list, 0);
		assertEquals("180度", Host.text(first, R.id.item_question_value));
		first.findViewById(R.id.get_answer_layout).performClick();
		first.findViewById(R.id.get_answer_layout).performClick(); // a double tap: one progress dialog
		// The label flip is what shows the adopt request has completed.
		Host.waitFor(() -> "取消采纳".equals(Host.text(row(q, R.id.question_answer_list, 0), R.id.get_answer)));
		View second = row(q, R.id.question_answer_list, 1);
		assertEquals(View.VISIBLE, row(q, R.id.question_answer_list, 0).findViewById(R.id.caina_show).getVisibility());
		// Once one answer is adopted, the other answers' adopt controls are disabled.
		assertTrue(!second.findViewById(R.id.get_answer_layout).isEnabled());

		// Tapping the adopted row again cancels it, after which the second row's control is
		// enabled again.
		row(q, R.id.question_answer_list, 0).findViewById(R.id.get_answer_layout).performClick();
		Host.waitFor(() -> "采纳".equals(Host.text(row(q, R.id.question_answer_list, 0), R.id.get_answer)));
		assertTrue(row(q, R.id.question_answer_list, 1).findViewById(R.id.get_answer_layout).isEnabled());
	}

	@Test
	public void pictureViewerStaysOpenWhenTheScreenTurns() throws Exception {
		Map<String, File> media = new HashMap<String, File>();
		media.put("img1", write("q.png", PNG));
		int question = answeredQuestion(media);
		// The activity is built through a controller here because recreate() is needed to simulate
		// the screen turning.
		ActivityController<QuestionActivity> screen = Robolectric.buildActivity(QuestionActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class).putExtra("question_id", question)).setup();
		Host.waitFor(() -> Host.text(screen.get(), R.id.question_value).length() > 0);
		AdapterView<?> images = (AdapterView<?>) screen.get().findViewById(R.id.question_image_list);
		images.performItemClick(row(screen.get(), R.id.question_image_list, 0), 0, 0);
		Host.waitFor(() -> viewer(screen.get()) != null);
		// recreate() destroys the activity and builds a new one, so the viewer has to be looked up
		// again in screen.get().
		screen.recreate();
		ImageDialog viewer = viewer(screen.get());
		assertEquals(1, ((ViewPager) viewer.getDialog().findViewById(R.id.avp_navigationview)).getAdapter().getCount());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void teacherAnswersWithTextPicturesAndVoice() throws Exception {
		Host.signIn(asker, 1);
		int question = Host.post("question/add", me(), null, "content", "一加一", "subject_id", 2).getInt("id");
		Host.signIn(Host.newPhone(), 2);
		QuestionActivity q = open(question);
		q.findViewById(R.id.answer_btn).performClick();
		AnswerActivity a = Host.next(q);
		// Sending with nothing entered must raise this toast and stay on the screen.
		a.findViewById(R.id.custom_toolbar_right_txt).performClick();
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.multi_line_input)).setText("等于二");
		pick(a, 2);
		AdapterView<?> picked = (AdapterView<?>) a.findViewById(R.id.question_list);
		// The adapter holds one more item than the two pictures picked.
		assertEquals(3, picked.getAdapter().getCount());
		// a picked picture opens in the viewer
		picked.performItemClick(row(a, R.id.question_list, 0), 0, 0);
		ImageDialog viewer = viewer(a);
		View big = viewer.getDialog().findViewById(R.id.item_img);
		// The bitmap matches the viewer's laid-out size, so its centre pixel is the centre of the
		// picture view.
		Bitmap drawn = Bitmap.createBitmap(big.getWidth(), big.getHeight(), Bitmap.Config.ARGB_8888);
		Host.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // past Fresco's fade-in
			big.draw(new Canvas(drawn));
			// Each poll advances the looper 100 ms and redraws; a centre alpha of 255 means the
			// picture has been drawn fully opaque.
			return Color.alpha(drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2)) == 255;
		});
		viewer.dismiss();
		a.findViewById(R.id.input_video).performClick();
		Host.record(a, true);
		a.findViewById(R.id.input_video).performClick();
		Host.record(a, false);
		// The answer screen writes the length with a double quote, while the lists below use two
		// single quotes.
		assertEquals("1\"", Host.text(a, R.id.video_time));
		a.findViewById(R.id.custom_toolbar_right_txt).performClick();
		Host.waitFor(a::isFinishing);

		// Handing the result back to q is what makes it reload its answers, so the new row is
		// polled for rather than read at once.
		shadowOf(q).receiveResult(a.getIntent(), Activity.RESULT_OK, null);
		Host.waitFor(() -> row(q, R.id.question_answer_list, 0) != null);
		View answer = row(q, R.id.question_answer_list, 0);
		assertEquals("等于二", Host.text(answer, R.id.item_question_value));
		assertEquals(View.VISIBLE, answer.findViewById(R.id.item_question_img1).getVisibility());
		assertEquals("1''", Host.text(answer, R.id.item_video_time));
		assertEquals(View.GONE, answer.findViewById(R.id.ismy_layout).getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void askerFollowsUpWithTextVoiceAndPicture() throws Exception {
		int question = answeredQuestion(null);
		Host.signIn(asker, 1);
		QuestionActivity q = open(question);
		AdapterView<?> answers = (AdapterView<?>) q.findViewById(R.id.question_answer_list);
		answers.performItemClick(row(q, R.id.question_answer_list, 0), 0, 0);
		QuestionDetailsActivity d = Host.next(q);
		AdapterView<?> chat = (AdapterView<?>) d.findViewById(R.id.chat_list);
		// The chat starts with the one existing answer, shown in the right-hand text view.
		Host.waitFor(() -> chat.getCount() == 1);
		assertEquals("180度", Host.text(row(d, R.id.chat_list, 0), R.id.item_chat_text_right));

		d.findViewById(R.id.input_text).performClick();
		((EditText) d.findViewById(R.id.text_input)).setText("为什么");
		d.findViewById(R.id.text_send).performClick();
		Host.waitFor(() -> chat.getCount() == 2);
		assertEquals("为什么", Host.text(row(d, R.id.chat_list, 1), R.id.item_chat_text));

		d.findViewById(R.id.input_video).performClick();
		Host.record(d, true);
		// video_layout stays hidden while the recording is in progress.
		assertEquals(View.GONE, d.findViewById(R.id.video_layout).getVisibility());
		Host.record(d, false);
		d.findViewById(R.id.video_send).performClick();
		Host.waitFor(() -> chat.getCount() == 3);
		assertEquals("1''", Host.text(row(d, R.id.chat_list, 2), R.id.item_chat_viceo_time));

		pick(d, 1);
		Host.waitFor(() -> chat.getCount() == 4);
		View img = row(d, R.id.chat_list, 3).findViewById(R.id.item_chat_img);
		assertEquals(View.VISIBLE, img.getVisibility());
		Bitmap shown = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);
		Host.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // past Fresco's fade-in
			img.draw(new Canvas(shown));
			// The exact opaque colour of the test PNG must reach the centre of the chat picture,
			// not just any opaque pixel.
			return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == 0xff3366cc;
		});
	}

	/** The picture viewer the activity shows, once the main looper has run. */
	private static ImageDialog viewer(Activity a) {
		Host.waitFor(() -> true);
		ImageDialog viewer = null;
		// The last ImageDialog among the activity's fragments wins; the result is null when none
		// is shown, which is what the rotation test polls on.
		for (Fragment f : a.getFragmentManager().getFragments()) {
			viewer = f instanceof ImageDialog ? (ImageDialog) f : viewer;
		}
		return viewer;
	}

	@Test
	@Config(instrumentedPackages = "com.teltalix.activity")
	public void teacherAnswersWithVoiceHeldToTheLimit() throws Exception {
		Host.signIn(asker, 1);
		int question = Host.post("question/add", me(), null, "content", "一加一", "subject_id", 2).getInt("id");
		Host.signIn(Host.newPhone(), 2);
		// The started AnswerActivity is passed straight to takeToTheLimit without any text or
		// pictures entered.
		Host.takeToTheLimit(Host.start(new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class).putExtra("question_id", question)));
	}

	@Test
	@Config(instrumentedPackages = "com.teltalix.activity")
	public void askerFollowsUpWithVoiceHeldToTheLimit() throws Exception {
		int question = answeredQuestion(null);
		Host.signIn(asker, 1);
		QuestionActivity q = open(question);
		((AdapterView<?>) q.findViewById(R.id.question_answer_list)).performItemClick(row(q, R.id.question_answer_list, 0), 0, 0);
		QuestionDetailsActivity d = Host.next(q);
		Host.waitFor(() -> ((AdapterView<?>) d.findViewById(R.id.chat_list)).getCount() == 1);
		// The chat is already showing the answer row when the recording starts.
		Host.takeToTheLimit(d);
	}

	/** The signed-in user. */
	private static UserInfoYY me() {
		return SharedPreferencesUtil.readUserInfo(RuntimeEnvironment.getApplication());
	}
}
