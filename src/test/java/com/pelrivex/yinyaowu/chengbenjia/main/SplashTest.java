/*
 * Robolectric tests for the launcher YindaoActivity, driven through shared preferences. With no
 * firstlogin record, it shows three guide pages and records the first run. With first set to 2, it
 * shows a single picture and logs in with the saved phone and password. Every test ends in
 * opensMain, which idles until MainActivity has been started and the splash is finishing, so each
 * path, failed login and failed picture request included, is checked to reach the main screen.
 * Tests that change the backend with Backend.down or Backend.seed undo it with Backend.reset in
 * finally.
 */
package com.pelrivex.yinyaowu.chengbenjia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.pelrivex.yinyaowu.chengbenjia.BackendTest;
import com.pelrivex.yinyaowu.chengbenjia.MainActivity;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.login.YindaoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;


/** Launcher YindaoActivity: first-run guide pages, later-run splash with auto-login. */
public class SplashTest extends BackendTest {

	private static SharedPreferences prefs(String name) {
		// Private-mode preferences of the test application, the store the activity reads by the
		// same names.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** A later run with the saved phone and password; returns the splash. */
	private static YindaoActivity laterRun(String phone, String password) {
		// commit writes synchronously, so the values are in place before the activity reads them
		// during setup.
		prefs("firstlogin").edit().putString("first", "2").commit();
		// A null phone saves nothing, giving a later run with no stored login.
		if (phone != null) prefs("userInfo").edit().putString("PHONE", phone).putString("PASSWORD", password).commit();
		return Robolectric.buildActivity(YindaoActivity.class).setup().get();
	}

	/** Waits for the next started screen and checks it is MainActivity. */
	private static void opensMain(YindaoActivity a) {
		// A one-element array lets the lambda hand back the intent it polled, since a lambda
		// cannot assign a local variable.
		final Intent[] next = new Intent[1];
		// Polling takes the intent off the started-activity queue, so the check uses the saved
		// copy.
		assertTrue(idleUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(idleUntil(a::isFinishing)); // the auto-login starts MainActivity and finishes from a timer thread
	}

	/** The view shows the picture the stand-in serves at url (once loaded). */
	private static boolean shows(ImageView v, String url) {
		// Compares with the bitmap cached for this url, not just any bitmap, so the right picture
		// is proven.
		return v.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache())
				.contains(((BitmapDrawable) v.getDrawable()).getBitmap());
	}

	@Test
	public void firstRunGuidePagesLastPageOpensMain() {
		YindaoActivity a = Robolectric.buildActivity(YindaoActivity.class).setup().get();
		// The first run already records first as 2, so the next launch takes the later-run path.
		assertEquals("2", prefs("firstlogin").getString("first", null));
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_first_login).getVisibility());
		LinearLayout dots = (LinearLayout) a.findViewById(R.id.ll_focus_indicator_container);
		assertTrue(idleUntil(() -> dots.getChildCount() == 3));
		Gallery pages = (Gallery) a.findViewById(R.id.banner_gallery);
		assertTrue(idleUntil(() -> shows((ImageView) pages.getChildAt(0), "http://app.shop-service.example/pic/banner4_0.png")));
		// Clicking the middle page starts nothing; only the last page, position 2, opens the main
		// screen.
		pages.performItemClick(null, 1, 1);
		assertNull(shadowOf(a).getNextStartedActivity());
		pages.performItemClick(null, 2, 2);
		opensMain(a);
	}

	@Test
	public void swipingPastTheLastGuidePageOpensMain() {
		YindaoActivity a = Robolectric.buildActivity(YindaoActivity.class).setup().get();
		LinearLayout dots = (LinearLayout) a.findViewById(R.id.ll_focus_indicator_container);
		assertTrue(idleUntil(() -> dots.getChildCount() == 3));
		Gallery pages = (Gallery) a.findViewById(R.id.banner_gallery);
		for (int i = 0; i < 3; i++) {
			pages.setSelection(i + 1, false); // where a swipe to the next page ends (a fling's animation does not run here)
			shadowOf(Looper.getMainLooper()).idle();
			// After each of the first two swipes, the new page's dot is the selected one. The
			// third swipe goes past the last page, which has no dot.
			if (i < 2) assertEquals(R.mipmap.ic_focus_selectb, shadowOf(((ImageView) dots.getChildAt(i + 1)).getDrawable()).getCreatedFromResId());
		}
		opensMain(a);
	}

	@Test
	public void laterRunAutoLoginStoresSessionAndOpensMain() {
		YindaoActivity a = laterRun(PHONE, PASSWORD);
		assertEquals(View.VISIBLE, a.findViewById(R.id.first_imageview).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.layout_first_login).getVisibility());
		assertTrue(idleUntil(() -> shows((ImageView) a.findViewById(R.id.first_imageview), "http://app.shop-service.example/pic/banner6_0.png")));
		assertTrue(idleUntil(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast())));
		// A successful login fills the session sign, the card id, the password length and the
		// ISLOGIN flag from the reply.
		assertTrue(MyConstent.SIGN != null && !MyConstent.SIGN.isEmpty());
		assertEquals("1", MyConstent.card_id);
		assertEquals(6, MyConstent.pass_length);
		assertEquals("0", prefs("userInfo").getString("ISLOGIN", null));
		opensMain(a);
	}

	@Test
	public void laterRunWithoutSessionOrWithBadCredentialsStillOpensMain() {
		// No saved login shows no toast. A wrong password and an unknown phone each show their own
		// message, and no session sign is left behind.
		opensMain(laterRun(null, null));
		assertNull(ShadowToast.getTextOfLatestToast());
		opensMain(laterRun(PHONE, "654321"));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		opensMain(laterRun("13511112222", PASSWORD));
		assertEquals("帐号错误", ShadowToast.getTextOfLatestToast());
		assertNull(MyConstent.SIGN);
	}

	@Test
	public void firstRunWithoutGuidePicturesOpensMain() {
		try {
			// The picture request fails, so the first run has no guide pages and must go straight
			// to the main screen with a network error toast.
			Backend.down("home/common/get_img");
			opensMain(Robolectric.buildActivity(YindaoActivity.class).setup().get());
			assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		} finally {
			Backend.reset();
		}
	}

	@Test
	public void laterRunAutoLoginGoesOnWhenThePictureRequestFails() {
		try {
			Backend.down("home/common/get_img");
			YindaoActivity a = laterRun(PHONE, PASSWORD);
			assertTrue(idleUntil(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast())));
			assertTrue(MyConstent.SIGN != null && !MyConstent.SIGN.isEmpty());
			opensMain(a);
		} finally {
			Backend.reset();
		}
	}

	@Test
	public void laterRunAutoLoginGoesOnWhenThereIsNoPicture() {
		try {
			// An empty banner list leaves the splash with nothing to show, yet login must still go
			// on.
			Backend.seed("banners", "[]");
			YindaoActivity a = laterRun(PHONE, PASSWORD);
			assertTrue(idleUntil(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast())));
			assertTrue(MyConstent.SIGN != null && !MyConstent.SIGN.isEmpty());
			opensMain(a);
		} finally {
			Backend.reset();
		}
	}
}
