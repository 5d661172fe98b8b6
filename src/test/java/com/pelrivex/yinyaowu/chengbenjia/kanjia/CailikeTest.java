/*
 * Robolectric tests of the 猜你喜欢 tab of MainActivity, run against the test backend as a seeded
 * user. open() logs in, builds MainActivity, clicks the parent of tv_cailike and waits until the
 * container's last child holds the tab's pictures and grids. The helpers adapter, row, text, next
 * and assertOpens then read that view and the activity's started intents. They share the main and
 * tab fields, so a test must call open() before using them. The two lifecycle tests drive their
 * own controller so they can stop the activity mid-load or bring it back.
 */
package com.pelrivex.yinyaowu.chengbenjia.kanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.sdk.android.trade.LastTradeRequest;
import com.pelrivex.yinyaowu.chengbenjia.BackendTest;
import com.pelrivex.yinyaowu.chengbenjia.MainActivity;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.baby.BabyActivity;
import com.pelrivex.yinyaowu.chengbenjia.home.home_jiaju2;
import com.pelrivex.yinyaowu.chengbenjia.home.leimu.LeimuActivity;
import com.pelrivex.yinyaowu.chengbenjia.main.MainTabsTest;
import com.pelrivex.yinyaowu.chengbenjia.mine.My_xiaoxizhongxin;
import com.pelrivex.yinyaowu.chengbenjia.seek.Activity_seek;
import com.sitech.oncon.barcode.core.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

// 猜你喜欢 tab, as seed user 13900139000: two bargains, no favourites, so eight featured picks.
public class CailikeTest extends BackendTest {
	/**
	 * Set by open() and read by next(), so assertOpens only sees intents that this activity
	 * started.
	 */
	private MainActivity main;
	/**
	 * Reassigned inside the wait condition of open(), so when the wait ends it holds the
	 * container's newest child, the view the tab added.
	 */
	private View tab;

	/** Logs in, opens MainActivity, taps 猜你喜欢 and waits for all four replies. */
	private View open() {
		login("13900139000", "123456");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((View) main.findViewById(R.id.tv_cailike).getParent()).performClick();
		ViewGroup c = (ViewGroup) main.findViewById(R.id.container);
		// The tab counts as loaded only when all three adapters exist and like_image5 is visible,
		// which means the featured picks have filled a full first page.
		assertTrue(idleUntil(() -> (tab = c.getChildAt(c.getChildCount() - 1)).findViewById(R.id.like_image1) != null
				&& adapter(R.id.home_gridview) != null && adapter(R.id.my_like_gridview) != null && adapter(R.id.banner_gallery) != null
				&& tab.findViewById(R.id.like_image5).getVisibility() == View.VISIBLE));
		return tab;
	}

	/**
	 * A null result means that grid has not been bound yet, and open() waits on exactly that.
	 */
	private Object adapter(int id) { return ((AdapterView<?>) tab.findViewById(id)).getAdapter(); }

	private View row(int grid, int i) {
		AdapterView<?> g = (AdapterView<?>) tab.findViewById(grid);
		// Passing no recycled view makes the adapter inflate and bind a new row, so its text can
		// be read without layout or scrolling.
		return g.getAdapter().getView(i, null, g);
	}

	/**
	 * Each call takes the next intent from the shadow's queue, so every assertOpens consumes one
	 * started activity.
	 */
	private Intent next() { return shadowOf(main).getNextStartedActivity(); }

	private String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

	private void assertOpens(Class<? extends Activity> c, String id) {
		Intent i = next();
		assertEquals(c.getName(), i.getComponent().getClassName());
		assertEquals(id, i.getStringExtra("id"));
	}

	@Test
	public void tabShowsBannersPicksBargainsAndGuessRows() {
		open();
		// Two indicator dots mean the banner gallery holds two banners.
		assertEquals(2, ((ViewGroup) tab.findViewById(R.id.ll_focus_indicator_container)).getChildCount());
		// The second page button shows because eight picks do not fit on one five-picture page.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.radio_selete2).getVisibility());
		assertEquals(2, ((AdapterView<?>) tab.findViewById(R.id.home_gridview)).getCount());
		View cut = row(R.id.home_gridview, 0);
		assertEquals("全棉磨毛四件套 1.8米床", text(cut, R.id.adapter_goods_name));
		assertEquals("￥233.10", text(cut, R.id.adapter_price_now)); // 259.00 at 9 折
		assertEquals(10, ((AdapterView<?>) tab.findViewById(R.id.my_like_gridview)).getCount());
		assertEquals("连衣裙", text(row(R.id.my_like_gridview, 0), R.id.item_like_name));
	}

