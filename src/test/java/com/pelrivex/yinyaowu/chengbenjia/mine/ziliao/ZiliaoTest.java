/*
 * Robolectric tests cover the profile screen, the address screen, and the password and
 * phone-change screens against the reset test backend. `profile()` logs in and reaches the profile
 * through the 我的 tab. `verified` then runs the picture-code and SMS-code step from a profile row,
 * and `newPhone` continues to the new-number screen. The fields `profile`, `asked`, `verify` and
 * `step` keep each screen and each started-for-result intent. Tests can then hand results back by
 * hand, from the last screen to `verify` and from `verify` to `profile`, as the framework would.
 * `tapFor`, `toast` and `askCode` turn each tap into the toast it brings.
 */
package com.pelrivex.yinyaowu.chengbenjia.mine.ziliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrivex.yinyaowu.chengbenjia.BackendTest;
import com.pelrivex.yinyaowu.chengbenjia.MainActivity;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.home.leimu.LeimuActivity;
import com.pelrivex.yinyaowu.chengbenjia.login.LoginActivity;
import com.pelrivex.yinyaowu.chengbenjia.login.RegisterActivity;
import com.pelrivex.yinyaowu.chengbenjia.utils.Code;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

// 我的资料, the address screen, and the phone and password screens.
public class ZiliaoTest extends BackendTest {
	/**
	 * `profile` and `asked` are set by `profile()` and `verified`. `verify` and `step` are set
	 * only by `verified`, so the tests that read them must call it first.
	 */
	private mime_ziliao profile;
	private IntentForResult asked; // what the profile started for result
	private ziliao_password verify;
	private IntentForResult step; // what verify started for result

	/**
	 * Passwords, phones, names and addresses changed by one test are back to the seed data in the
	 * next.
	 */
	@Before
	public void seedAccounts() { // these tests change the demo user
		Backend.reset();
	}

