/*
 * Tests Activity_seek2, which searches the text passed in its sousou extra, and the 天猫 filter on
 * both search screens. Before any test the class calls Backend.copyGoods, which widens the result
 * set to two pages. Each test opens a screen and waits for a full first page, then pulls up for
 * more, re-sorts or filters. Cells are counted and read through the grid's adapter.
 */
package com.pelrivex.yinyaowu.chengbenjia.goods;

import static com.pelrivex.yinyaowu.chengbenjia.goods.SeekTest.SENMA;
import static com.pelrivex.yinyaowu.chengbenjia.goods.SeekTest.XUEFANG;
import static com.pelrivex.yinyaowu.chengbenjia.goods.SeekTest.box;
import static com.pelrivex.yinyaowu.chengbenjia.goods.SeekTest.grid;
import static com.pelrivex.yinyaowu.chengbenjia.goods.SeekTest.pulled;
import static com.pelrivex.yinyaowu.chengbenjia.goods.SeekTest.search;
import static com.pelrivex.yinyaowu.chengbenjia.goods.SeekTest.tapAndWait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.baby.BabyActivity;
import com.pelrivex.yinyaowu.chengbenjia.seek.Activity_seek;
import com.pelrivex.yinyaowu.chengbenjia.seek.Activity_seek2;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.Backend;

// The search of copied text (Activity_seek2, opened by the clipboard dialog with extra sousou), and the
// 天猫 filter of both search screens across pages. 连衣裙 finds 27 goods here (two pages), 26 of them Tmall.
public class CopiedTextSearchTest extends GoodsBase {
	@BeforeClass
	public static void twoPagesOfDresses() {
		// This runs once for the class. With 20 per page, 27 hits fill page one and leave 7 for
		// page two.
		Backend.copyGoods("1", 25);
	}

	private static Activity_seek2 copied(String text) {
		Activity_seek2 a = open(Activity_seek2.class, "sousou", text);
		// A first page holds exactly 20 cells, so reaching 20 means page one has arrived.
		await(() -> count(grid(a)) == 20);
		return a;
	}

	@Test
	public void copiedTextIsSearchedSortedAndPaged() throws Exception {
		Activity_seek2 a = copied("连衣裙");
		assertEquals("连衣裙", box(a).getText().toString());
		// A search that comes from copied text hides the hot-search layout.
		assertEquals(View.GONE, a.findViewById(R.id.layout_reci).getVisibility());
		assertEquals(SENMA, titles(grid(a)).get(0));
		// Pulling up (down is false) loads page two: 20 + 7 = 27 cells.
		pullAndWait(pulled(a), false);
		assertEquals(27, count(grid(a)));
		// A third pull finds nothing more and only shows the toast.
		pull(pulled(a), false);
		awaitToast("数据已经加载完毕");
		// After the text_paixu2 sort, the XUEFANG dress comes first.
		tapAndWait(a, () -> tap(a, R.id.text_paixu2), 20);
		assertEquals(XUEFANG, titles(grid(a)).get(0));
		box(a).setText("火星宝贝");
		// Calling onEditorAction with IME_ACTION_SEARCH is how the keyboard's search key reaches
		// the screen.
		box(a).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		awaitToast("没有搜索到商品");
		assertEquals(0, grid(a).getCount()); // the grid no longer shows the dresses
	}

	@Test
	public void recommendedSearchPagesPlatformGoods() throws Exception {
		Activity_seek2 a = copied("连衣裙");
		// The recommended search still pages, so one pull up gives all 27.
		tapAndWait(a, () -> tap(a, R.id.top_tuijian), 20);
		pullAndWait(pulled(a), false);
		assertEquals(27, count(grid(a)));
	}

	@Test
	public void tmallFilterHoldsAcrossPages() throws Exception {
		Activity_seek2 a = copied("连衣裙");
		tmallPages(a);
	}

	/** 天猫, cheapest first, then the second page: 26 Tmall goods, without the Taobao 雪纺 dress (the dearest). */
	private static void tmallPages(Activity a) throws Exception {
		// The filter is applied first, then price ascending (row 0).
		tapAndWait(a, () -> tap(a, R.id.top_tianmao), 20);
		tapAndWait(a, () -> tapPrice(a, 0), 20);
		pullAndWait(pulled(a), false);
		// The 26 Tmall goods are 20 on page one and 6 on page two.
		assertEquals(26, count(grid(a)));
		assertFalse(titles(grid(a)).contains(XUEFANG));
	}

	@Test
	public void clearIconEmptiesTheBox() {
		Activity_seek2 a = open(Activity_seek2.class, "sousou", "连衣裙");
		// The clear icon shows as soon as the box holds the text from the extra.
		assertEquals(View.VISIBLE, a.findViewById(R.id.shanchu).getVisibility());
		a.findViewById(R.id.shanchu).performClick();
		assertEquals("", box(a).getText().toString());
	}

	@Test
	public void goodsOpenTheDetailAfterLogin() {
		Activity_seek2 a = copied("连衣裙");
		tapItem(grid(a), 0);
		// Logged out, the tap asks for login with request code 888 instead of opening the detail.
		assertEquals(888, shadowOf(a).getNextStartedActivityForResult().requestCode);
		login(PHONE, PASSWORD);
		tapItem(grid(a), 0);
		Intent i = next(a, BabyActivity.class);
		// The detail opens by url and type 2, not by id.
		assertEquals("http://app.shop.example/home/goods/item/1", i.getStringExtra("url"));
		assertEquals("2", i.getStringExtra("type"));
	}

	@Test
	public void searchScreenKeepsTmallAcrossPagesUntilSearch() throws Exception {
		login(PHONE, PASSWORD);
		Activity_seek a = open(Activity_seek.class);
		search(a, "连衣裙", 20);
		tmallPages(a);
		// A new search drops the filter, so all 27 come back over two pages.
		tapAndWait(a, () -> tap(a, R.id.top_sousuo), 20);
		pullAndWait(pulled(a), false);
		assertEquals(27, count(grid(a)));
	}

	@Test
	public void loadingMoreDoesNotFreezeTheScreen() throws Exception {
		Activity_seek2 a = copied("连衣裙");
		long t = System.nanoTime();
		pull(pulled(a), false); // the screen's own 2 s delay passes on the looper's clock
		// The pull must return in under 2 real seconds, which shows the delay runs on the looper's
		// clock and does not hold the main thread.
		assertTrue("main thread held", System.nanoTime() - t < 2_000_000_000L);
		// Page two still arrives afterwards.
		await(() -> count(grid(a)) == 27);
	}
}
