/*
 * Drives the login and registration screens under Robolectric against the server that Host starts,
 * and checks where each path leads and what it stores. The register helper opens the login screen
 * with the startmain extra and signs up a new phone as a student or a teacher. The first two tests
 * then fill the profile form that opens next, check the screen that follows, and read the saved
 * user back from SharedPreferencesUtil and from the server account. Another test plays a cancelled
 * camera shot, and the last one checks the refusal toasts before a good login, both with and
 * without startmain.
 */
package com.teltalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalix.activity.AddStuMsgActivity;
import com.teltalix.activity.AddTeaMsgActivity;
import com.teltalix.activity.LoginActivity;
import com.teltalix.activity.MainActivity;
import com.teltalix.activity.ShenHeActivity;
import com.teltalix.model.UserInfoYY;
import com.teltalix.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J2: register as student or teacher, fill the first profile, log in; the refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Runs before each test, so every registration and sign-in below has the server to reach.
	 */
	@Before
	public void server() {
		Host.startServer();
	}

	@Test
	public void studentRegistersFillsProfileAndReachesMain() throws Exception {
		String phone = Host.newPhone();
		// register returns the login screen after it has finished; Host.next takes the activity it
		// started, which for a student must be the student profile form.
		Activity form = Host.next(register(phone, false));
		assertTrue(form instanceof AddStuMsgActivity);
		type(form, R.id.ed_nichen2, "小明");
		// Sex is chosen in a popup: tapping the row opens it, and Host.popup taps the item by its
		// id.
		form.findViewById(R.id.linear_chosesex).performClick();
		Host.popup(R.id.item_male);
		type(form, R.id.ed_email, "xm@school.cn");
		form.findViewById(R.id.l_guanzhu).performClick();
		// The subject rows arrive from the server, so the test waits for the 数学 row before it taps
		// it; the confirm button then copies the pick into the kemu field.
		Host.waitFor(() -> Host.withText(form.findViewById(R.id.subjects_list_guanzhu_stu), "数学") != null);
		Host.withText(form.findViewById(R.id.subjects_list_guanzhu_stu), "数学").performClick();
		form.findViewById(R.id.btn_guanzhu_stu).performClick();
		assertEquals("数学", ((TextView) form.findViewById(R.id.kemu)).getText().toString());
		// Submitting posts the profile, and the next screen starts only after the reply, hence the
		// wait on peekNextStartedActivity.
		form.findViewById(R.id.btn_comment).performClick();
		Host.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		assertTrue(Host.next(form) instanceof MainActivity);
		// The form finishes itself once it has opened the main screen.
		assertTrue(form.isFinishing());
		UserInfoYY user = SharedPreferencesUtil.readUserInfo(RuntimeEnvironment.getApplication());
		assertEquals(phone, user.getPhone());
		// Type 1 marks a student; the teacher test expects 2 for the same field.
		assertEquals(1, user.getType());
		assertEquals("小明", Host.account(user).getString("nickname"));
		assertEquals("数学", Host.account(user).getJSONArray("focus_subject").getJSONObject(0).getString("name"));
		assertEquals("", Host.account(user).getString("head")); // no photo taken: no avatar sent
	}

	@Test
	public void teacherRegistersAndAwaitsReview() throws Exception {
		// The teacher radio button sends registration to the teacher form instead of the student
		// one.
		Activity form = Host.next(register(Host.newPhone(), true));
		assertTrue(form instanceof AddTeaMsgActivity);
		type(form, R.id.nichen2, "王老师");
		form.findViewById(R.id.linear_chosesex_tea).performClick();
		Host.popup(R.id.item_female);
		type(form, R.id.email2, "wang@school.cn");
		form.findViewById(R.id.l_jiaoxue).performClick();
		Host.waitFor(() -> Host.withText(form.findViewById(R.id.subjects_list_guanzhu_tea), "物理") != null);
		Host.withText(form.findViewById(R.id.subjects_list_guanzhu_tea), "物理").performClick();
		form.findViewById(R.id.btn_guanzhu_tea).performClick();
		type(form, R.id.school, "师范大学");
		form.findViewById(R.id.l_jiaoxuejingyan).performClick();
		// Experience is picked from a popup; item_3 must be stored on the account as the 3-5年 text
		// checked below.
		Host.popup(R.id.item_3);
		form.findViewById(R.id.btn_comment_tea).performClick();
		Host.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		// Teachers go to ShenHeActivity, not to the main screen.
		assertTrue(Host.next(form) instanceof ShenHeActivity);
		UserInfoYY user = SharedPreferencesUtil.readUserInfo(RuntimeEnvironment.getApplication());
		assertEquals(2, user.getType());
		assertEquals("3-5年", Host.account(user).getString("experience"));
	}

	@Test
	public void cancelledCameraStartsNoCrop() {
		// Built directly with no sign-in or server call, because only the photo flow is exercised.
		Activity form = Robolectric.buildActivity(AddStuMsgActivity.class).setup().get();
		form.findViewById(R.id.iv_head).performClick();
		Host.popup(R.id.item_takePhoto);
		// getNextStartedActivity takes the camera intent off the queue, so the final check sees
		// only activities started after the result.
		Intent camera = shadowOf(form).getNextStartedActivity();
		// A cancelled result with null data must start nothing, so no crop screen follows.
		shadowOf(form).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void knownUserLogsInAndWrongInputIsRefused() throws Exception {
		String phone = Host.newPhone();
		// The account must exist on the server with password pw123, which the good login at the
		// end relies on; the stored user is then removed so the screen starts signed out.
		Host.signIn(phone, 1);
		SharedPreferencesUtil.removeUserInfo(RuntimeEnvironment.getApplication());

		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With both fields empty the refusal is local, so the toast is read at once without
		// waiting.
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("手机号和密码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_login_phone, phone);
		type(login, R.id.et_login_password, "wrong");
		login.findViewById(R.id.btn_login).performClick();
		// A wrong password is rejected by the server, so its toast arrives later and is polled
		// for.
		Host.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// Registering a phone that already has an account is refused, also after a server round
		// trip.
		login.findViewById(R.id.btn_register).performClick();
		Host.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		type(login, R.id.et_login_password, "pw123");
		login.findViewById(R.id.btn_login).performClick();
		// Without startmain, a good login only sets RESULT_OK and finishes, which hands control
		// back to the screen that opened it.
		Host.waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(phone, SharedPreferencesUtil.readUserInfo(login).getPhone());
		assertTrue(!login.getSharedPreferences("userInfo", 0).getAll().containsValue("pw123")); // no password kept

		// With startmain set, the same login must go on to start MainActivity.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("startmain", true);
		Activity fromGuide = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
		type(fromGuide, R.id.et_login_phone, phone);
		type(fromGuide, R.id.et_login_password, "pw123");
		fromGuide.findViewById(R.id.btn_login).performClick();
		Host.waitFor(fromGuide::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(fromGuide).getNextStartedActivity().getComponent().getClassName());
	}

	/** The login screen opened from the guide, with a new account registered through it. */
	private static Activity register(String phone, boolean teacher) {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("startmain", true);
		Activity login = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
		type(login, R.id.et_login_phone, phone);
		type(login, R.id.et_login_password, "secret");
		login.findViewById(teacher ? R.id.rb_login_teacher : R.id.rb_login_student).performClick();
		login.findViewById(R.id.btn_register).performClick();
		// Registration finishes the login screen once the server replies; the caller then takes
		// the form it started.
		Host.waitFor(login::isFinishing);
		return login;
	}

	/**
	 * Sets the text directly rather than typing; the id must name an EditText, or the cast throws.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