	private static <T extends Activity> T open(Class<T> c, Intent i) {
		// `setup()` takes the activity through create, start and resume, so its loads start at
		// once.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Works for `EditText` too, since it is a `TextView`.
	 */
	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** Taps (text, or the view with that id) and returns the toast it brings, waiting for a server reply. */
	private static String tapFor(Activity a, Object what) {
		// Cleared first, so the toast returned cannot be one left by an earlier step.
		ShadowToast.reset();
		// A `String` is found as visible text under the window's decor view. Anything else must be
		// an `Integer` view id, or the cast throws.
		if (what instanceof String) tap(a.getWindow().getDecorView(), (String) what);
		else a.findViewById((Integer) what).performClick();
		return toast();
	}

	private static String toast() {
		// The wait's result is ignored, so `toast` returns null instead of failing when no toast
		// shows; the caller's `assertEquals` then reports it.
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Depth-first search that returns the first `EditText` in the tree, or null if there is none.
	 * The picture-code dialog's field is reached this way rather than by id.
	 */
	private static EditText edit(View v) {
		if (v instanceof EditText) return (EditText) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = edit(((ViewGroup) v).getChildAt(i));
			if (e != null) return e;
		}
		return null;
	}

	/** Taps 获取验证码 (typing phone first unless null), answers the picture code (right unless picture given); the toast. */
	private static String askCode(ziliao_password z, String phone, String picture) {
		// A null phone leaves the field as it is, while "" types an empty number.
		if (phone != null) type(z, R.id.edit_phone, phone);
		ShadowToast.reset();
		z.findViewById(R.id.text_get_number).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// A toast shown at once, or a dialog that is not showing, means a phone check stopped the
		// request before the picture code. That toast, possibly null, is returned as the result.
		// The `isShowing` check also keeps an older dialog from being used.
		if (ShadowToast.getTextOfLatestToast() != null || !d.isShowing()) return ShadowToast.getTextOfLatestToast();
		// `Code.getInstance().getCode()` gives the picture code currently drawn, so the right
		// answer is typed unless a wrong one is passed in.
		edit(d.getWindow().getDecorView()).setText(picture != null ? picture : Code.getInstance().getCode());
		tap(d.getWindow().getDecorView(), "确定");
		return toast();
	}

	/** Logs in, opens 我的 (which loads the referral counts) and its profile row; waits for the profile's data. */
	private ActivityController<mime_ziliao> profile() {
		login(PHONE, PASSWORD);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((View) main.findViewById(R.id.tv_mine).getParent()).performClick();
		// The profile is opened only after `next_two` is filled, as the birthday test also
		// arranges by hand.
		idleUntil(() -> MyConstent.next_two != null);
		main.findViewById(R.id.ll_ziliao).performClick();
		// The controller is returned so `profileShowsTheAccount` can drive the profile's
		// lifecycle.
		ActivityController<mime_ziliao> c = Robolectric.buildActivity(mime_ziliao.class, shadowOf(main).getNextStartedActivity()).setup();
		profile = c.get();
		// A non-empty sex field marks that the profile reply has been applied.
		assertTrue(idleUntil(() -> !text(profile, R.id.text_sex).isEmpty()));
		// Clears toasts from loading, so later counts and checks see only the tested action.
		ShadowToast.reset();
		return c;
	}

	/** From the profile row (rl_password or rl_phone): the picture code, the SMS code, 下一步. */
	private void verified(int row) {
		profile();
		profile.findViewById(row).performClick();
		// The row starts verification for result, and `asked` keeps it so the result can be
		// returned to the profile later.
		asked = shadowOf(profile).getNextStartedActivityForResult();
		verify = open(ziliao_password.class, asked.intent);
		assertEquals("获取成功", askCode(verify, null, null));
		// The SMS code the backend generated for the demo user's phone.
		type(verify, R.id.edit_nam, Backend.smsCode(PHONE));
		assertEquals("成功", tapFor(verify, "下一步"));
		// On success 下一步 starts the next step for result, and `step` keeps that intent.
		step = shadowOf(verify).getNextStartedActivityForResult();
	}

	/** After verified(rl_phone): the new-number screen, with a code asked for number. */
	private phone newPhone(String number) {
		verified(R.id.rl_phone);
		phone p = open(phone.class, step.intent);
		type(p, R.id.edit_new_phone, number);
		return p;
	}

	@Test
	public void profileShowsTheAccount() {
		ActivityController<mime_ziliao> c = profile();
		// The phone is shown with its middle four digits masked.
		assertEquals("演示用户|138****8000|111111|男|1990-01-01|班长", text(profile, R.id.text_name) + "|" + text(profile, R.id.text_phone) + "|"
				+ text(profile, R.id.text_pass) + "|" + text(profile, R.id.text_sex) + "|" + text(profile, R.id.text_date) + "|" + text(profile, R.id.text_dengji));
		mime_ziliao again = open(mime_ziliao.class, new Intent()); // by this load's reply, any save sent by the first has been answered
		idleUntil(() -> !text(again, R.id.text_sex).isEmpty());
		// A full stop and restart must leave the masked phone and password text as they were.
		c.pause().stop().restart().start().resume();
		assertEquals("138****8000|111111", text(profile, R.id.text_phone) + "|" + text(profile, R.id.text_pass));
		assertEquals(0, ShadowToast.shownToastCount()); // loading the birthday does not save it again
	}

	@Test
	public void nicknameIsChanged() {
		profile();
		profile.findViewById(R.id.rl_name).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edit_text_item1)).setText(" 新名字 ");
		ShadowToast.reset();
		// `dialog_text_bugeng` is the dialog's confirm button.
		d.findViewById(R.id.dialog_text_bugeng).performClick();
		assertEquals("修改成功", toast());
		assertEquals("新名字", text(profile, R.id.text_name));
		// A new profile screen loads from the server, so this checks that the name was saved, not
		// just displayed.
		mime_ziliao again = open(mime_ziliao.class, new Intent());
		assertTrue(idleUntil(() -> "新名字".equals(text(again, R.id.text_name))));
	}

	@Test
	public void sexIsChanged() {
		profile();
		profile.findViewById(R.id.rl_sex).performClick();
		ShadowToast.reset();
		// Item 1 of the sex dialog is 女.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("修改成功", toast());
		assertEquals("女", text(profile, R.id.text_sex));
		mime_ziliao again = open(mime_ziliao.class, new Intent());
		assertTrue(idleUntil(() -> "女".equals(text(again, R.id.text_sex))));
	}

	@Test
	public void birthdayIsPicked() {
		profile();
		ShadowToast.reset();
		profile.findViewById(R.id.rl_birth).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// `DatePickerDialog` months count from zero, so (2000, 0, 2) is 2000-01-02.
		picker.updateDate(2000, 0, 2);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("修改成功", toast());
		assertEquals("2000-01-02", text(profile, R.id.text_date));
		mime_ziliao again = open(mime_ziliao.class, new Intent());
		assertTrue(idleUntil(() -> "2000-01-02".equals(text(again, R.id.text_date))));
		// Counted since the reset before the tap: the pick saves once and shows one toast.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void addressIsSaved() {
		profile();
		profile.findViewById(R.id.rl_dizhi).performClick();
		Intent next = shadowOf(profile).getNextStartedActivity();
		// The address screen is opened with the profile's own intent.
		ziliao_address a = open(ziliao_address.class, next);
		type(a, R.id.address_edit, "北京市朝阳区一号");
		assertEquals("保存成功", tapFor(a, "保存"));
		// A successful save finishes the address screen.
		assertTrue(a.isFinishing());
		// Reopening with the same intent reads back the saved address.
		assertEquals("北京市朝阳区一号", text(open(ziliao_address.class, next), R.id.address_edit));
	}

	@Test
	public void topRightOpensCategories() {
		profile();
		// Opened with bare intents; `ziliao_password` is given the "pass" flag the profile's
		// password row uses.
		Activity[] screens = {profile, open(ziliao_password.class, new Intent().putExtra("flag", "pass")), open(phone.class, new Intent()),
				open(ziliao_password_ok.class, new Intent())};
		for (Activity a : screens) {
			a.findViewById(R.id.top_right_leimu).performClick();
			assertEquals(LeimuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void verifyingThePhoneSendsACode() {
		profile();
		profile.findViewById(R.id.rl_password).performClick();
		asked = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals("pass", asked.intent.getStringExtra("flag"));
		// The profile asks for verification with request code 9.
		assertEquals(9, asked.requestCode);
		ziliao_password z = open(ziliao_password.class, asked.intent);
		// In the password flow the logged-in phone is shown masked, so none needs typing.
		assertEquals("138****8000", text(z, R.id.text_phone_show));
		String sign = MyConstent.SIGN;
		assertEquals("获取成功", askCode(z, null, null));
		// Requesting a code replaces `MyConstent.SIGN`.
		assertNotEquals(sign, MyConstent.SIGN);
		assertNotNull(Backend.smsCode(PHONE));
		// After a code is sent, the button shows a countdown.
		assertTrue(text(z, R.id.text_get_number).endsWith("秒后可重新发送")); // the countdown
	}

	@Test
	public void smsCodeOpensTheNewPasswordStep() {
		verified(R.id.rl_password);
		assertEquals(ziliao_password_ok.class.getName(), step.intent.getComponent().getClassName());
		// The verification step passes request code 9 on to the new-password step.
		assertEquals(9, step.requestCode);
	}

	@Test
	public void newPasswordReturnsToTheProfile() {
		verified(R.id.rl_password);
		ziliao_password_ok ok = open(ziliao_password_ok.class, step.intent);
		type(ok, R.id.edit_new_pass, "newpass1");
		assertEquals("修改成功", tapFor(ok, "确定"));
		assertTrue(ok.isFinishing());
		// After a password change, the `PHONE` entry in the userInfo preferences reads as empty.
		assertEquals("", ok.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("PHONE", ""));
		// Results are delivered by hand along the chain. The new-password screen's result finishes
		// `verify`, and `verify`'s result then reaches the profile.
		shadowOf(verify).receiveResult(step.intent, Activity.RESULT_OK, shadowOf(ok).getResultIntent());
		assertTrue(verify.isFinishing());
		ShadowToast.reset();
		shadowOf(profile).receiveResult(asked.intent, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// Shows eight ones after the change to newpass1, which is eight characters long.
		assertEquals("11111111", text(profile, R.id.text_pass));
		// Logging in with the new password is the final check.
		login(PHONE, "newpass1");
	}

	@Test
	public void forgotPasswordFromLogin() {
		LoginActivity l = open(LoginActivity.class, new Intent());
		l.findViewById(R.id.text_wangji).performClick();
		IntentForResult next = shadowOf(l).getNextStartedActivityForResult();
		// The login screen starts the same verification activity, in forgot-password mode.
		ziliao_password z = open(ziliao_password.class, next.intent);
		assertEquals("忘记密码", text(z, R.id.text_tti));
		// In forgot-password mode the logged-in phone row is hidden, so the number is typed by
		// hand.
		assertEquals(View.GONE, z.findViewById(R.id.layout_phone_show).getVisibility());
		assertEquals("获取成功", askCode(z, PHONE, null));
		// The typed number is kept in `MyConstent.new_phone`.
		assertEquals(PHONE, MyConstent.new_phone);
		type(z, R.id.edit_nam, Backend.smsCode(PHONE));
		assertEquals("成功", tapFor(z, "下一步"));
		// Here the next step is started without a result, so it is read with
		// `getNextStartedActivity`.
		ziliao_password_ok ok = open(ziliao_password_ok.class, shadowOf(z).getNextStartedActivity());
		type(ok, R.id.edit_new_pass, "newpass1");
		assertEquals("修改成功", tapFor(ok, "确定"));
		login(PHONE, "newpass1");
	}

	@Test
	public void newPhoneGetsACode() {
		phone p = newPhone("13512345678");
		// The id form of `tapFor`, for a button found by id rather than by text.
		assertEquals("获取成功", tapFor(p, R.id.text_get_number));
		assertNotNull(Backend.smsCode("13512345678"));
		// A code for the new number is sent, and the button starts its countdown.
		assertTrue(text(p, R.id.text_get_number).endsWith("秒后可重新发送"));
	}

	@Test
	public void newPhoneReturnsToTheProfile() {
		phone p = newPhone("13512345678");
		assertEquals("获取成功", tapFor(p, R.id.text_get_number));
		type(p, R.id.edit_nam, Backend.smsCode("13512345678"));
		assertEquals("修改成功", tapFor(p, "确定"));
		assertTrue(p.isFinishing());
		// `new_phone` holds the changed number, and the stored `PHONE` preference reads as empty,
		// as after a password change.
		assertEquals("13512345678", MyConstent.new_phone);
		assertEquals("", p.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("PHONE", ""));
		// The new-number screen's result goes back through `verify` to the profile, as in the
		// password flow.
		shadowOf(verify).receiveResult(step.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		ShadowToast.reset();
		shadowOf(profile).receiveResult(asked.intent, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
		assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
		// The profile shows the new number, masked.
		assertEquals("135****5678", text(profile, R.id.text_phone));
		// Logging in with the new number and the old password must work.
		login("13512345678", PASSWORD);
	}

	@Test
	public void verificationErrorsShowTheirMessageAndStay() {
		// Opened directly in forgot-password mode, so the phone number is typed.
		ziliao_password z = open(ziliao_password.class, new Intent().putExtra("flag", "wangji"));
		// Each bad input stops with its own toast: an empty number, ten digits, a number with no
		// account, and a wrong picture code.
		assertEquals("请填写手机号", askCode(z, "", null));
		assertEquals("手机号格式错误", askCode(z, "1380013800", null));
		assertEquals("手机号不存在", askCode(z, "13311112222", null));
		assertEquals("验证码不正确", askCode(z, PHONE, "!!!!"));
		// After these failures the backend holds no SMS code for the phone.
		assertNull(Backend.smsCode(PHONE));
		// 下一步 with an empty code field is refused before any request.
		assertEquals("验证码不能为空", tapFor(z, "下一步"));
		assertEquals("获取成功", askCode(z, PHONE, null));
		String code = Backend.smsCode(PHONE);
		type(z, R.id.edit_nam, "000000");
		// A wrong code fails, and the right code passes only the first time it is used.
		assertEquals("失败", tapFor(z, "下一步"));
		type(z, R.id.edit_nam, code);
		assertEquals("成功", tapFor(z, "下一步"));
		assertEquals("失败", tapFor(z, "下一步")); // a code is good once
		assertFalse(z.isFinishing());
		// The new-password screen refuses 确定 while its fields are empty.
		assertEquals("请完善信息", tapFor(open(ziliao_password_ok.class, new Intent()), "确定"));
	}

	@Test
	public void newPhoneAndNicknameErrorsShowTheirMessageAndStay() {
		// An empty new number, so 确定 is tried before any code has been asked for.
		phone p = newPhone("");
		assertEquals("请先获取手机验证码", tapFor(p, "确定"));
		type(p, R.id.edit_new_phone, "1351234567");
		assertEquals("手机号格式错误", tapFor(p, R.id.text_get_number));
		type(p, R.id.edit_new_phone, "13900139000");
		// A number that already has an account is refused.
		assertEquals("手机号已存在", tapFor(p, R.id.text_get_number));
		type(p, R.id.edit_new_phone, "13512345678");
		assertEquals("获取成功", tapFor(p, R.id.text_get_number));
		type(p, R.id.edit_nam, "000000");
		// A wrong SMS code leaves the new-number screen open.
		assertEquals("失败", tapFor(p, "确定"));
		assertFalse(p.isFinishing());
		// The profile from `newPhone` is still alive. A nickname taken by another account is
		// refused, and the old name stays.
		profile.findViewById(R.id.rl_name).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edit_text_item1)).setText("小美");
		ShadowToast.reset();
		d.findViewById(R.id.dialog_text_bugeng).performClick();
		assertEquals("用户名已存在", toast());
		assertEquals("演示用户", text(profile, R.id.text_name));
	}

	@Test
	public void profileWithoutBirthdayShowsNoDate() {
		String phone = "13612345678";
		// Registers a fresh account through the sign-up screen, with the same picture-code and SMS
		// steps.
		RegisterActivity r = open(RegisterActivity.class, new Intent()); // a new account: no birthday given yet
		type(r, R.id.login_user, phone);
		r.findViewById(R.id.login_get_code).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		edit(d.getWindow().getDecorView()).setText(Code.getInstance().getCode());
		ShadowToast.reset();
		tap(d.getWindow().getDecorView(), "确定");
		assertEquals("验证码获取成功", toast());
		type(r, R.id.login_pass, PASSWORD);
		type(r, R.id.login_yanzCode, Backend.smsCode(phone));
		assertEquals("注册成功", tapFor(r, "注册"));
		MyConstent.next_one = MyConstent.next_two = "0"; // as 我的 has loaded them
		// Opened with no login step, right after registration.
		mime_ziliao p = open(mime_ziliao.class, new Intent());
		assertTrue(idleUntil(() -> !text(p, R.id.text_sex).isEmpty()));
		// An account with no birthday shows an empty date.
		assertEquals("", text(p, R.id.text_date));
	}
}
