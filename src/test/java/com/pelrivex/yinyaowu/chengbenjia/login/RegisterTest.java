/*
 * Robolectric tests of RegisterActivity with its picture code dialog and SMS code, and of the
 * first profile screen, ZiliaoSetActivity. askCode types a phone and taps 获取验证码; unless a toast or
 * a closed dialog ends it early, it fills the dialog's input with the current picture code,
 * confirms and returns the toast. registered runs a full registration using the SMS code the
 * backend hands out, then builds the profile screen from the intent RegisterActivity started.
 * tapFor and type drive the screens, and edit finds the dialog's input field, which has no id.
 */
package com.pelrivex.yinyaowu.chengbenjia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrivex.yinyaowu.chengbenjia.BackendTest;
import com.pelrivex.yinyaowu.chengbenjia.MainActivity;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.utils.Code;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// RegisterActivity and the first profile, ZiliaoSetActivity.
public class RegisterTest extends BackendTest {
	private static final String NEW = "13612345678"; // each test registers a number of its own

	private static void type(Object screen, int id, String text) {
		// Dialogs and activities give their views through their windows; any other kind of screen
		// fails the cast.
		View root = screen instanceof Dialog ? ((Dialog) screen).getWindow().getDecorView() : ((android.app.Activity) screen).getWindow().getDecorView();
		((TextView) root.findViewById(id)).setText(text);
	}

	/** The toast shown after tapping text on the screen (waits for a server reply). */
	private static String tapFor(android.app.Activity a, String text) {
		// Clears the toasts so the wait only ends on this tap's reply.
		ShadowToast.reset();
		tap(a.getWindow().getDecorView(), text);
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static EditText edit(View v) {
		// A depth-first search returns the first EditText found, or null if the tree holds none.
		if (v instanceof EditText) return (EditText) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = edit(((ViewGroup) v).getChildAt(i));
			if (e != null) return e;
		}
		return null;
	}

	/** Types phone, taps 获取验证码, answers the picture code (the right one unless picture is given) and returns the toast. */
	private static String askCode(RegisterActivity a, String phone, String picture) {
		type(a, R.id.login_user, phone);
		ShadowToast.reset();
		a.findViewById(R.id.login_get_code).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// A toast here means the phone was refused before any picture was asked for.
		if (ShadowToast.getTextOfLatestToast() != null || !d.isShowing()) return ShadowToast.getTextOfLatestToast();
		// With null the picture code is read from Code's current instance; any other value tests a
		// wrong answer.
		edit(d.getWindow().getDecorView()).setText(picture != null ? picture : Code.getInstance().getCode());
		tap(d.getWindow().getDecorView(), "确定");
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static RegisterActivity open() {
		return Robolectric.buildActivity(RegisterActivity.class).setup().get();
	}

	/** Registers phone with password abc123 through the real screen; returns the first-profile screen it opens. */
	private static ZiliaoSetActivity registered(String phone) {
		RegisterActivity a = open();
		askCode(a, phone, null);
		type(a, R.id.login_pass, "abc123");
		// The SMS code exists only after askCode succeeded, and is read back from the backend.
		type(a, R.id.login_yanzCode, backend.Backend.smsCode(phone));
		assertEquals("注册成功", tapFor(a, "注册"));
		// The profile screen is built from the intent RegisterActivity started, so it gets the
		// same extras.
		return Robolectric.buildActivity(ZiliaoSetActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
	}

	@Test
	public void pictureCodeThenSmsCode() {
		String phone = "13612345674";
		RegisterActivity a = open();
		type(a, R.id.login_user, phone);
		a.findViewById(R.id.login_get_code).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The code picture is the second child beside the input field in the dialog.
		View picture = ((ViewGroup) edit(d.getWindow().getDecorView()).getParent()).getChildAt(1);
		picture.performClick(); // a new picture, a new code: the dialog takes the new one, in any case
		// Lower case still passes, so the picture code check ignores case.
		edit(d.getWindow().getDecorView()).setText(Code.getInstance().getCode().toLowerCase());
		tap(d.getWindow().getDecorView(), "确定");
		assertTrue(idleUntil(() -> "验证码获取成功".equals(ShadowToast.getTextOfLatestToast())));
		// A correct code closes the dialog and has the backend issue an SMS code.
		assertFalse(d.isShowing());
		assertNotNull(backend.Backend.smsCode(phone));
	}

	@Test
	public void registerWithSmsCodeOpensFirstProfile() {
		String phone = "13612345673";
		RegisterActivity a = open();
		askCode(a, phone, null);
		type(a, R.id.login_pass, "abc123");
		// Referrer 1 is an existing user; registration must keep it in MyConstent.Tuijianren.
		type(a, R.id.login_duijianr, "1");
		type(a, R.id.login_yanzCode, backend.Backend.smsCode(phone));
		assertEquals("注册成功", tapFor(a, "注册"));
		assertEquals(ZiliaoSetActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing() && MyConstent.SIGN != null && phone.equals(MyConstent.new_phone) && "1".equals(MyConstent.Tuijianren));
		assertEquals(phone, a.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("PHONE", ""));
		// The new account must then log in with its password.
		login(phone, "abc123");
	}

	@Test
	public void firstProfileOpensMain() {
		ZiliaoSetActivity z = registered("13612345671");
		type(z, R.id.edit_id, "新人");
		type(z, R.id.edit_famailyaddress, "赵六");
		z.findViewById(R.id.edit_email).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months count from zero, so 4 is May, shown as 1992-05-03.
		picker.updateDate(1992, 4, 3);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> !picker.isShowing());
		assertEquals("1992-05-03", ((TextView) z.findViewById(R.id.edit_email)).getText().toString());
		z.findViewById(R.id.radio_nv).performClick();
		assertEquals("提交成功", tapFor(z, "提交"));
		assertEquals(MainActivity.class.getName(), shadowOf(z).getNextStartedActivity().getComponent().getClassName());
		assertTrue(z.isFinishing());
	}

	@Test
	public void skippingTheFirstProfileOpensMain() {
		ZiliaoSetActivity z = registered("13612345672");
		z.findViewById(R.id.regisater_cancel).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(z).getNextStartedActivity().getComponent().getClassName());
		assertTrue(z.isFinishing());
	}

