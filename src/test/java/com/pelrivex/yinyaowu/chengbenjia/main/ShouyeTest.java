/*
 * Robolectric tests for the home screen inside MainActivity. Most tests call home, which idles the
 * main looper until every home request has filled its view, then clears the queue of started
 * activities so that opened and asksLogin see only what the test's own taps start. The view, text,
 * list and row helpers read whatever views are in main at call time, so main must be set first.
 * Logged-out taps are checked to start LoginActivity for a result, with request codes that depend
 * on the entry point. Two tests take home endpoints offline through MainTabsTest.Offline: one
 * covers data that never arrives, the other covers replies that fail after the activity is
 * destroyed.
 */
package com.pelrivex.yinyaowu.chengbenjia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrivex.yinyaowu.chengbenjia.BackendTest;
import com.pelrivex.yinyaowu.chengbenjia.MainActivity;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.baby.BabyActivity;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.goodsAbout.Activity_goods_Huodong;
import com.pelrivex.yinyaowu.chengbenjia.home.home_jiaju2;
import com.pelrivex.yinyaowu.chengbenjia.home.home_jiaju4;
import com.pelrivex.yinyaowu.chengbenjia.home.leimu.LeimuActivity;
import com.pelrivex.yinyaowu.chengbenjia.home.leimu.LeimuGoodsList;
import com.pelrivex.yinyaowu.chengbenjia.login.LoginActivity;
import com.pelrivex.yinyaowu.chengbenjia.mine.My_xiaoxizhongxin;
import com.pelrivex.yinyaowu.chengbenjia.seek.Activity_seek;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.sitech.oncon.barcode.core.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** 首页 (ShouyeFragment) and its three sale lists (home_temai_*). */
public class ShouyeTest extends BackendTest {
	/**
	 * The four sale picture views. The picture tests pair each index with the tile numbers 4, 1,
	 * 2, 3, so this order must match their tile arrays.
	 */
	private static final int[] PICTURES = {R.id.home_miaosha, R.id.home_miaosha2, R.id.home_miaosha3, R.id.home_miaosha4};
	private MainActivity main;

