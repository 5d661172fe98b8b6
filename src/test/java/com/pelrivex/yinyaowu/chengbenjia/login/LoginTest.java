/*
 * Robolectric tests of LoginActivity's checks, its success path and its links, and of logging out
 * from the 我的 tab. login(a, ...) fills both fields, taps the 登录 text and returns the first toast
 * that appears, which each test takes as the outcome. open builds the screen from a given intent,
 * so a test can replay the intent that MainActivity or the log-out started. Success is checked
 * through MyConstent.SIGN, the userInfo preferences and the result or next activity.
 */
package com.pelrivex.yinyaowu.chengbenjia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.pelrivex.yinyaowu.chengbenjia.BackendTest;
import com.pelrivex.yinyaowu.chengbenjia.MainActivity;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.mine.ziliao.ziliao_password;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// LoginActivity and the log-out of the 我的 tab.
public class LoginTest extends BackendTest {

	/**
	 * Takes an intent so that extras such as flag reach the screen as they would in the app.
	 */
	private static LoginActivity open(Intent intent) {
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	/** Types phone and password, taps 登录 and waits for a toast. */
	private static String login(LoginActivity a, String phone, String password) {
		((EditText) a.findViewById(R.id.login_user)).setText(phone);
		((EditText) a.findViewById(R.id.login_pass)).setText(password);
		// Without this reset, an earlier toast would end the wait at once and be returned as this
		// tap's answer.
		ShadowToast.reset();
		tap(a.getWindow().getDecorView(), "登录");
		// If no toast comes, null is returned and the caller's assertEquals fails.
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static MainActivity mineTab(MainActivity main) {
		((android.view.View) main.findViewById(R.id.tv_mine).getParent()).performClick();
		// ll_close appears only when the 我的 tab shows its logged-in content.
		idleUntil(() -> main.findViewById(R.id.ll_close) != null);
		return main;
	}

	@Test
	public void loginFromTheMineTabReturnsToIt() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((android.view.View) main.findViewById(R.id.tv_mine).getParent()).performClick();
		// Without a session, tapping 我的 starts LoginActivity for a result; that intent is replayed
		// below.
		Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
		LoginActivity a = open(asked);
		assertEquals("登录成功", login(a, PHONE, PASSWORD));
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(MyConstent.SIGN != null && "1".equals(MyConstent.card_id));
		SharedPreferences sp = a.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Phone, password and an ISLOGIN of "0" are checked in a single compare, joined with "/".
		assertEquals(PHONE + "/" + PASSWORD + "/0", sp.getString("PHONE", "") + "/" + sp.getString("PASSWORD", "") + "/" + sp.getString("ISLOGIN", ""));
		// Delivering the result back makes the 我的 tab show its logged-in content.
		shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(a).getResultIntent());
		assertTrue(idleUntil(() -> main.findViewById(R.id.ll_close) != null));
	}

	@Test
	public void registerOpensRegistration() {
		LoginActivity a = open(new Intent());
		tap(a.getWindow().getDecorView(), "注册");
		assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void forgotPasswordOpensTheResetScreen() {
		LoginActivity a = open(new Intent());
		a.findViewById(R.id.text_wangji).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ziliao_password.class.getName(), next.intent.getComponent().getClassName());
		assertEquals("wangji", next.intent.getStringExtra("flag"));
		// The reset screen is started for result with request code 9 and flag "wangji".
		assertEquals(9, next.requestCode);
	}

	@Test
	public void loginErrorsShowTheirMessageAndStay() {
		LoginActivity a = open(new Intent());
		assertEquals("信息不能为空", login(a, "", PASSWORD));
		// Ten digits fail the format check.
		assertEquals("手机号码格式不正确", login(a, "1380013800", PASSWORD));
		// A well-formed number with no account behind it.
		assertEquals("帐号错误", login(a, "13311112222", PASSWORD));
		assertEquals("密码错误", login(a, PHONE, "654321"));
		assertFalse(a.isFinishing());
		assertNull(MyConstent.SIGN);
		// once the account is saved the taps go straight to the server, which checks for empty fields
		assertEquals("登录成功", login(open(new Intent()), PHONE, PASSWORD));
		// Clears SIGN so the later null check covers only b's attempts.
		MyConstent.SIGN = null;
		LoginActivity b = open(new Intent());
		// b takes the phone from the saved account, so the empty-field checks come back from the
		// server.
		assertEquals(PHONE, ((EditText) b.findViewById(R.id.login_user)).getText().toString());
		assertEquals("密码不能为空", login(b, PHONE, ""));
		assertEquals("帐号不能为空", login(b, "", PASSWORD));
		assertFalse(b.isFinishing());
		assertNull(MyConstent.SIGN);
	}

	@Test
	public void logoutReturnsToLoginWhichOpensMain() {
		login(PHONE, PASSWORD);
		MainActivity main = mineTab(Robolectric.buildActivity(MainActivity.class).setup().get());
		main.findViewById(R.id.ll_close).performClick();
		SecurityManager keep = System.getSecurityManager();
		// checkExit turns the process exit into an exception so the test thread survives;
		// checkPermission allows everything else, including putting the old manager back.
		System.setSecurityManager(new SecurityManager() { // the app ends its process after logging out
			@Override public void checkPermission(java.security.Permission p) {}
			@Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
			assertTrue(idleUntil(() -> "退出成功".equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			System.setSecurityManager(keep);
		}
		assertTrue(main.isFinishing());
		// The default "x" means a removed key would fail this check: PHONE must be stored as an
		// empty string.
		assertEquals("", main.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("PHONE", "x"));
		Intent next = shadowOf(main).getNextStartedActivity();
		// With flag "1", logging in again opens MainActivity instead of returning a result.
		assertEquals("1", next.getStringExtra("flag"));
		LoginActivity a = open(next);
		assertEquals("登录成功", login(a, PHONE, PASSWORD));
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
