/*
 * Tests MainActivity's bottom tabs, the clipboard offer dialog, binding through LoginService and
 * LastTradeRequest, and exiting with Back twice, under Robolectric. open builds a fresh activity
 * into the shared controller and main fields. tap, highlighted, lastTab and back all act on main,
 * so a test opens it first; backWithClipboard opens it itself when main is null. The three
 * login-gated tabs share loginGatedTab, which checks the login request code and the fragment shown
 * after the result. Offline, which LuntanTest also uses, swaps the default ProxySelector to hold
 * HTTP requests and then fail them, so a test can leave a screen while its calls are still out.
 */
package com.pelrivex.yinyaowu.chengbenjia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.view.ViewGroup;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.trade.LastTradeRequest;
import com.pelrivex.yinyaowu.chengbenjia.BackendTest;
import com.pelrivex.yinyaowu.chengbenjia.Fragment.CailikeFragment;
import com.pelrivex.yinyaowu.chengbenjia.Fragment.MineFragment;
import com.pelrivex.yinyaowu.chengbenjia.Fragment.ShouyiFragment;
import com.pelrivex.yinyaowu.chengbenjia.MainActivity;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.login.LoginActivity;
import com.pelrivex.yinyaowu.chengbenjia.seek.Activity_seek2;

import com.pelrivex.yinyaowu.chengbenjia.bean.DialogFu;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** MainActivity: the five tabs, the clipboard dialog, Back twice to exit. */
public class MainTabsTest extends BackendTest {
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@After
	public void noTaobaoSession() {
		// LoginService holds its session statically, so it is cleared after each test to keep it
		// from leaking into the next one.
		LoginService.setSession(null);
	}

	private MainActivity open() {
		// Drops intents started earlier, so later getNextStartedActivity checks see only this
		// activity's.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return main = controller.get();
	}

	/** Taps the bottom tab whose label has this id (the label's parent carries android:onClick). */
	private void tap(int label) {
		((View) main.findViewById(label).getParent()).performClick();
		// Idling the main looper lets the tab switch and its fragment transaction finish before
		// the assertions run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean highlighted(int label) {
		// A tab counts as selected when its label's text colour equals the hongse colour resource.
		return ((TextView) main.findViewById(label)).getCurrentTextColor() == main.getResources().getColor(R.color.hongse);
	}

