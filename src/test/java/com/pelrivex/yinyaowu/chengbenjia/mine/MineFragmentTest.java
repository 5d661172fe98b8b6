/*
 * Robolectric tests for the mine tab of MainActivity, run with native graphics so that bitmaps
 * hold real pixels for QR decoding. openMine logs in as the given phone, builds MainActivity,
 * switches to the tab and waits for the nickname. It then keeps the entry grid in the grid field,
 * which the grid tests use. Grid positions are fixed: 0 is orders, 5 is share, 8 is password, and
 * the other positions open the screens listed in entriesProfileAndForumIconOpenTheirScreens. The
 * last two tests destroy the activity while the QR code or the profile request is still running.
 * They check that the work ends without an uncaught exception, or that the failure is counted.
 */
package com.pelrivex.yinyaowu.chengbenjia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.trade.LastTradeRequest;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelrivex.yinyaowu.chengbenjia.BackendTest;
import com.pelrivex.yinyaowu.chengbenjia.Fragment.MineFragment;
import com.pelrivex.yinyaowu.chengbenjia.MainActivity;
import com.pelrivex.yinyaowu.chengbenjia.main.MainTabsTest;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.luntan.Luntan_Activity;
import com.pelrivex.yinyaowu.chengbenjia.mine.shouyi.paihang_NYR;
import com.pelrivex.yinyaowu.chengbenjia.mine.ziliao.mime_ziliao;
import com.pelrivex.yinyaowu.chengbenjia.mine.ziliao.ziliao_password;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// The 我的 tab (MineFragment in MainActivity), behind login: profile header, referral QR code, the nine entries.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineFragmentTest extends BackendTest {
	private MainActivity main;
	/**
	 * Set by openMine; the grid tests must call it first.
	 */
	private GridView grid;

	/** Logs in, opens the app, taps the 我的 tab and waits for the profile of nickname. */
	private void openMine(String phone, String nickname) {
		login(phone, PASSWORD);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((View) main.findViewById(R.id.iv_mine).getParent()).performClick();
		// The nickname shows that the profile reply has been applied to the header.
		assertTrue(idleUntil(() -> nickname.equals(text(R.id.text_tui_name))));
		grid = main.findViewById(R.id.grid);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private String next() {
		// Takes the next started activity off the queue.
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void profileHeaderShowsReferralsAndQrCode() throws Exception {
		openMine(PHONE, "演示用户");
		assertEquals("直接影响力：1", text(R.id.text_xiaji1));
		assertEquals("间接影响力：1", text(R.id.text_xiaji2));
		ImageView qr = main.findViewById(R.id.erweima);
		assertTrue(idleUntil(() -> qr.getDrawable() != null));
		Bitmap b = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		int w = b.getWidth(), h = b.getHeight();
		int[] px = new int[w * h];
		// The pixels are read into an ARGB array and decoded with ZXing, which checks that the
		// encoded link carries this user's phone.
		b.getPixels(px, 0, w, 0, 0, w, h);
		assertEquals("http://app.shop-rebate.example/index.php/home/app/register/phone/" + PHONE,
				new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText());
	}

	@Test
	public void levelTextOfEachCard() {
		// Each user has a different card level. Calling openMine for each one logs in again and
		// builds a new MainActivity.
		String[][] users = {{PHONE, "演示用户", "普通会员"}, {"13900139000", "小美", "金卡会员"}, {"13700137000", "阿强", "钻石会员"}};
		for (String[] u : users) {
			openMine(u[0], u[1]);
			assertEquals(u[2], text(R.id.text_card));
		}
	}

	@Test
	public void ordersBindTaobaoFirstThenOpenTheOrdersPage() {
		openMine(PHONE, "演示用户");
		// Without a login session, the first tap shows a cancelled authorisation. With a session
		// set, the tap binds the account. The third tap opens the orders page through the trade
		// service.
		grid.performItemClick(null, 0, 0);
		assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
		LoginService.setSession(new Session("2088001", "tb_demo", "http://app.shop.example/pic/tb.png", 1L));
		try {
			grid.performItemClick(null, 0, 0);
			assertTrue(idleUntil(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			// The session is cleared in finally so it cannot leak into other tests.
			LoginService.setSession(null);
		}
		grid.performItemClick(null, 0, 0);
		assertEquals("TradeService.show", LastTradeRequest.call);
		assertEquals("MyOrdersPage(0, true)", LastTradeRequest.page);
		assertEquals("取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareToWeChatChatAndMoments() {
		openMine(PHONE, "演示用户");
		String[] items = {"微信", "朋友圈"};
		int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
		for (int i = 0; i < 2; i++) {
			grid.performItemClick(null, 5, 5);
			// Position 5 opens a share dialog. The item with this text is found by searching the
			// dialog's views, then tapped.
			byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), items[i]).performClick();
			// The request most recently recorded by WXAPIFactory, which shows the scene and the
			// message that were sent.
			SendMessageToWX.Req req = WXAPIFactory.lastReq;
			assertEquals(scenes[i], req.scene);
			assertEquals("http://app.shop-rebate.example/home/app/register/phone/" + PHONE, req.message.mediaObject.webpageUrl);
			assertEquals("使用诚本家，网购不败家", req.message.title);
			assertTrue(req.message.thumbData.length > 0);
		}
	}

	@Test
	public void entriesProfileAndForumIconOpenTheirScreens() {
		openMine(PHONE, "演示用户");
		// The index is the grid position. Null marks positions tested elsewhere: 0 is orders and 5
		// is share. Position 8 is checked after the loop.
		Class<?>[] to = {null, My_shoucang.class, My_shouyi.class, My_kanjia.class, paihang_NYR.class, null,
				My_dingyue.class, My_xiaoxizhongxin.class};
		for (int i = 1; i < to.length; i++)
			if (to[i] != null) {
				grid.performItemClick(null, i, i);
				Intent next = shadowOf(main).getNextStartedActivity();
				assertEquals(to[i].getName(), next.getComponent().getClassName());
				// The ranking screen at position 4 must also be given type 1.
				if (i == 4) assertEquals("1", next.getStringExtra("type"));
			}
		grid.performItemClick(null, 8, 8);
		Intent pass = shadowOf(main).getNextStartedActivity();
		assertEquals(ziliao_password.class.getName(), pass.getComponent().getClassName());
		assertEquals("pass", pass.getStringExtra("flag"));
		main.findViewById(R.id.ll_ziliao).performClick();
		assertEquals(mime_ziliao.class.getName(), next());
		main.findViewById(R.id.image_touxiang).performClick();
		assertEquals(mime_ziliao.class.getName(), next());
		main.findViewById(R.id.right_top_to).performClick();
		assertEquals(Luntan_Activity.class.getName(), next());
	}

	private static View byText(View v, String text) {
		// Depth-first search that returns the first text view with exactly this text, or null.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = byText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	@Test
	public void recycledCellShowsItsOwnEntry() {
		openMine(PHONE, "演示用户");
		Adapter a = grid.getAdapter();
		// The view made for position 0 is passed in as convertView. This checks that the adapter
		// rebinds both text and icon for position 1 when it reuses a cell.
		View cell = a.getView(1, a.getView(0, null, grid), grid);
		assertEquals("我的收藏", ((TextView) cell.findViewById(R.id.item_mine_tv)).getText().toString());
		assertEquals(R.mipmap.mine_04, shadowOf(((ImageView) cell.findViewById(R.id.item_mine_iv)).getDrawable()).getCreatedFromResId());
	}

	private static int qrFiles() {
		// Counts files whose names start with qr_ in the internal and external files directories;
		// either directory may be missing.
		int n = 0;
		for (java.io.File dir : new java.io.File[] {RuntimeEnvironment.getApplication().getFilesDir(), RuntimeEnvironment.getApplication().getExternalFilesDir(null)})
			if (dir != null && dir.list() != null) for (String f : dir.list()) if (f.startsWith("qr_")) n++;
		return n;
	}

	private static boolean qrThreadRunning() {
		// True while any thread runs code of a nested or anonymous class of MineFragment,
		// recognised by the $ after the class name in a stack frame.
		for (StackTraceElement[] s : Thread.getAllStackTraces().values())
			for (StackTraceElement f : s) if (f.getClassName().startsWith(MineFragment.class.getName() + "$")) return true;
		return false;
	}

	@Test
	public void qrCodeFinishedAfterLeavingIsDropped() {
		Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Records exceptions thrown on background threads, which would otherwise go unnoticed, so
		// the test can assert that none happened.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		try {
			login(PHONE, PASSWORD);
			int old = qrFiles();
			ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
			main = c.get();
			((View) main.findViewById(R.id.iv_mine).getParent()).performClick();
			assertTrue(idleUntil(() -> "演示用户".equals(text(R.id.text_tui_name)))); // the QR code is being made now
			c.pause().stop().destroy();
			// Waits until the new QR file has been written and its thread has ended, both after
			// the activity was destroyed.
			assertTrue(idleUntil(() -> qrFiles() > old && !qrThreadRunning()));
		} finally {
			// The previous handler is restored even when the test fails.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertNull(crash[0]);
	}

	@Test
	public void repliesFailingAfterLeavingAreDropped() {
		login(PHONE, PASSWORD);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// Offline is set after setup, so only the profile request made when the tab opens fails.
		MainTabsTest.Offline off = new MainTabsTest.Offline("home/user/get_user_msg");
		try {
			((View) c.get().findViewById(R.id.iv_mine).getParent()).performClick();
			// Idling lets the request go out before the activity is torn down.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			c.pause().stop().destroy();
		} finally {
			off.back();
		}
		// The failure must have been counted, which shows the reply came back after the teardown.
		assertTrue(off.failed.get() >= 1);
	}
}
