/*
 * Covers the category browser, LeimuActivity, with its left-hand rows and right-hand grid. It also
 * covers LeimuGoodsList, which lists the goods of one keyword passed as both soutitle and souDate.
 * Row taps switch the grid, while grid items, the banner, messages and search are gated on login
 * before they open their screens. Later tests reuse GoodsListTest.Net and settle to hold or fail
 * the brand and search_mail requests. These check late replies, unblocked pulls, sorts tapped
 * early and retried pages, with Backend.reset in finally undoing copyGoods.
 */
package com.pelrivex.yinyaowu.chengbenjia.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.baby.BabyActivity;
import com.pelrivex.yinyaowu.chengbenjia.home.home_jiaju2;
import com.pelrivex.yinyaowu.chengbenjia.home.leimu.LeimuActivity;
import com.pelrivex.yinyaowu.chengbenjia.home.leimu.LeimuGoodsList;
import com.pelrivex.yinyaowu.chengbenjia.login.LoginActivity;
import com.pelrivex.yinyaowu.chengbenjia.mine.My_xiaoxizhongxin;
import com.pelrivex.yinyaowu.chengbenjia.seek.Activity_seek;
import com.sitech.oncon.barcode.core.CaptureActivity;

import org.junit.Test;

import java.util.Arrays;

import backend.Backend;

// The category browser (类目) and the goods of a category keyword.
public class LeimuTest extends GoodsBase {
	private static final String ADIDAS = "阿迪达斯 跑步运动鞋 男女同款", NIKE = "耐克 气垫运动鞋 休闲款";

