package com.pelrivex.yinyaowu.chengbenjia;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import backend.Backend;

/**
 * Base of the Robolectric tests that talk to the backend stand-in (stubs/server): starts it once per JVM and
 * restores its seed state before each test class. Its hooks (Backend.smsCode, Backend.markPaid) reach the one
 * running instance from any sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
	@BeforeClass
	public static void startBackend() {
		Backend.start();
		Backend.reset();
	}

	private static final java.util.Map<java.lang.reflect.Field, Object> SESSION = new java.util.HashMap<>();

	static {
		try {
			for (java.lang.reflect.Field f : com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent.class.getFields())
				if (!java.lang.reflect.Modifier.isFinal(f.getModifiers())) SESSION.put(f, f.get(null));
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** Each test starts logged out: the app keeps its session in MyConstent's static fields. */
	@org.junit.Before
	public void loggedOut() throws IllegalAccessException {
		for (java.util.Map.Entry<java.lang.reflect.Field, Object> e : SESSION.entrySet()) e.getKey().set(null, e.getValue());
	}

	/** No test's requests carried the session sign or a password over plain HTTP. */
	@org.junit.After
	public void noCleartextCredentials() {
		org.junit.Assert.assertEquals("sent over plain HTTP", "[]", Backend.cleartext());
	}

	/** The seeded demo user (stubs/server/seed.json). */
	public static final String PHONE = "13800138000", PASSWORD = "123456";

	/** Logs in through the app's own LoginActivity (as a user does) and waits for the session sign, not an earlier user's. */
	public static void login(String phone, String password) {
		com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent.SIGN = null;
		com.pelrivex.yinyaowu.chengbenjia.login.LoginActivity a =
				org.robolectric.Robolectric.buildActivity(com.pelrivex.yinyaowu.chengbenjia.login.LoginActivity.class).setup().get();
		((android.widget.EditText) a.findViewById(R.id.login_user)).setText(phone);
		((android.widget.EditText) a.findViewById(R.id.login_pass)).setText(password);
		a.login(null);
		if (!idleUntil(() -> com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent.SIGN != null)) throw new AssertionError("login failed");
	}

	/** Taps the view under root that shows text and takes taps (buttons without an id, dialog buttons). */
	public static void tap(android.view.View root, String text) {
		java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
		root.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
		for (android.view.View v : found)
			if (v.hasOnClickListeners() && text.equals(((android.widget.TextView) v).getText().toString())) { v.performClick(); return; }
		throw new AssertionError("nothing to tap: " + text);
	}

	/** Runs the paused main looper (where HTTP callbacks land) until cond holds or about 10 s pass; returns cond. */
	public static boolean idleUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}
}
