/*
 * Walks the screens reached from the Mine tab: my answers, the message centre, feedback and
 * settings, each opened directly with Host.start after Host.signIn. answered seeds one question
 * and a run of answers through Host.post, and that data fills both the answer list and the asker's
 * messages. pagedList checks the fifteen-per-page paging they share by dragging each list's
 * parent. The feedback test serves one generated PNG through a media content provider so the album
 * screen can list it. The settings test covers the password change, the three message switches
 * kept across reopening, the image cache clear and logout.
 */
package com.teltalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.estewardslib.util.HttpNetRequest;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.teltalix.activity.MyAboutUs;
import com.teltalix.activity.MyAnswerActivity;
import com.teltalix.activity.MyFanKuiCenterActivity;
import com.teltalix.activity.MyMsgCenterActivity;
import com.teltalix.activity.MySetActivity;
import com.teltalix.activity.QuestionActivity;
import com.teltalix.activity.QuestionDetailsActivity;
import com.teltalix.model.UserInfoYY;
import com.teltalix.network.req.Urls;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/** J15 my answers, J16 messages, J17 feedback, J18 settings. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

	/** The asker posts a question and the answerer answers it n times; gives the last answer's id. */
	private static int[] answered(UserInfoYY asker, UserInfoYY answerer, int n) throws Exception {
		// The question id from the reply ties every answer below to this question.
		int q = Host.post("question/add", asker, null, "content", "三角形内角和是多少", "subject_id", "2").getInt("id");
		int a = 0;
		for (int i = 1; i <= n; i++) {
			// a ends as the id of the nth answer; with n of 0 the loop never runs and 0 is
			// returned.
			a = Host.post("answer/add", answerer, null, "content", "回答" + i, "question_id", "" + q).getInt("id");
		}
		// Returned as the pair {question id, last answer id}.
		return new int[] {q, a};
	}

	private static <T extends Activity> T open(Class<T> type) {
		// type.cast throws ClassCastException if Host.start yields another kind of activity.
		return type.cast(Host.start(new Intent(RuntimeEnvironment.getApplication(), type)));
	}

	/** A finger drag on the list's pull view: dy > 0 pulls down at the top (refresh), dy < 0 pulls up at the end (more). */
	private static void pull(ListView list, float dy) {
		// Pull-up is tried from the last row and pull-down from the first; dy of -200 selects
		// count - 1, dy of 200 selects 0.
		list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
		// The condition is already true; the call is there only for the wait, to let the selection
		// settle before the drag.
		Host.waitFor(() -> true);
		// The drag goes to the list's parent, which must be the pull view.
		Host.swipe((View) list.getParent(), dy);
	}

	private static void waitCount(final ListView list, final int n) {
		// The adapter may still be null before the first page arrives, hence the null check.
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
	}

	private static View row(ListView list, int id) {
		// Builds row 0 fresh from the adapter instead of reading a child view, so it works
		// whatever is on screen.
		return list.getAdapter().getView(0, null, list).findViewById(id);
	}

	/** 15 rows a page: pull-up loads the 16th, then "没有更多数据了"; pull-down reloads the first page. */
	private static void pagedList(ListView list) {
		waitCount(list, 15);
		pull(list, -200);
		waitCount(list, 16);
		// A second pull-up has no 17th item, so only the toast changes.
		pull(list, -200);
		Host.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		// Refresh replaces rather than appends, so the count drops from 16 back to 15.
		pull(list, 200);
		waitCount(list, 15);
	}

	@Test
	public void myAnswersPagedOpenQuestionAndThread() throws Exception {
		UserInfoYY asker = Host.signIn(Host.newPhone(), 1);
		// Sixteen answers, one more than a page, so paging gets exercised; the answerer signs in
		// as type 2.
		int[] ids = answered(asker, Host.signIn(Host.newPhone(), 2), 16);
		MyAnswerActivity a = open(MyAnswerActivity.class);
		ListView list = a.findViewById(R.id.list_answer);
		pagedList(list);
		// Row 0 is the newest answer, 回答16, and it is not yet adopted.
		assertEquals("回答16", ((TextView) row(list, R.id.tv_content2)).getText().toString());
		assertEquals("【未采纳】", ((TextView) row(list, R.id.tv_caina)).getText().toString());

		// The question part of a row opens QuestionActivity with the question id.
		row(list, R.id.linear_wenti).performClick();
		Intent question = shadowOf(a).getNextStartedActivity();
		assertEquals(QuestionActivity.class.getName(), question.getComponent().getClassName());
		assertEquals(ids[0], question.getIntExtra("question_id", 0));
		// Each opened screen is also started, so its start-up runs against the real ids.
		Host.start(question);
		// The answer part opens QuestionDetailsActivity with the last answer's id and ismy true.
		row(list, R.id.linear_huida).performClick();
		Intent thread = shadowOf(a).getNextStartedActivity();
		assertEquals(QuestionDetailsActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals(ids[1], thread.getIntExtra("answer_id", 0));
		assertTrue(thread.getBooleanExtra("ismy", false));
		Host.start(thread);
	}

	@Test
	public void messagesEmptyThenPaged() throws Exception {
		UserInfoYY answerer = Host.signIn(Host.newPhone(), 2);
		UserInfoYY asker = Host.signIn(Host.newPhone(), 1);
		// The asker signed in last, so this centre is the asker's; with nothing answered it shows
		// the empty view and hides the pull view.
		MyMsgCenterActivity empty = open(MyMsgCenterActivity.class);
		Host.waitFor(() -> empty.findViewById(R.id.linear_msg8).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, empty.findViewById(R.id.abPullToRefreshView).getVisibility());

		// Each of the sixteen answers gives the asker a message titled 新的回答.
		answered(asker, answerer, 16);
		// A new screen instance, since the first one loaded the empty state.
		MyMsgCenterActivity a = open(MyMsgCenterActivity.class);
		ListView list = a.findViewById(R.id.lv_msgcenter);
		pagedList(list);
		assertEquals("新的回答", ((TextView) row(list, R.id.tv_msg_title)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.linear_msg8).getVisibility());
	}

	/**
	 * Native graphics mode, so the PNG written below holds real pixel data.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void feedbackWithImage() throws Exception {
		Host.signIn(Host.newPhone(), 1);
		// An 8x8 PNG in the cache dir is the only picture the media provider returns.
		final File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Any query on the media authority returns one row of id 1, the file path and 0; the
		// caller's projection must have three columns to match.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] cols, String s, String[] args, String order) {
				MatrixCursor c = new MatrixCursor(cols);
				c.addRow(new Object[] {1, photo.getPath(), 0});
				return c;
			}
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});

		MyFanKuiCenterActivity a = open(MyFanKuiCenterActivity.class);
		// Submitting with no text is refused at once.
		a.findViewById(R.id.tv_com).performClick();
		assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());

		GridView grid = a.findViewById(R.id.fankui_list);
		// With no picture yet, the grid's only item starts the picker.
		grid.performItemClick(null, 0, 0);
		// peek leaves the intent queued for Host.next and keeps it, so the result can be delivered
		// later.
		Intent pick = shadowOf(a).peekNextStartedActivity();
		Activity album = Host.next(a);
		((GridView) album.findViewById(R.id.album_grid)).performItemClick(null, 0, 0);
		album.findViewById(R.id.album_done).performClick();
		// The result carries no data intent; the grid must then hold two items, one more than
		// before.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, null);
		assertEquals(2, grid.getAdapter().getCount());

		((EditText) a.findViewById(R.id.tv_con)).setText("希望增加夜间模式");
		a.findViewById(R.id.tv_com).performClick();
		// The upload runs in the background; the screen finishes after the success toast.
		Host.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
	}

	private static int sw(Activity a, int id) {
		// Gives the drawable resource the background was made from, so it can be compared with
		// R.drawable.on or R.drawable.off.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** Opens the switches screen and waits until it has shown the stored states. */
	private static Activity switches(Activity set) {
		set.findViewById(R.id.linear_msg).performClick();
		Activity m = Host.next(set);
		// Backgrounds are set only once the stored states load, so a null background means the
		// screen is not ready.
		Host.waitFor(() -> m.findViewById(R.id.wentimsg).getBackground() != null);
		return m;
	}

	private static void tap(Activity m, int... ids) {
		// Cleared first, so the count below covers only these taps: one toast per tap, and one
		// must read 成功.
		ShadowToast.reset();
		for (int id : ids) {
			m.findViewById(id).performClick();
		}
		Host.waitFor(() -> ShadowToast.shownToastCount() == ids.length);
		assertTrue(ShadowToast.showedToast("成功"));
	}

	@Test
	public void settings() throws Exception {
		UserInfoYY user = Host.signIn(Host.newPhone(), 1);
		MySetActivity set = open(MySetActivity.class);

		set.findViewById(R.id.aboutus).performClick();
		// The About screen shows the version text 问呗V1.0.
		assertEquals("问呗V1.0", ((TextView) Host.<MyAboutUs>next(set).findViewById(R.id.vername)).getText().toString());

		set.findViewById(R.id.linear_set_changepass).performClick();
		Activity p = Host.next(set);
		// Checks run in order: empty fields and mismatched new passwords are refused locally at
		// once, and a wrong old password is refused by the server and waited for.
		p.findViewById(R.id.btn_changepass).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) p.findViewById(R.id.ed_oldpass)).setText("wrong");
		((EditText) p.findViewById(R.id.ed_newpass)).setText("new456");
		((EditText) p.findViewById(R.id.ed_newpass2)).setText("new457");
		p.findViewById(R.id.btn_changepass).performClick();
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		((EditText) p.findViewById(R.id.ed_newpass2)).setText("new456");
		p.findViewById(R.id.btn_changepass).performClick();
		Host.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A server refusal leaves the screen open.
		assertFalse(p.isFinishing());
		((EditText) p.findViewById(R.id.ed_oldpass)).setText("pw123");
		p.findViewById(R.id.btn_changepass).performClick();
		Host.waitFor(p::isFinishing);
		Map<String, Object> login = new HashMap<String, Object>();
		login.put("phone", user.getPhone());
		login.put("password", "new456");
		// A login with the new password must return code 1, so the change reached the server.
		assertEquals(1, new JSONObject(new HttpNetRequest().connects(Urls.url_login_wu, login, "")).getInt("code"));

		Activity m = switches(set);
		// All switches start on; all three are turned off, and the screen is reopened to check the
		// states were kept.
		assertEquals(R.drawable.on, sw(m, R.id.xitongmsg));
		tap(m, R.id.xitongmsg, R.id.usermsg, R.id.wentimsg);
		m = switches(set);
		assertEquals(R.drawable.off, sw(m, R.id.xitongmsg));
		assertEquals(R.drawable.off, sw(m, R.id.usermsg));
		assertEquals(R.drawable.off, sw(m, R.id.wentimsg));
		// Turning one back on changes its drawable at once and survives another reopening while
		// the others stay off.
		tap(m, R.id.usermsg);
		assertEquals(R.drawable.on, sw(m, R.id.usermsg));
		m = switches(set);
		assertEquals(R.drawable.on, sw(m, R.id.usermsg));
		assertEquals(R.drawable.off, sw(m, R.id.wentimsg));

		// a picture that the image pipeline has fetched and keeps on disk is gone after 清空缓存
		Uri img = Uri.parse("http://files.example/head.png");
		// Prefetched into Fresco's disk cache first, so the clear has something to remove.
		Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(img), null);
		Host.waitFor(() -> Fresco.getImagePipeline().isInDiskCacheSync(img));
		ShadowToast.reset();
		set.findViewById(R.id.linear_clear).performClick();
		// Clearing opens a confirm popup; its qingchu button closes it and shows a custom toast
		// whose text sits in toast_text.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.qingchu).performClick();
		assertFalse(pop.isShowing());
		assertTrue(ShadowToast.showedCustomToast("清空成功", R.id.toast_text));
		// Removal from the disk cache is waited for, not checked at once.
		Host.waitFor(() -> !Fresco.getImagePipeline().isInDiskCacheSync(img));

		set.findViewById(R.id.myset_exit).performClick();
		// Logout finishes with RESULT_OK and removes the stored userid key.
		assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
		assertTrue(set.isFinishing());
		assertFalse(set.getSharedPreferences("userInfo", 0).contains("userid"));
	}
}