	private static ListView rows(Activity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	private static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.my_expandle_listview);
	}

	/** The browser once its rows and the recommended grid are shown. */
	private static LeimuActivity browser() {
		LeimuActivity a = open(LeimuActivity.class);
		// The two lists load separately, so both counts are awaited.
		await(() -> count(rows(a)) > 0 && count(grid(a)) > 0);
		return a;
	}

	/** Taps left-hand row i and waits for the grid of n items it asks for. */
	private static void row(LeimuActivity a, int i, int n) {
		tapItem(rows(a), i);
		// An exact count tells the new row's grid apart from the previous one.
		await(() -> count(grid(a)) == n);
	}

	@Test
	public void browserShowsRowsAndRecommendedGrid() {
		LeimuActivity a = browser();
		assertEquals(Arrays.asList("为您推荐", "国际大牌", "服装", "家居", "数码", "鞋包", "美妆"), texts(rows(a), 0));
		// Row 0 is selected on open and drawn in the hongse colour.
		assertEquals(a.getResources().getColor(R.color.hongse), ((TextView) cell(rows(a), 0)).getCurrentTextColor());
		assertEquals(Arrays.asList("连衣裙", "四件套", "耳机", "运动鞋", "面膜"), texts(grid(a), R.id.item_home_textvuiew));
	}

	@Test
	public void rowsSwitchTheGrid() {
		LeimuActivity a = browser();
		// Row 1 gives four brand cells that lack the text view the other rows' cells have.
		row(a, 1, 4); // brand logos only
		assertEquals(null, cell(grid(a), 0).findViewById(R.id.item_home_textvuiew));
		row(a, 2, 2);
		assertEquals(Arrays.asList("连衣裙", "T恤"), texts(grid(a), R.id.item_home_textvuiew));
		// Selecting row 2 moves the hongse colour to it and returns row 0 to black.
		assertEquals(a.getResources().getColor(R.color.hongse), ((TextView) cell(rows(a), 2)).getCurrentTextColor());
		assertEquals(a.getResources().getColor(R.color.black), ((TextView) cell(rows(a), 0)).getCurrentTextColor());
	}

	@Test
	public void gridItemOpensItsGoodsAfterLogin() {
		LeimuActivity a = browser();
		// Index 3 of the recommended grid is 运动鞋. After login, it is passed as both extras.
		tapItem(grid(a), 3);
		next(a, LoginActivity.class);
		login(PHONE, PASSWORD);
		tapItem(grid(a), 3);
		Intent i = next(a, LeimuGoodsList.class);
		assertEquals("运动鞋", i.getStringExtra("soutitle"));
		assertEquals("运动鞋", i.getStringExtra("souDate"));
		// The brand row passes the brand name, and the row 3 grid passes its second word. So
		// souDate follows whichever grid is shown.
		row(a, 1, 4);
		tapItem(grid(a), 1);
		assertEquals("耐克", next(a, LeimuGoodsList.class).getStringExtra("souDate"));
		row(a, 3, 2);
		tapItem(grid(a), 1);
		assertEquals("收纳", next(a, LeimuGoodsList.class).getStringExtra("souDate"));
	}

	@Test
	public void bannerOpensItsCategoryAfterLogin() {
		LeimuActivity a = browser();
		tap(a, R.id.image_show_this);
		next(a, LoginActivity.class);
		login(PHONE, PASSWORD);
		// A one-slot array is used because the lambda cannot assign a local. It keeps the intent
		// started by the successful tap.
		Intent[] opened = new Intent[1];
		await(() -> { // once get_img has answered
			// Taps until one of them starts a screen, because taps made before the banner's reply
			// has arrived start nothing.
			tap(a, R.id.image_show_this);
			return (opened[0] = shadowOf(a).getNextStartedActivity()) != null;
		});
		assertEquals(home_jiaju2.class.getName(), opened[0].getComponent().getClassName());
		// The banner opens the category screen with id 4.
		assertEquals("4", opened[0].getStringExtra("id"));
	}

	@Test
	public void messagesOpenAfterLogin() {
		LeimuActivity a = open(LeimuActivity.class);
		tap(a, R.id.top_xiaoxi);
		// Logged out, messages ask for login with request code 888, while the search box below
		// uses 777.
		assertEquals(888, shadowOf(a).getNextStartedActivityForResult().requestCode);
		login(PHONE, PASSWORD);
		tap(a, R.id.top_xiaoxi);
		next(a, My_xiaoxizhongxin.class);
	}

	@Test
	public void searchBoxOpensSearchAfterLogin() {
		LeimuActivity a = open(LeimuActivity.class);
		tap(a, R.id.edit_top);
		assertEquals(777, shadowOf(a).getNextStartedActivityForResult().requestCode);
		login(PHONE, PASSWORD);
		tap(a, R.id.edit_top);
		next(a, Activity_seek.class);
	}

	@Test
	public void scanIconOpensTheScanner() {
		LeimuActivity a = open(LeimuActivity.class);
		tap(a, R.id.iv_saoma);
		next(a, CaptureActivity.class);
	}

	private static PullToRefreshGridView goods(Activity a) {
		return (PullToRefreshGridView) a.findViewById(R.id.home_jiaju_gridview);
	}

	private static LeimuGoodsList keyword(String word) {
		return open(LeimuGoodsList.class, "soutitle", word, "souDate", word);
	}

	@Test
	public void keywordGoodsSortAndPull() throws Exception {
		login(PHONE, PASSWORD);
		LeimuGoodsList a = keyword("运动鞋");
		// The sort and pull steps below all read this same GridView, so it is fetched once.
		GridView g = goods(a).getRefreshableView();
		await(() -> count(g) == 2);
		assertEquals("运动鞋", text(a, R.id.text_this_titkle));
		assertEquals(Arrays.asList(ADIDAS, NIKE), titles(g));
		assertEquals("返13.77元", text(cell(g, 0), R.id.adapter_putong));
		// paixu2 reverses the two results, and tapPrice(a, 0) puts them back in the first order.
		tap(a, R.id.text_paixu2);
		await(() -> count(g) == 2);
		assertEquals(Arrays.asList(NIKE, ADIDAS), titles(g));
		tapPrice(a, 0);
		await(() -> count(g) == 2);
		assertEquals(Arrays.asList(ADIDAS, NIKE), titles(g));
		pullAndWait(goods(a), true);
		assertEquals(2, count(g));
		// The keyword has a single page, so pulling up gives the end toast.
		pull(goods(a), false);
		awaitToast("数据已经加载完毕");
	}

	@Test
	public void keywordGoodsOpenTheDetailByUrlAfterLogin() {
		LeimuGoodsList a = keyword("运动鞋");
		GridView g = goods(a).getRefreshableView();
		await(() -> count(g) == 2);
		tapItem(g, 1);
		next(a, LoginActivity.class);
		login(PHONE, PASSWORD);
		tapItem(g, 1);
		Intent i = next(a, BabyActivity.class);
		assertEquals("http://app.shop.example/home/goods/item/8", i.getStringExtra("url"));
		assertEquals("2", i.getStringExtra("type"));
	}

	@Test
	public void keywordGoodsCategoryIconOpensTheBrowser() {
		LeimuGoodsList a = keyword("运动鞋");
		tap(a, R.id.top_right_leimu);
		next(a, LeimuActivity.class);
	}

	@Test
	public void keywordWithoutGoodsSaysSoAndStopsTheSpinner() throws Exception {
		LeimuGoodsList a = keyword("潜水艇");
		awaitToast("没有搜索到商品");
		assertEquals(0, count(goods(a).getRefreshableView()));
		org.robolectric.shadows.ShadowToast.reset();
		// The pull down must end its spinner even though the reload again finds nothing.
		pull(goods(a), true);
		awaitToast("没有搜索到商品");
		assertFalse(goods(a).isRefreshing());
	}

	@Test
	public void lateReplyOfAnEarlierRowLeavesTheGridOfTheLastRow() {
		LeimuActivity a = browser();
		login(PHONE, PASSWORD);
		try (GoodsListTest.Net net = new GoodsListTest.Net(null, "get_brand")) {
			// The brand request is held until the block closes, so its reply arrives after row 2's
			// grid. Both the shown cells and the word passed on tap must still belong to row 2.
			tapItem(rows(a), 1); // brands asked for; their reply comes last
			row(a, 2, 2);
		}
		GoodsListTest.settle();
		assertEquals(Arrays.asList("连衣裙", "T恤"), texts(grid(a), R.id.item_home_textvuiew));
		tapItem(grid(a), 1);
		assertEquals("T恤", next(a, LeimuGoodsList.class).getStringExtra("souDate"));
	}

	@Test
	public void keywordGoodsPullsKeepTheScreenAnswering() throws Exception {
		LeimuGoodsList a = keyword("运动鞋");
		GridView g = goods(a).getRefreshableView();
		await(() -> count(g) == 2);
		// Holding search_mail keeps the reload pending. The 2 s check therefore times the pull
		// alone, and the grid is already empty.
		try (GoodsListTest.Net net = new GoodsListTest.Net(null, "search_mail")) {
			long t = System.nanoTime();
			pull(goods(a), true);
			assertTrue("froze", System.nanoTime() - t < 2_000_000_000L);
			assertEquals(0, g.getCount());
		}
		GoodsListTest.settle();
		assertEquals(2, count(g));
		long t = System.nanoTime();
		pull(goods(a), false);
		assertTrue("froze", System.nanoTime() - t < 2_000_000_000L);
	}

	@Test
	public void keywordSortTappedBeforeThePageArrivesShowsOnlyTheNewOrder() {
		LeimuGoodsList a;
		// The first page and the sorted page are both held and land after the tap. Only the sorted
		// order may remain.
		try (GoodsListTest.Net net = new GoodsListTest.Net(null, "search_mail")) {
			a = keyword("运动鞋");
			tap(a, R.id.text_paixu2);
		}
		GoodsListTest.settle();
		assertEquals(Arrays.asList(NIKE, ADIDAS), titles(goods(a).getRefreshableView()));
	}

	@Test
	public void failedNextPageOfKeywordGoodsIsAskedForAgain() throws Exception {
		// Two seeded goods plus 25 copies make 27. That gives a 20-row first page, and after one
		// failed pull, the retried second page adds the last 7.
		Backend.copyGoods("8", 25); // 27 运动鞋: two pages of 20
		try {
			LeimuGoodsList a = keyword("运动鞋");
			GridView g = goods(a).getRefreshableView();
			await(() -> count(g) == 20);
			try (GoodsListTest.Net net = new GoodsListTest.Net("search_mail", null)) {
				pull(goods(a), false);
				awaitToast("访问失败");
			}
			pullAndWait(goods(a), false);
			assertEquals(27, count(g));
		} finally {
			Backend.reset();
		}
	}
}