	@Test
	public void registrationErrorsShowTheirMessageAndStay() {
		RegisterActivity a = open();
		assertEquals("手机号不能为空", askCode(a, "", null));
		assertEquals("手机号码格式不正确", askCode(a, "1361234567", null));
		assertEquals("手机号已存在", askCode(a, PHONE, null));
		// A wrong picture answer must not send an SMS code.
		assertEquals("验证码不正确", askCode(a, NEW, "!!!!"));
		assertNull(backend.Backend.smsCode(NEW));
		// No SMS code has been asked for, so 注册 stops first.
		assertEquals("请先获取手机验证码", tapFor(a, "注册"));
		type(a, R.id.login_yanzCode, "000000");
		// A code is typed but the password is still empty.
		assertEquals("请完善资料", tapFor(a, "注册"));
		assertEquals("验证码获取成功", askCode(a, NEW, null));
		type(a, R.id.login_pass, "abc123");
		// The typed 000000 no longer matches the code just sent.
		assertEquals("验证码不正确", tapFor(a, "注册"));
		type(a, R.id.login_duijianr, "999");
		type(a, R.id.login_yanzCode, backend.Backend.smsCode(NEW));
		// Referrer 999 does not exist, so nothing is registered.
		assertEquals("上级ID不存在", tapFor(a, "注册"));
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(MyConstent.SIGN);
		// the first profile: every field is needed, and a nickname is one user's only
		type(a, R.id.login_duijianr, "");
		// Clearing the referrer is enough for registration to pass.
		assertEquals("注册成功", tapFor(a, "注册"));
		ZiliaoSetActivity z = Robolectric.buildActivity(ZiliaoSetActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		type(z, R.id.edit_id, "演示用户");
		// A nickname alone is refused; name and birthday are needed as well.
		assertEquals("请完善资料", tapFor(z, "提交"));
		type(z, R.id.edit_famailyaddress, "赵六");
		type(z, R.id.edit_email, "1992-05-03");
		// 演示用户 is already taken, so a full profile is still refused.
		assertEquals("用户名已存在", tapFor(z, "提交"));
		assertFalse(z.isFinishing());
	}
}