	private Fragment lastTab() {
		// findFragmentById returns the most recently added fragment in the container, which may be
		// a hidden tab.
		return main.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	@Test
	public void homeTabIsShownAtStartAndOnTap() {
		open();
		assertTrue(highlighted(R.id.tv_shouye));
		assertTrue(main.findViewById(R.id.banner_gallery).isShown());
		login(PHONE, PASSWORD);
		tap(R.id.tv_cailike);
		assertFalse(main.findViewById(R.id.banner_gallery).isShown());
		tap(R.id.tv_shouye);
		assertTrue(highlighted(R.id.tv_shouye) && !highlighted(R.id.tv_cailike));
		assertTrue(main.findViewById(R.id.banner_gallery).isShown());
		assertTrue(lastTab() instanceof CailikeFragment && lastTab().isHidden());
	}

	@Test
	public void boundKanjiaOpensTaobaoCartEveryTap() {
		open();
		MyConstent.ISLOGIN = 1; // bound to Taobao (is_bind of the login reply)
		for (int i = 0; i < 2; i++) {
			// The field is reset each round, so the assertion proves this tap made the cart call,
			// which is followed by the 取消 toast.
			LastTradeRequest.call = null;
			tap(R.id.tv_kanjia);
			assertEquals("CartService.showCart", LastTradeRequest.call);
			assertEquals("取消", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void unboundKanjiaSignsInToTaobaoAndBinds() {
		login(PHONE, PASSWORD);
		open();
		// A session already set in LoginService stands for a finished sign-in; the bind reply then
		// sets ISLOGIN to 1 and Loginname to the session's nick.
		LoginService.setSession(new Session("tb1001", "淘宝小张", "http://app.shop.example/pic/tb1001.png", 1L));
		tap(R.id.tv_kanjia);
		assertTrue(idleUntil(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, MyConstent.ISLOGIN);
		assertEquals("淘宝小张", MyConstent.Loginname);
	}

	@Test
	public void taobaoBindingCancelAndAccountTaken() {
		open();
		tap(R.id.tv_kanjia);
		// With no session, the sign-in is reported as cancelled.
		assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
		LoginService.setSession(new Session("tb2002", "淘宝小美", "http://app.shop.example/pic/tb2002.png", 1L));
		login("13900139000", PASSWORD);
		tap(R.id.tv_kanjia);
		assertTrue(idleUntil(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast())));
		// The same session, already bound by the first user, is refused for a second user, and
		// ISLOGIN is left at 0.
		login("13700137000", PASSWORD);
		tap(R.id.tv_kanjia);
		assertTrue(idleUntil(() -> "淘宝帐号已被绑定".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, MyConstent.ISLOGIN);
	}

	/** Logged out: the tab asks for a login (request code), and shows its fragment after a successful one. */
	private void loginGatedTab(int label, int requestCode, Class<?> tab) {
		open();
		tap(label);
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
		// Each gated tab starts LoginActivity for a result with its own request code: 111, 222 and
		// 333 below.
		assertEquals(requestCode, asked.requestCode);
		// The tab is not selected until the login result comes back.
		assertFalse(highlighted(label));
		login(PHONE, PASSWORD);
		// Delivering RESULT_OK for that request switches to the tab; login beforehand makes the
		// app state logged in.
		shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(highlighted(label) && !highlighted(R.id.tv_shouye));
		assertTrue(tab.isInstance(lastTab()) && lastTab().isVisible());
		assertFalse(main.findViewById(R.id.banner_gallery).isShown());
	}

	@Test
	public void cailikeTabAfterLogin() {
		loginGatedTab(R.id.tv_cailike, 111, CailikeFragment.class);
	}

	@Test
	public void shouyiTabAfterLogin() {
		loginGatedTab(R.id.tv_shouyi, 222, ShouyiFragment.class);
	}

	@Test
	public void mineTabAfterLogin() {
		loginGatedTab(R.id.tv_mine, 333, MineFragment.class);
	}

	private static ClipboardManager clipboard() {
		return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
	}

	/** Copies text, sends MainActivity to the background and back; returns the dialog it shows. */
	private AlertDialog backWithClipboard(String text) {
		// Opening only when needed lets one test call this several times against the same
		// activity.
		if (main == null) open();
		clipboard().setText(text);
		// Pause, stop, restart and resume is the return-to-foreground path that reads the
		// clipboard and shows the dialog.
		controller.pause().stop().restart().resume();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String shown(AlertDialog d) {
		return ((TextView) d.findViewById(R.id.text_banben_number)).getText().toString();
	}

	@Test
	public void clipboardTextIsOfferedOnceOnReturn() {
		AlertDialog d = backWithClipboard("蓝牙耳机 降噪 长续航");
		assertTrue(d.isShowing());
		assertEquals("蓝牙耳机 降噪 长续航", shown(d));
		// The offer empties the clipboard, and only one shown dialog carries text_banben_number,
		// so the text is offered once.
		assertEquals("", clipboard().getText().toString());
		int offers = 0;
		for (android.app.Dialog s : ShadowDialog.getShownDialogs()) if (s.findViewById(R.id.text_banben_number) != null) offers++;
		assertEquals(1, offers);
	}

	@Test
	public void taobaoCodeOffersOnlyTheBracketedName() {
		// From text containing a 【】 pair only what lies between the brackets is offered; text
		// without brackets is offered whole.
		assertEquals("夏日连衣裙", shown(backWithClipboard("复制这条信息￥AbC123￥后打开手机淘宝【夏日连衣裙】")));
		assertEquals("复制这条信息没有括号的文字", shown(backWithClipboard("复制这条信息没有括号的文字")));
	}

	@Test
	public void clipboardDialogSearchOpensSearch() {
		AlertDialog d = backWithClipboard("运动鞋");
		// The confirm button closes the dialog and starts Activity_seek2 with the text as the
		// sousou extra.
		d.findViewById(R.id.dialog_text_bugeng).performClick();
		assertFalse(d.isShowing());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Activity_seek2.class.getName(), next.getComponent().getClassName());
		assertEquals("运动鞋", next.getStringExtra("sousou"));
	}

	@Test
	public void clipboardDialogCancelCloses() {
		AlertDialog d = backWithClipboard("运动鞋");
		// The other button only closes the dialog; no activity is started.
		d.findViewById(R.id.dialog_text_geng).performClick();
		assertFalse(d.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	private boolean back() {
		// Calls onKeyDown directly; the return value says whether the key was consumed.
		return main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	@SuppressWarnings("removal")
	public void backTwiceExits() {
		open();
		// The first Back is consumed and only shows a centred 再按一次退出 toast.
		assertTrue(back());
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
		assertFalse(main.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// This manager allows every permission but turns System.exit into an exception, so the
		// test can read the exit status without the JVM stopping; finally puts the previous
		// manager back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission p) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		String exit = null;
		try {
			back();
		} catch (SecurityException e) {
			exit = e.getMessage();
		} finally {
			System.setSecurityManager(before);
		}
		// The second Back calls System.exit(0) and also finishes the activity.
		assertEquals("exit 0", exit);
		assertTrue(main.isFinishing());
	}

	/**
	 * The network going down for the requests to paths (every request when none is named): from now on they wait at
	 * their connection until back(), and then fail as on a dead line (the request's onFailure). Lets a test leave a
	 * screen while its requests are still out.
	 */
	public static final class Offline {
		/**
		 * The selector in force before this one, put back by back().
		 */
		private final ProxySelector before = ProxySelector.getDefault();
		/**
		 * Released once by back(); every held request waits on it.
		 */
		private final CountDownLatch line = new CountDownLatch(1);
		/** Requests that failed so far. */
		public final AtomicInteger failed = new AtomicInteger();

		public Offline(String... paths) {
			ProxySelector.setDefault(new ProxySelector() {
				@Override
				public List<Proxy> select(URI uri) {
					// With no paths every request is held; otherwise only those whose URI path
					// ends with one of them.
					boolean held = paths.length == 0;
					for (String p : paths) held |= uri.getPath().endsWith(p);
					// Other requests connect directly, without a proxy.
					if (!held) return Collections.singletonList(Proxy.NO_PROXY);
					try {
						line.await();
					} catch (InterruptedException e) {
						// Restores the interrupt flag so the thread's owner can still see it.
						Thread.currentThread().interrupt();
					}
					failed.incrementAndGet();
					// Once released, the selector throws instead of returning a proxy, which ends
					// that request's connection attempt.
					throw new IllegalArgumentException("offline");
				}

				@Override
				public void connectFailed(URI uri, SocketAddress sa, IOException e) {
				}
			});
		}

		/** The network comes back: the held requests fail, and their callbacks run on the main thread. */
		public void back() {
			line.countDown();
			// every request sent so far fails, even one whose thread has not reached its connection yet
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				try {
					// Waits up to 10 s for each thread named HttpUtils to end, so every failure is
					// posted before the main looper is idled.
					if ("HttpUtils".equals(t.getName())) t.join(10000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			// The old selector goes back before idling, so callbacks and later requests connect
			// normally.
			ProxySelector.setDefault(before);
			// Idling runs the failure callbacks that were posted to the main thread.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void loginPromptOpensLogin() {
		open();
		// With these arguments the dialog asks for a login, and its confirm button opens
		// LoginActivity.
		DialogFu.dialogName(main, "复制的文字", 0);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("请登录使用此功能", shown(d));
		d.findViewById(R.id.dialog_text_bugeng).performClick();
		assertFalse(d.isShowing());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recreatedMainHoldsOneOfEachTab() {
		login(PHONE, PASSWORD);
		open();
		tap(R.id.tv_shouyi);
		controller.recreate();
		main = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.container);
		// After recreation the container holds a single page.
		assertEquals(1, tabs.getChildCount());
		tap(R.id.tv_shouyi);
		// Tapping the tab again adds a second page, and its show_shouyi_view holds one child, not
		// a duplicate.
		assertEquals(2, tabs.getChildCount());
		assertEquals(1, ((ViewGroup) tabs.getChildAt(1).findViewById(R.id.show_shouyi_view)).getChildCount());
	}

	@Test
	public void shouyiRepliesFailingAfterLeavingAreDropped() {
		login(PHONE, PASSWORD);
		open();
		// Only the two income requests are held; the page is destroyed while they are out, and
		// back() in finally lets them fail.
		Offline off = new Offline("home/cc/z_s", "home/cc/get_m_credit");
		try {
			tap(R.id.tv_shouyi);
			ViewGroup records = (ViewGroup) main.findViewById(R.id.show_shouyi_view);
			assertTrue(idleUntil(() -> records.getChildCount() > 0 && ((android.widget.ListView) records.getChildAt(0).findViewById(R.id.listview_shouyi_all)).getAdapter() != null));
			controller.pause().stop().destroy();
		} finally {
			off.back();
		}
		// At least two held requests failed after the activity was destroyed, and the test still
		// ends without an error.
		assertTrue(off.failed.get() >= 2);
	}
}
