/*
 * Opens the sale page with a huodong_id and a flag, then checks its name, status text, countdown,
 * HTML description and goods grid. It also covers the top-bar controls and the login gate on goods
 * and messages. The last test hosts each sale-tab fragment in a bare FragmentActivity. It uses
 * GoodsListTest.Net to fail the list request twice: once while the tab is shown, and once after
 * the tab's screen is destroyed.
 */
package com.pelrivex.yinyaowu.chengbenjia.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import cn.iwgang.countdownview.CountdownView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.baby.BabyActivity;
import com.pelrivex.yinyaowu.chengbenjia.goodsAbout.Activity_goods_Huodong;
import com.pelrivex.yinyaowu.chengbenjia.home.home_temai_end;
import com.pelrivex.yinyaowu.chengbenjia.home.home_temai_today;
import com.pelrivex.yinyaowu.chengbenjia.home.home_temai_tomo;
import com.pelrivex.yinyaowu.chengbenjia.login.LoginActivity;
import com.pelrivex.yinyaowu.chengbenjia.mine.My_xiaoxizhongxin;
import com.pelrivex.yinyaowu.chengbenjia.seek.Activity_seek;
import com.pelrivex.yinyaowu.chengbenjia.utils.MyGridView;
import com.sitech.oncon.barcode.core.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

// The sale page opened from a row of the home sale tabs (huodong_id, flag).
public class HuodongTest extends GoodsBase {

	private static Activity_goods_Huodong sale(String id, String flag) {
		Activity_goods_Huodong a = open(Activity_goods_Huodong.class, "huodong_id", id, "flag", flag);
		// Returns once the first goods have reached the grid, so a test can read cells at once.
		await(() -> count(grid(a)) > 0);
		return a;
	}

	private static MyGridView grid(Activity a) {
		return (MyGridView) a.findViewById(R.id.home_listview);
	}

	/** Whether the countdown shows between h - 1 and h hours (the seed's times count from the server's reset). */
	private static boolean countsDownFrom(Activity a, int h) {
		long left = ((CountdownView) a.findViewById(R.id.goods_shop_time)).getRemainTime();
		// For h = 30, the accepted range runs from just above 104,400,000 ms up to and including
		// 108,000,000 ms. The hour of slack absorbs time that has passed since the seed.
		return left > (h - 1) * 3600000L && left <= h * 3600000L;
	}

	@Test
	public void saleShowsItsTextCountdownAndGoods() throws Exception {
		login(PHONE, PASSWORD);
		Activity_goods_Huodong a = sale("1", "1");
		assertEquals("夏日女装节", text(a, R.id.goods_shop_name));
		assertEquals("特卖活动正在进行", text(a, R.id.goods_shop_f));
		assertTrue(countsDownFrom(a, 30)); // ends 30 h after the seed
		String html = shadowOf((WebView) a.findViewById(R.id.text_content)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<p>精选连衣裙与T恤，限时特惠。</p>") && html.contains("max-width: 100%;"));
		assertEquals(Arrays.asList("森马 夏季碎花连衣裙", "李宁 纯棉短袖T恤", "雪纺长款连衣裙 度假风"), titles(grid(a)));
		assertEquals("返3.87元", text(cell(grid(a), 0), R.id.adapter_putong));
		assertEquals("钻石会员", text(cell(grid(a), 0), R.id.adapter_baijin_name));
		PullToRefreshScrollView s = (PullToRefreshScrollView) a.findViewById(R.id.my_scrollview);
		// Pulling down reloads page one. Three rows afterwards means the reload did not append.
		pullAndWait(s, true);
		assertEquals(3, count(grid(a)));
		// The sale has one page, so pulling up raises the end-of-data toast.
		pull(s, false);
		awaitToast("数据已经加载完毕");
	}

	@Test
	public void saleNotStartedCountsDownToItsStart() { // status 0
		Activity_goods_Huodong a = sale("3", "3");
		assertEquals("特卖活动开启倒计时", text(a, R.id.goods_shop_f));
		assertTrue(countsDownFrom(a, 10)); // starts 10 h after the seed
	}

	@Test
	public void goodsCellOpensTheDetailAfterLogin() {
		Activity_goods_Huodong a = sale("1", "1");
		// Position 2 is the third good. Once logged in, its id reaches the detail as "12".
		tapItem(grid(a), 2);
		next(a, LoginActivity.class);
		login(PHONE, PASSWORD);
		tapItem(grid(a), 2);
		assertEquals("12", next(a, BabyActivity.class).getStringExtra("id"));
	}

	@Test
	public void searchBoxOpensSearch() {
		Activity_goods_Huodong a = open(Activity_goods_Huodong.class, "huodong_id", "1", "flag", "1");
		tap(a, R.id.edit_top);
		next(a, Activity_seek.class);
	}

	@Test
	public void scanIconOpensTheScanner() {
		Activity_goods_Huodong a = open(Activity_goods_Huodong.class, "huodong_id", "1", "flag", "1");
		tap(a, R.id.iv_saoma);
		next(a, CaptureActivity.class);
	}

	@Test
	public void messagesNeedLoginThenOpen() {
		Activity_goods_Huodong a = open(Activity_goods_Huodong.class, "huodong_id", "1", "flag", "1");
		tap(a, R.id.top_xiaoxi);
		// The login screen is started for a result with request code 777. Feeding back RESULT_OK
		// for that request is what makes the page open the messages.
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(777, login.requestCode);
		login(PHONE, PASSWORD);
		shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		next(a, My_xiaoxizhongxin.class);
	}

	/** A screen showing sale tab f (as the home tab shows it). */
	private static ActivityController<FragmentActivity> tab(Fragment f) {
		// setup() takes the activity through create, start and resume before the fragment is
		// added.
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		// Runs the commit now instead of on a later looper pass, so the fragment is attached and
		// its request has started when tab returns.
		c.get().getSupportFragmentManager().executePendingTransactions();
		return c;
	}

	@Test
	public void saleTabsTellAFailedListOnlyWhileShown() {
		for (Fragment f : new Fragment[] {new home_temai_today(), new home_temai_end(), new home_temai_tomo()}) {
			ShadowToast.reset();
			// Only the activity-list request fails. The tab is still shown when the failure
			// arrives, so the toast is expected.
			try (GoodsListTest.Net net = new GoodsListTest.Net("get_activity_list", null)) {
				tab(f);
				awaitToast("网络异常");
			}
		}
		for (Fragment f : new Fragment[] {new home_temai_today(), new home_temai_end(), new home_temai_tomo()}) {
			ShadowToast.reset();
			// Holding and failing the same URL delays the failure until close releases it. By
			// then, the screen has been destroyed.
			try (GoodsListTest.Net net = new GoodsListTest.Net("get_activity_list", "get_activity_list")) {
				tab(f).pause().stop().destroy(); // the user leaves before the list request fails
			}
			// Lets the failed request end and its reply run before checking that no toast was
			// raised.
			GoodsListTest.settle();
			assertEquals(null, ShadowToast.getTextOfLatestToast());
		}
	}
}
