/*
 * Exercises the student and teacher profile screens against the server and checks each change
 * three ways: on screen, in the account Host.account reads back, and again on a newly opened
 * profile. The avatar helper plays the camera or gallery and the crop: it writes a real PNG,
 * checks the crop intent and returns a 150x150 bitmap. edit and the fieldEditor test hand an
 * editor's result back to the profile by hand, while follow and pick drive the subject filters.
 * phoneChange walks the three screens from the old phone to a new one.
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
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.teltalix.activity.MyStudentInfoActivity;
import com.teltalix.activity.MyTeacherInfoActivity;
import com.teltalix.model.UserInfoYY;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** J11-J14: the student and teacher profiles, their field editors and the phone change. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Test
	public void studentProfile() throws Exception {
		String phone = Host.newPhone();
		UserInfoYY user = Host.signIn(phone, 1);
		Activity a = open(MyStudentInfoActivity.class);
		// The phone field fills only after the profile loads, so it is waited for.
		waitText(a, R.id.oldphone, phone);
		// The student avatar comes from the camera; the teacher test takes the gallery path.
		avatar(a, R.id.linear_studentinfo_touxiang, R.id.item_takePhoto, user);
		a.findViewById(R.id.linear_studentinfo_sex).performClick();
		Host.popup(R.id.item_female);
		waitText(a, R.id.sex_stu, "女");
		// followed subjects: two picked in the filter, the profile reopens with them, one deleted by long press,
		// then one more picked on the same screen: the rows shown plus the pick are kept
		Activity b = follow(a, "数学", "英语");
		GridView grid = b.findViewById(R.id.gridview_guanzhuobject);
		// After reopening, the profile shows the two followed subjects.
		Host.waitFor(() -> grid.getChildCount() == 2);
		View math = Host.withText(grid, "数学");
		// A long press shows the delete marks, and iv_jian is looked up in the pressed item's
		// parent.
		math.performLongClick();
		((View) math.getParent()).findViewById(R.id.iv_jian).performClick();
		Host.waitFor(() -> grid.getAdapter().getCount() == 1);
		// follow starts from the reopened profile and returns the next one; the kept set must be
		// 英语 and 物理, checked on the fresh load below.
		b = follow(b, "物理");
		// good-at subjects: three items picked and saved, two deleted from their tags, the second while the
		// screen has not yet taken the first delete's reply
		b.findViewById(R.id.linear_studentinfo_shanchangdanke).performClick();
		ListView items = b.findViewById(R.id.subjects_son_list_shanchang);
		Host.waitFor(() -> Host.withText(items, "几何") != null);
		// Picked items show as subject-item tags, so 作文 saved here appears as 语文-作文.
		pick(items, "作文");
		pick(items, "代数");
		pick(items, "几何");
		b.findViewById(R.id.tv_queding).performClick();
		ViewGroup tags = b.findViewById(R.id.tag_layout);
		// Both the three tags on screen and the three goodat entries on the server.
		Host.waitFor(() -> tags.getChildCount() == 3 && Host.account(user).getJSONArray("goodat").length() == 3);
		deleteTag(tags, "语文-作文");
		// Waits up to 250 × 20 ms, five seconds, for the first delete to reach the server; if it
		// has not, the loop ends quietly and the second delete still runs.
		for (int i = 0; i < 250 && Host.account(user).getJSONArray("goodat").length() != 2; i++) {
			Thread.sleep(20);
		}
		deleteTag(tags, "数学-代数");
		// One tag and one server entry are left, 几何.
		Host.waitFor(() -> tags.getChildCount() == 1 && Host.account(user).getJSONArray("goodat").length() == 1);
		// all of it is what a fresh load shows
		Activity c = open(MyStudentInfoActivity.class);
		waitText(c, R.id.sex_stu, "女");
		GridView grid2 = c.findViewById(R.id.gridview_guanzhuobject);
		ViewGroup tags2 = c.findViewById(R.id.tag_layout);
		Host.waitFor(() -> grid2.getChildCount() == 2 && tags2.getChildCount() == 1);
		assertTrue(Host.withText(grid2, "英语") != null && Host.withText(grid2, "物理") != null);
		assertTrue(Host.withText(tags2, "几何") != null);
		// the loaded tag deleted, then another item saved: only that item is kept
		deleteTag(tags2, "几何");
		Host.waitFor(() -> Host.account(user).getJSONArray("goodat").length() == 0);
		c.findViewById(R.id.linear_studentinfo_shanchangdanke).performClick();
		ListView items2 = c.findViewById(R.id.subjects_son_list_shanchang);
		Host.waitFor(() -> Host.withText(items2, "作文") != null);
		pick(items2, "作文");
		c.findViewById(R.id.tv_queding).performClick();
		Host.waitFor(() -> tags2.getChildCount() == 1 && Host.account(user).getJSONArray("goodat").length() == 1);
		assertEquals("作文", Host.account(user).getJSONArray("goodat").getJSONObject(0).getString("name"));
	}

	/** Long-presses a good-at tag and taps its delete mark. */
	private static void deleteTag(ViewGroup tags, String name) {
		// The tag is found by its shown text, subject and item joined by a dash.
		View tag = Host.withText(tags, name);
		tag.performLongClick();
		((View) tag.getParent()).findViewById(R.id.delete_icon).performClick();
	}

	/** Picks the subjects in the profile's follow filter and saves; the profile that reopens. */
	private static Activity follow(Activity a, String... subjects) {
		a.findViewById(R.id.linear_studentinfo_guanzhuobject).performClick();
		View filter = a.findViewById(R.id.subjects_list_guanzhu);
		// The filter rows come from the server; the 英语 row showing means they have loaded.
		Host.waitFor(() -> Host.withText(filter, "英语") != null);
		for (String s : subjects) {
			Host.withText(filter, s).performClick();
		}
		// Saving reopens the profile as a new activity, which follow returns.
		a.findViewById(R.id.subjects_btn_guanzhu).performClick();
		Host.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return Host.next(a);
	}

	@Test
	public void teacherProfile() throws Exception {
		String phone = Host.newPhone();
		UserInfoYY user = Host.signIn(phone, 2);
		Activity a = open(MyTeacherInfoActivity.class);
		waitText(a, R.id.tv_phone5, phone);
		// The teacher avatar comes from the gallery.
		avatar(a, R.id.linear_teacherinfo_touxiang, R.id.item_picture, user);
		a.findViewById(R.id.linear_teacherinfo_sex).performClick();
		Host.popup(R.id.item_male);
		waitText(a, R.id.iv_sex_tea, "男");
		// Signature editor: the profile shows the new text at once from the handed-back result,
		// and a new instance shows it from the server.
		edit(a, R.id.linear_teacherinfo_qianming, R.id.ed_qianming, R.id.tv_baocun_qianming, "认真答疑");
		assertEquals("认真答疑", Host.text(a, R.id.tv_qianming2));
		Activity b = open(MyTeacherInfoActivity.class);
		waitText(b, R.id.tv_qianming2, "认真答疑");
		waitText(b, R.id.iv_sex_tea, "男");
	}

	@Test
	public void fieldEditor() throws Exception {
		Host.signIn(Host.newPhone(), 1);
		Activity a = open(MyStudentInfoActivity.class);
		a.findViewById(R.id.linear_studentinfo_nichen).performClick();
		// peek keeps the intent so its result can be delivered by hand below.
		Intent started = shadowOf(a).peekNextStartedActivity();
		Activity e = Host.next(a);
		EditText name = e.findViewById(R.id.ed_nichen);
		// A single space is refused as empty, so the text must be trimmed before the check.
		name.setText(" ");
		e.findViewById(R.id.tv_baocun).performClick();
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
		// Seven characters exceed the six allowed, and the editor stays open.
		name.setText("一二三四五六七");
		e.findViewById(R.id.tv_baocun).performClick();
		assertEquals("昵称不能超过6位", ShadowToast.getTextOfLatestToast());
		assertFalse(e.isFinishing());
		// Four characters pass, and the editor finishes.
		name.setText("小明同学");
		e.findViewById(R.id.tv_baocun).performClick();
		Host.waitFor(e::isFinishing);
		// The editor's result intent goes back to the profile, which must show the new name at
		// once.
		shadowOf(a).receiveResult(started, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		assertEquals("小明同学", Host.text(a, R.id.tv_nichen3));
		waitText(open(MyStudentInfoActivity.class), R.id.tv_nichen3, "小明同学");
	}

	@Test
	public void phoneChange() throws Exception {
		String phone = Host.newPhone();
		Host.signIn(phone, 2);
		Activity a = open(MyTeacherInfoActivity.class);
		waitText(a, R.id.tv_phone5, phone);
		a.findViewById(R.id.linear_teacherinfo_phone).performClick();
		Activity p = Host.next(a);
		assertEquals(phone, Host.text(p, R.id.tv_oldphone));
		p.findViewById(R.id.btn_changephone).performClick();
		Activity n = Host.next(p);
		n.findViewById(R.id.getcode).performClick();
		// After the code request the button is disabled, and its text must end with 重新获取.
		Host.waitFor(() -> !n.findViewById(R.id.getcode).isEnabled());
		assertTrue(Host.text(n, R.id.getcode).endsWith("重新获取"));
		String newPhone = Host.newPhone();
		((EditText) n.findViewById(R.id.ed_newphone)).setText(newPhone);
		// No code is typed; confirming with only the new phone must reach a teacher profile that
		// shows it.
		n.findViewById(R.id.btn_com2).performClick();
		Host.waitFor(() -> shadowOf(n).peekNextStartedActivity() != null);
		Activity back = Host.next(n);
		assertTrue(back instanceof MyTeacherInfoActivity);
		waitText(back, R.id.tv_phone5, newPhone);
	}

	/** Head popup, then the camera or the gallery, then the crop: the other programs are played here. */
	private static void avatar(Activity a, int row, int button, UserInfoYY user) throws Exception {
		a.findViewById(row).performClick();
		Host.popup(button);
		// Takes the camera or gallery request off the queue.
		Intent source = shadowOf(a).getNextStartedActivity();
		// The camera writes to its EXTRA_OUTPUT path, while the gallery returns a uri, so the file
		// is placed to match each.
		File photo = button == R.id.item_takePhoto
				? new File(((Uri) source.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
				: new File(a.getCacheDir(), "gallery.png");
		FileOutputStream out = new FileOutputStream(photo);
		// A 300x300 PNG, later read back through the crop intent's data path and scaled to
		// 150x150.
		Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The camera result has no data; the gallery result carries the file's uri.
		shadowOf(a).receiveResult(source, Activity.RESULT_OK,
				button == R.id.item_takePhoto ? null : new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(crop.getData().getPath()), 150, 150, true);
		// The cropped bitmap comes back in the data extra, as a crop result would.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The upload is done once the account's head holds a served file address.
		Host.waitFor(() -> Host.account(user).optString("head").startsWith("http://files.example/files/"));
	}

	/** Opens a field editor from its profile row, types, saves, and hands the editor's result back. */
	private static void edit(Activity profile, int row, int field, int save, String value) {
		profile.findViewById(row).performClick();
		// peek keeps the editor intent so its result can be sent back below.
		Intent started = shadowOf(profile).peekNextStartedActivity();
		Activity e = Host.next(profile);
		((EditText) e.findViewById(field)).setText(value);
		e.findViewById(save).performClick();
		Host.waitFor(e::isFinishing);
		shadowOf(profile).receiveResult(started, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
	}

	private static Activity open(Class<? extends Activity> type) {
		return Host.start(new Intent(RuntimeEnvironment.getApplication(), type));
	}

	private static void pick(ListView list, String name) {
		View row = Host.withText(list, name);
		// Climbs from the matched text view to the list's direct child.
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		// Child index plus first visible position gives the adapter position: child 2 with first
		// visible 5 is item 7.
		list.performItemClick(row, list.indexOfChild(row) + list.getFirstVisiblePosition(), 0);
	}

	private static void waitText(Activity a, int id, String value) {
		Host.waitFor(() -> value.equals(Host.text(a, id)));
	}
}