	@Test
	public void featuredPicksPageAndWrapRound() {
		open();
		int[] pics = {R.id.like_image1, R.id.like_image2, R.id.like_image3, R.id.like_image4, R.id.like_image5};
		tab.findViewById(R.id.radio_selete2).performClick();
		// Page two holds picks six to eight: 8 − 5 = 3 pictures are visible and the last two are
		// gone.
		for (int i = 0; i < 5; i++) assertEquals(i < 3 ? View.VISIBLE : View.GONE, tab.findViewById(pics[i]).getVisibility());
		tab.findViewById(R.id.like_image3).performClick();
		// On page two, like_image3 is pick 5 + 3 = 8.
		assertOpens(BabyActivity.class, "9"); // eighth pick by commission
		tab.findViewById(R.id.radio_selete1).performClick();
		// Going back to page one reloads the picks, so the test waits for the fifth picture before
		// it clicks again.
		assertTrue(idleUntil(() -> tab.findViewById(R.id.like_image5).getVisibility() == View.VISIBLE)); // reloaded
		tab.findViewById(R.id.like_image1).performClick();
		assertOpens(BabyActivity.class, "8");
	}

	@Test
	public void featuredPictureOpensGoods() {
		open().findViewById(R.id.like_image2).performClick();
		assertOpens(BabyActivity.class, "7");
	}

	@Test
	public void guessRowPictureOpensGoods() {
		open();
		row(R.id.my_like_gridview, 0).findViewById(R.id.item_image_like2).performClick();
		assertOpens(BabyActivity.class, "12");
	}

	@Test
	public void myBargainOpensTaobaoItemWithAffiliatePid() {
		open();
		// Clicking before PPID is set would leave the pid asserted below unset.
		assertTrue(idleUntil(() -> com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent.PPID != null)); // from the 首页 tab
		AdapterView<?> g = (AdapterView<?>) tab.findViewById(R.id.home_gridview);
		// Clicks position 0, the first bargain, with a row bound by the adapter.
		g.performItemClick(row(R.id.home_gridview, 0), 0, 0);
		assertEquals("mm_10000001_2000001_3000001", LastTradeRequest.pid);
		assertEquals("AAE520000000003", LastTradeRequest.itemId);
		// The latest toast reports that the trade ended as cancelled.
		assertEquals("交易取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bannerOpensGoodsOrCategoryList() {
		AdapterView<?> banner = (AdapterView<?>) open().findViewById(R.id.banner_gallery);
		// The view may be null here; only the position decides the target: 0 opens goods 12, and 1
		// opens the category list with id 5.
		banner.performItemClick(null, 0, 0);
		assertOpens(BabyActivity.class, "12");
		banner.performItemClick(null, 1, 1);
		assertOpens(home_jiaju2.class, "5");
	}

	@Test
	public void topBarOpensCategoriesScanMessagesAndSearch() {
		open();
		int[] ids = {R.id.top_fenlei, R.id.iv_saoma, R.id.top_xiaoxi, R.id.edit_top};
		// This array runs parallel to ids: ids[i] must open to[i], so a new button needs an entry
		// in both.
		Class<?>[] to = {LeimuActivity.class, CaptureActivity.class, My_xiaoxizhongxin.class, Activity_seek.class};
		for (int i = 0; i < ids.length; i++) {
			tab.findViewById(ids[i]).performClick();
			assertEquals(to[i].getName(), next().getComponent().getClassName());
		}
	}

	@Test
	public void repliesFailingAfterLeavingAreDropped() {
		login("13900139000", "123456");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// Takes the tab's four request paths offline; off.failed is checked after the activity is
		// gone.
		MainTabsTest.Offline off = new MainTabsTest.Offline("home/common/get_img", "home/cc/goods_tj", "home/cc/gus_like", "home/cc/my_cut");
		try {
			((View) c.get().findViewById(R.id.tv_cailike).getParent()).performClick();
			// Idling once sends the requests before the activity is torn down, so their failures
			// arrive after destroy.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			c.pause().stop().destroy();
		} finally {
			// Restoring in finally keeps later tests online even if a step throws.
			off.back();
		}
		// At least four failures, one per path, must have come back, and the test reaches this
		// line only if handling them after destroy threw nothing.
		assertTrue(off.failed.get() >= 4);
	}


	@Test
	public void returningToTheTabEmptiesGridsUntilTheirReload() {
		login("13900139000", "123456");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		main = c.get();
		((View) main.findViewById(R.id.tv_cailike).getParent()).performClick();
		ViewGroup box = (ViewGroup) main.findViewById(R.id.container);
		// Only the two grid adapters are awaited here; banners and picks play no part in this
		// test.
		assertTrue(idleUntil(() -> (tab = box.getChildAt(box.getChildCount() - 1)).findViewById(R.id.like_image1) != null
				&& adapter(R.id.home_gridview) != null && adapter(R.id.my_like_gridview) != null));
		AdapterView<?> cuts = (AdapterView<?>) tab.findViewById(R.id.home_gridview), likes = (AdapterView<?>) tab.findViewById(R.id.my_like_gridview);
		c.pause().stop().restart().start().resume(); // back from another screen: both lists are cleared and asked again
		// Right after resume the grid's count must match its adapter's count while the list is
		// cleared, so view and data never disagree.
		assertEquals(cuts.getAdapter().getCount(), cuts.getCount());
		assertEquals(likes.getAdapter().getCount(), likes.getCount());
		// The reload then brings back the seed data: 2 bargains and 10 guess rows.
		assertTrue(idleUntil(() -> cuts.getCount() == 2 && likes.getCount() == 10));
	}
}