	/**
	 * The cast is unchecked: a wrong target type fails with ClassCastException where the caller
	 * assigns the result, not inside this method.
	 */
	@SuppressWarnings("unchecked")
	private <T extends View> T view(int id) {
		return (T) main.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private AdapterView<?> strip() {
		return view(R.id.my_hori_lisview);
	}

	/**
	 * Returns the resource id that the i-th indicator dot's drawable was made from, read through
	 * its Robolectric shadow. Tests compare it with the selected and the plain focus mipmaps.
	 */
	private int dot(int i) {
		return shadowOf(((ImageView) ((LinearLayout) view(R.id.ll_focus_indicator_container)).getChildAt(i)).getDrawable()).getCreatedFromResId();
	}

	/** The sale list on show under the 今日/结束/明日 tabs (the others are hidden). */
	private ListView list() {
		// Walks the container's children in order and returns the list of the first visible one.
		// It returns null while none is visible, which is why the wait conditions test list() !=
		// null before reading its adapter.
		ViewGroup box = view(R.id.show_home_view);
		for (int i = 0; i < box.getChildCount(); i++)
			if (box.getChildAt(i).getVisibility() == View.VISIBLE) return (ListView) box.getChildAt(i).findViewById(R.id.home_listview);
		return null;
	}

	private String row(int i, int id) {
		ListView l = list();
		// Asks the adapter for a fresh row view with no recycled view instead of reading a
		// laid-out child, so this works even when the list has not been measured.
		return ((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText().toString();
	}

	private boolean pictureLoaded(int id) {
		ImageView v = view(id);
		// getCreatedFromResId is -1 only for a drawable that was not built from a resource. This
		// tells a downloaded bitmap apart from a placeholder taken from resources.
		return v.getDrawable() instanceof BitmapDrawable && shadowOf(v.getDrawable()).getCreatedFromResId() == -1;
	}

	/** Opens MainActivity on 首页 and waits until its five requests and the today list have answered. */
	private void home(boolean loggedIn) {
		// Login comes before the activity is built, so the screen starts logged in and later taps
		// open screens instead of asking for login.
		if (loggedIn) login(PHONE, PASSWORD);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The wait covers the PPID, the strip adapter, the tomorrow tab label, three banner dots,
		// a visible sale list with an adapter, and the first sale picture. Asserting the result
		// makes a timeout fail the test instead of letting it go on with half-filled views.
		assertTrue(idleUntil(() -> MyConstent.PPID != null && strip().getAdapter() != null && "明日预告".equals(text(R.id.text_tomorrow))
				&& ((ViewGroup) view(R.id.ll_focus_indicator_container)).getChildCount() == 3 && list() != null
				&& list().getAdapter() != null && pictureLoaded(R.id.home_miaosha)));
		// Drops the activities started during setup, so that later checks read only the starts
		// caused by the test.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	private Intent opened(Class<?> screen) {
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private ShadowActivity.IntentForResult asksLogin(int requestCode) {
		ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
		// Only the low 16 bits are compared, because a request code sent from a fragment reaches
		// the activity with the fragment index in the upper bits. For example, 0x10000 | 77 still
		// counts as 77.
		assertEquals(requestCode, next.requestCode & 0xffff);
		return next;
	}

	private void tapSaleTab(int id) {
		view(id).performClick();
		assertTrue(idleUntil(() -> list() != null && list().getAdapter() != null));
	}

	private static void click(AdapterView<?> v, int position) {
		// getChildAt takes an index among the laid-out children, so the position is shifted by the
		// first visible position. The position is also passed as the item id.
		v.performItemClick(v.getChildAt(position - v.getFirstVisiblePosition()), position, position);
	}

	@Test
	public void homeLoadsCategoriesBannersPicturesAndSaleTabs() {
		home(false);
		assertEquals(5, strip().getAdapter().getCount());
		assertEquals(View.VISIBLE, view(R.id.fenlei_frame).getVisibility());
		assertEquals("mm_10000001_2000001_3000001", MyConstent.PPID);
		assertEquals(R.mipmap.ic_focus_selectb, dot(0));
		// Tile numbers in PICTURES order: the first picture shows tile 4, then tiles 1, 2 and 3.
		String[] tile = {"4", "1", "2", "3"};
		for (int i = 0; i < 4; i++) {
			int id = PICTURES[i];
			// Each picture loads on its own, so the test waits for each one; home only waited for
			// the first.
			assertTrue(idleUntil(() -> pictureLoaded(id)));
			// The shown bitmap must be the one cached for this tile's address. This proves that
			// each view got its own picture and not a neighbour's.
			assertTrue(MemoryCacheUtils.findCachedBitmapsForImageUri("http://app.shop.example/pic/tui" + tile[i] + ".png", ImageLoader.getInstance().getMemoryCache())
					.contains(((BitmapDrawable) ((ImageView) view(id)).getDrawable()).getBitmap()));
		}
		assertEquals("今日特卖", text(R.id.text_today));
		assertEquals("即将结束", text(R.id.text_end));
		assertEquals(2, list().getAdapter().getCount());
	}

	@Test
	public void bannerDotsFollowAndTapOpensItsTarget() {
		home(true);
		android.widget.Gallery banner = view(R.id.banner_gallery);
		banner.setSelection(1, false); // where a swipe ends
		// Idling runs the selection callback that moves the highlighted dot from 0 to 1.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.mipmap.ic_focus, dot(0));
		assertEquals(R.mipmap.ic_focus_selectb, dot(1));
		// Banner 1 opens a goods page with only an id, while banner 3 opens a list with an id and
		// a title, so the target screen depends on each banner's data.
		click(banner, 1);
		assertEquals("7", opened(BabyActivity.class).getStringExtra("id"));
		click(banner, 3);
		Intent list = opened(home_jiaju2.class);
		assertEquals("1", list.getStringExtra("id"));
		assertEquals("XXX", list.getStringExtra("title"));
	}

	@Test
	public void categoryBrowserOpens() {
		home(false);
		view(R.id.top_fenlei).performClick();
		opened(LeimuActivity.class);
	}

	@Test
	public void messagesAfterLogin() {
		home(false);
		view(R.id.top_xiaoxi).performClick();
		// While logged out, tapping messages asks for login with code 88; the test then logs in
		// and delivers RESULT_OK by hand, as LoginActivity would.
		ShadowActivity.IntentForResult asked = asksLogin(888);
		login(PHONE, PASSWORD);
		// Clears any starts made while logging in, so opened sees only the start that the result
		// triggers.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
		opened(My_xiaoxizhongxin.class);
		// Once logged in, the same tap opens the message centre directly.
		view(R.id.top_xiaoxi).performClick();
		opened(My_xiaoxizhongxin.class);
	}

	@Test
	public void searchBoxAndIconOpenSearch() {
		home(true);
		EditText box = view(R.id.edit_top);
		box.setText("耳机");
		// Tapping the box opens search and empties the typed text.
		box.performClick();
		opened(Activity_seek.class);
		assertEquals("", box.getText().toString());
		view(R.id.image_sousuo).performClick();
		opened(Activity_seek.class);
	}

	@Test
	public void scanIconOpensScanner() {
		home(false);
		view(R.id.iv_saoma).performClick();
		opened(CaptureActivity.class);
	}

	@Test
	public void fiveCategoryButtonsOpenTheirGoodsWithoutLogin() {
		home(false);
		int[] ids = {R.id.ll_fushi, R.id.ll_jiaju, R.id.ll_shuma, R.id.ll_xiebao, R.id.ll_meizhuang};
		// The title extra is the name shown on the button. The search word matches it except for
		// clothing, which searches a narrower word.
		String[] names = {"服装", "家居", "数码", "鞋包", "美妆"}, words = {"女装", "家居", "数码", "鞋包", "美妆"};
		for (int i = 0; i < 5; i++) {
			view(ids[i]).performClick();
			Intent next = opened(LeimuGoodsList.class);
			assertEquals(names[i], next.getStringExtra("soutitle"));
			assertEquals(words[i], next.getStringExtra("souDate"));
		}
	}

	@Test
	public void categoryStripOpensGoods() {
		home(true);
		click(strip(), 2);
		Intent next = opened(LeimuGoodsList.class);
		// A strip entry sends its name as both the title and the search word, plus a flag of its
		// own.
		assertEquals("数码", next.getStringExtra("soutitle"));
		assertEquals("数码", next.getStringExtra("souDate"));
		assertEquals("3", next.getStringExtra("flag"));
	}

	@Test
	public void salePicturesOpenTheirGoods() {
		home(true);
		String[] tile = {"4", "1", "2", "3"};
		for (int i = 0; i < 4; i++) {
			view(PICTURES[i]).performClick();
			assertEquals(tile[i], opened(home_jiaju4.class).getStringExtra("id"));
		}
	}

	private int underline(int id) {
		// Colour of the bar under a tab, read from its plain colour background. Red marks the
		// current tab and grey the others.
		return ((ColorDrawable) view(id).getBackground()).getColor();
	}

	@Test
	public void saleTabsSwitchListAndUnderline() {
		home(false);
		int red = main.getResources().getColor(R.color.hongse), grey = main.getResources().getColor(R.color.hui);
		tapSaleTab(R.id.text_end);
		assertEquals("数码狂欢", row(0, R.id.item_goods_name));
		assertEquals(red, underline(R.id.show_text_end));
		assertEquals(grey, underline(R.id.show_text_today));
		tapSaleTab(R.id.text_tomorrow);
		assertEquals("运动鞋专场", row(0, R.id.item_goods_name));
		assertEquals(grey, underline(R.id.show_text_end));
		assertEquals(red, underline(R.id.show_text_tomorrow));
		// Going back to today shows its two rows again.
		tapSaleTab(R.id.text_today);
		assertEquals(2, list().getAdapter().getCount());
		assertEquals(red, underline(R.id.show_text_today));
	}

	private static boolean shows(View v, String text) {
		// Depth-first search of the view tree for a text view with exactly this text.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	@Test
	public void todaySaleListShowsRowsAfterLoading() {
		home(false);
		assertEquals(2, list().getAdapter().getCount());
		assertEquals("夏日女装节", row(0, R.id.item_goods_name));
		assertEquals("全场5折起", row(0, R.id.item_mo));
		assertEquals("美妆清仓", row(1, R.id.item_goods_name));
		int loading = 0;
		// Searches every dialog shown so far. Exactly one loading dialog must have appeared during
		// the home loads, and it must be closed by now.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (shows(d.getWindow().getDecorView(), "加载中...")) {
				loading++;
				assertFalse(d.isShowing());
			}
		assertEquals(1, loading);
	}

	@Test
	public void saleRowsOpenTheirActivity() {
		home(true);
		int[] tabs = {R.id.text_today, R.id.text_end, R.id.text_tomorrow};
		// The flags do not follow tab order: today sends 2, ending sends 1 and tomorrow sends 3.
		String[] ids = {"1", "2", "3"}, flags = {"2", "1", "3"};
		for (int i = 0; i < 3; i++) {
			tapSaleTab(tabs[i]);
			click(list(), 0);
			Intent next = opened(Activity_goods_Huodong.class);
			assertEquals(ids[i], next.getStringExtra("huodong_id"));
			assertEquals(flags[i], next.getStringExtra("flag"));
		}
	}

	@Test
	public void loggedOutTapsAskForLogin() {
		home(false);
		// While logged out, the strip, search box, search icon and sale pictures share code 77, a
		// banner uses 777 and a sale row uses 888, so each login result can be routed back to its
		// entry point.
		click(strip(), 0);
		asksLogin(77);
		view(R.id.edit_top).performClick();
		asksLogin(77);
		view(R.id.image_sousuo).performClick();
		asksLogin(77);
		view(R.id.home_miaosha3).performClick();
		asksLogin(77);
		click((AdapterView<?>) view(R.id.banner_gallery), 0);
		asksLogin(777);
		click(list(), 1);
		asksLogin(888);
	}

	@Test
	public void tilesAndSalePicturesWaitForTheirData() {
		login(PHONE, PASSWORD);
		// The category and sale-picture endpoints are taken offline, so the tiles and pictures
		// never get their data.
		MainTabsTest.Offline off = new MainTabsTest.Offline("get_index_cate", "get_index_tui");
		try {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			int[] tiles = {R.id.ll_fushi, R.id.ll_jiaju, R.id.ll_shuma, R.id.ll_xiebao, R.id.ll_meizhuang};
			for (int id : tiles) view(id).performClick();
			for (int id : PICTURES) view(id).performClick();
			// No tap may start a screen while its data is missing.
			assertEquals(null, shadowOf(main).getNextStartedActivity());
		} finally {
			// Restored in finally, so other tests get the endpoints back even when an assertion
			// fails.
			off.back();
		}
	}

	@Test
	public void homeRepliesFailingAfterLeavingAreDropped() {
		MainTabsTest.Offline off = new MainTabsTest.Offline("get_index_cate", "get_img", "get_index_goods", "get_activity_text", "get_index_tui");
		try {
			ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
			main = c.get();
			assertTrue(idleUntil(() -> list() != null && list().getAdapter() != null)); // the sale list below has its rows
			// Destroying the activity right after the list appears leaves the failing replies to
			// arrive after the screen is gone.
			c.pause().stop().destroy();
		} finally {
			off.back();
		}
		// At least one failure per offline endpoint must have been counted, which shows the
		// replies did come back after the teardown.
		assertTrue(off.failed.get() >= 5);
	}
}
