/*
 * Checks the main screen's question list and its Mine tab against the server. browseQuestions
 * seeds a known set of questions through Host.post and HttpNetRequest, answers one and adopts the
 * answer, then drives paging, the subject filter, pull-to-refresh, the open and solved tabs and
 * the photo-question hand-off. The Mine test signs a student in and checks three things: the shown
 * nickname follows a server edit on resume, each row opens its screen, and logging out through
 * settings and in as another user switches the shown user. The helpers below share the list, item
 * and tab lookups both tests use.
 */
package com.teltalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.estewardslib.util.HttpNetRequest;
import com.flyco.tablayout.CommonTabLayout;
import com.teltalix.activity.CameraQuestionActivity;
import com.teltalix.activity.LoginActivity;
import com.teltalix.activity.MainActivity;
import com.teltalix.activity.MyAnswerActivity;
import com.teltalix.activity.MyFanKuiCenterActivity;
import com.teltalix.activity.MyMsgCenterActivity;
import com.teltalix.activity.MySetActivity;
import com.teltalix.activity.MyStudentInfoActivity;
import com.teltalix.activity.QuestionActivity;
import com.teltalix.activity.TiWenActibity;
import com.teltalix.model.UserInfoYY;
import com.teltalix.network.req.Urls;
import com.teltalix.question.model.MainQuestionModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** J3 (the question list of the first tab) and J10 (the Mine tab), from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void browseQuestions() throws Exception {
		// Started here rather than in a @Before, since the Mine test does not call it.
		Host.startServer();
		// the list is everybody's: start from an empty stand-in so that paging is this test's own
		new HttpNetRequest().connects("http://api.example/stub/reset", new HashMap<String, Object>(), "");
		UserInfoYY asker = Host.signIn(Host.newPhone(), 1);
		// Eleven questions make one full page of ten plus one; the eleventh, with subject_id 3,
		// must head the list and show as 英语.
		for (int i = 1; i <= 11; i++) {
			Host.post("question/add", asker, null, "content", "数学题" + i, "subject_id", i == 11 ? 3 : 2, "subjectitem_id", 0).getInt("id");
		}
		// A twelfth question in another subject, later answered and adopted, so it leaves the open
		// list and shows on the solved tab.
		int solved = Host.post("question/add", asker, null, "content", "物理题", "subject_id", 4, "subjectitem_id", 0).getInt("id");
		UserInfoYY teacher = Host.signIn(Host.newPhone(), 2);
		String uid = String.valueOf(teacher.getUid());
		JSONObject fields = new JSONObject().put("content", "答案").put("question_id", solved);
		// The teacher answers through the same multipart call the app uses, with null for the
		// files.
		HttpNetRequest.postFiles(Urls.url_addanswer, fields, null, uid);
		String detail = new HttpNetRequest().connect(Urls.url_questiondetail, "?id=" + solved, uid);
		// The answer id is read back from the question detail, as the reply to the add call is not
		// kept.
		int answerId = new JSONObject(detail).getJSONObject("data").getJSONArray("Answer").getJSONObject(0).getInt("id");
		Map<String, Object> adopt = new HashMap<String, Object>();
		adopt.put("answer_id", answerId);
		adopt.put("status", 2);
		// Status 2 is sent with the asker's uid; the solved tab later shows this question with
		// status 2.
		new HttpNetRequest().connects(Urls.url_statuschangeanswer, adopt, String.valueOf(asker.getUid()));

		MainActivity main = main().get();
		ListView list = (ListView) main.findViewById(R.id.question_list);
		// The first page holds ten of the eleven open questions.
		Host.waitFor(() -> list.getAdapter().getCount() == 10);
		assertEquals("数学题11", item(list, 0).content);
		assertEquals("英语", item(list, 0).subject);
		View refresh = main.findViewById(R.id.refresh_view);

		// Pull-up loads more only from the last row, so the list is scrolled there first; a drag
		// of -200 on refresh_view asks for page two.
		scroll(list, 9);
		Host.swipe(refresh, -200);
		Host.waitFor(() -> list.getAdapter().getCount() == 11);
		scroll(list, 10);
		Host.swipe(refresh, -200);
		// Read without waiting, so the all-loaded toast must appear without a new server reply.
		assertEquals("已加载全部", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.show_subjects).performClick();
		View subjects = main.findViewById(R.id.subjects_list);
		// The filter is reset with 全选 and then 英语 is picked; applying it must hide the dialog and
		// leave only 英语 rows.
		Host.withText(subjects, "全选").performClick();
		Host.withText(subjects, "英语").performClick();
		main.findViewById(R.id.subjects_btn).performClick();
		// allOf is true for an empty list, which is why the count must also be above zero.
		Host.waitFor(() -> list.getAdapter().getCount() > 0 && allOf(list, "英语"));
		assertEquals(View.GONE, main.findViewById(R.id.subjects_dialog).getVisibility());

		scroll(list, 0);
		Host.swipe(refresh, 200);
		// Ten rows come back, more than the one 英语 question, so the refresh reloads without the
		// filter.
		Host.waitFor(() -> list.getAdapter().getCount() == 10 && "数学题11".equals(item(list, 0).content));

		// the open tab tapped again and its list dragged while it loads, then the solved tab: the
		// open list's late reply is not added to the solved one
		main.findViewById(R.id.tab1).performClick();
		// Not awaited, so the reply to this drag can land after the switch below.
		Host.swipe(refresh, -200);
		main.findViewById(R.id.tab2).performClick();
		Host.waitFor(() -> list.getAdapter().getCount() > 0 && "物理题".equals(item(list, 0).content));
		// Only the adopted question is solved, so any count above one would mean open rows were
		// appended.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(2, item(list, 0).status);
		// Tapping a row opens QuestionActivity with that row's question id.
		list.performItemClick(list, 0, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(QuestionActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(solved, open.getIntExtra("question_id", 0));

		// Calls the second fragment's onActivityResult directly with request code 3000 and a path,
		// as the crop step would return; the fragment must then start CameraQuestionActivity for a
		// result.
		main.getSupportFragmentManager().getFragments().get(1).onActivityResult(3000, Activity.RESULT_OK,
				new Intent().putExtra("path", "cropped.jpg"));
		Intent posted = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(CameraQuestionActivity.class.getName(), posted.getComponent().getClassName());
		// When that result comes back OK, the main screen goes on to TiWenActibity.
		shadowOf(main).receiveResult(posted, Activity.RESULT_OK, null);
		assertEquals(TiWenActibity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mineTabShowsUserOpensScreensAndFollowsLogin() throws Exception {
		UserInfoYY student = Host.signIn(Host.newPhone(), 1);
		ActivityController<MainActivity> screen = main();
		MainActivity main = screen.get();
		// Child 2 of the bottom tabs is Mine; with no nickname set, its nickname field is expected
		// to show the phone.
		tabs(main).getChildAt(2).performClick();
		TextView nickname = (TextView) main.findViewById(R.id.mine_nickname);
		Host.waitFor(() -> student.getPhone().equals(nickname.getText().toString()));
		// a nickname saved on another screen shows when the main screen comes back
		Map<String, Object> edit = new HashMap<String, Object>();
		edit.put("uid", student.getUid());
		edit.put("nickname", "小明");
		// The nickname is changed on the server without the screen's knowledge; pause and resume
		// must fetch it again.
		new HttpNetRequest().connects(Urls.url_addinfo_wu, edit, String.valueOf(student.getUid()));
		screen.pause().resume();
		Host.waitFor(() -> "小明".equals(nickname.getText().toString()));

		// Rows and expected screens pair by index; each click's intent is taken off the queue, so
		// every check sees only its own.
		int[] rows = { R.id.mine_info, R.id.mine_question, R.id.mine_answer, R.id.mine_msg, R.id.mine_fankui };
		Class<?>[] screens = { MyStudentInfoActivity.class, TiWenActibity.class, MyAnswerActivity.class,
				MyMsgCenterActivity.class, MyFanKuiCenterActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		main.findViewById(R.id.mine_set).performClick();
		// Settings is opened for a result, and Host.start builds that activity from the captured
		// intent.
		Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
		Activity set = Host.start(settings);
		assertTrue(set instanceof MySetActivity);
		set.findViewById(R.id.myset_exit).performClick();
		// Logout's result is handed back by hand; main must go back to tab 0 and open login for a
		// result.
		shadowOf(main).receiveResult(settings, shadowOf(set).getResultCode(), null);
		assertEquals(0, tabs(main).getCurrentTab());

		Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
		Activity loginScreen = Host.start(login);
		assertTrue(loginScreen instanceof LoginActivity);
		// A second user whose phone, with password pw123, is typed into the login screen.
		UserInfoYY other = Host.signIn(Host.newPhone(), 1);
		((EditText) loginScreen.findViewById(R.id.et_login_phone)).setText(other.getPhone());
		((EditText) loginScreen.findViewById(R.id.et_login_password)).setText("pw123");
		loginScreen.findViewById(R.id.btn_login).performClick();
		Host.waitFor(loginScreen::isFinishing);
		// Feeding login's result back must reload the Mine tab with the new user's phone.
		shadowOf(main).receiveResult(login, shadowOf(loginScreen).getResultCode(), null);
		Host.waitFor(() -> other.getPhone().equals(nickname.getText().toString()));
	}

	/** The main screen as AddStuMsgActivity and login open it, with its first data loaded. */
	private static ActivityController<MainActivity> main() {
		// After setup, the main looper is idled for three seconds so that delayed posts run before
		// the test reads any view.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent("android.teltalix.MAIN")).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return main;
	}

	private static MainQuestionModel item(ListView list, int position) {
		// The cast holds only while the adapter's items are MainQuestionModel.
		return (MainQuestionModel) list.getAdapter().getItem(position);
	}

	private static boolean allOf(ListView list, String subject) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (!subject.equals(item(list, i).subject)) {
				return false;
			}
		}
		return true;
	}

	private static void scroll(ListView list, int position) {
		// setSelection alone does not move the list at once; idling the looper for 100 ms lets the
		// layout settle before a swipe.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static CommonTabLayout tabs(MainActivity main) {
		return (CommonTabLayout) main.findViewById(R.id.main_bottom_tab);
	}
}
