package com.pelrivex.yinyaowu.chengbenjia.goods;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.baby.BabyActivity;
import com.pelrivex.yinyaowu.chengbenjia.home.home_jiaju2;
import com.pelrivex.yinyaowu.chengbenjia.home.home_jiaju4;
import com.pelrivex.yinyaowu.chengbenjia.home.leimu.LeimuActivity;
import com.pelrivex.yinyaowu.chengbenjia.login.LoginActivity;

import org.junit.Test;

import java.util.Arrays;

import backend.Backend;

// J40–J45: the goods grid of a banner's category (home_jiaju2) and of a home promotion slot (home_jiaju4).
public class GoodsListTest extends GoodsBase {
	private static final String SENMA = "森马 夏季碎花连衣裙", LINING = "李宁 纯棉短袖T恤", XUEFANG = "雪纺长款连衣裙 度假风";

	private static PullToRefreshGridView pulled(Activity a) {
		return (PullToRefreshGridView) a.findViewById(R.id.home_jiaju_gridview);
	}

	private static GridView grid(Activity a) {
		return pulled(a).getRefreshableView();
	}

	/** The category list as a banner opens it, once its first page is shown. */
	private static home_jiaju2 category(String id) {
		home_jiaju2 a = open(home_jiaju2.class, "id", id, "title", "XXX");
		await(() -> count(grid(a)) > 0);
		return a;
	}

	/** Taps a sort control and waits for the new first page. */
	private static void sortBy(Activity a, Runnable tap, int rows) {
		tap.run();
		await(() -> count(grid(a)) == rows);
	}

	@Test
	public void bannerCategoryShowsItsGoodsAndRefreshes() throws Exception { // J40
		login(PHONE, PASSWORD);
		home_jiaju2 a = category("1");
		assertEquals("服装", text(a, R.id.text_this_titkle));
		assertEquals(Arrays.asList(SENMA, LINING, XUEFANG), titles(grid(a)));
		assertEquals("￥199.00", text(cell(grid(a), 0), R.id.adapter_price_yuanlai));
		assertEquals("￥129.00", text(cell(grid(a), 0), R.id.adapter_price_now));
		assertEquals("返3.87元", text(cell(grid(a), 0), R.id.adapter_putong));
		assertEquals("返9.03元", text(cell(grid(a), 0), R.id.adapter_baijin));
		pullAndWait(pulled(a), true);
		assertEquals(Arrays.asList(SENMA, LINING, XUEFANG), titles(grid(a)));
	}

	@Test
	public void categoryGoodsOpenTheDetailAfterLogin() { // J41
		home_jiaju2 a = category("1");
		tapItem(grid(a), 1);
		next(a, LoginActivity.class);
		login(PHONE, PASSWORD);
		tapItem(grid(a), 1);
		assertEquals("2", next(a, BabyActivity.class).getStringExtra("id"));
	}

	@Test
	public void categoryIconOpensTheBrowser() { // J42
		home_jiaju2 a = open(home_jiaju2.class, "id", "1", "title", "XXX");
		tap(a, R.id.top_right_leimu);
		next(a, LeimuActivity.class);
	}

	@Test
	public void slotShowsItsGoodsHighestPriceFirst() throws Exception { // J43
		home_jiaju4 a = open(home_jiaju4.class, "id", "1");
		await(() -> count(grid(a)) == 3);
		assertEquals("今日上新", text(a, R.id.text_this_titkle));
		assertEquals(Arrays.asList(SENMA, "全棉磨毛四件套 1.8米床", "防水双肩包 大容量"), titles(grid(a)));
		sortBy(a, () -> tapPrice(a, 1), 3);
		assertEquals(Arrays.asList("全棉磨毛四件套 1.8米床", SENMA, "防水双肩包 大容量"), titles(grid(a)));
		pullAndWait(pulled(a), true);
		assertEquals(3, count(grid(a)));
	}

	@Test
	public void slotGoodsOpenTheDetailAfterLogin() { // J44
		home_jiaju4 a = open(home_jiaju4.class, "id", "2");
		await(() -> count(grid(a)) == 3);
		tapItem(grid(a), 0);
		next(a, LoginActivity.class);
		login(PHONE, PASSWORD);
		tapItem(grid(a), 0);
		assertEquals("2", next(a, BabyActivity.class).getStringExtra("id"));
	}

	@Test
	public void slotCategoryIconOpensTheBrowser() { // J45
		home_jiaju4 a = open(home_jiaju4.class, "id", "1");
		tap(a, R.id.top_right_leimu);
		next(a, LeimuActivity.class);
	}

	@Test
	public void sortTabsShowTheOrderTheyAskFor() { // commission_desc, zhekou, price, id
		home_jiaju2 a = category("1");
		sortBy(a, () -> tap(a, R.id.text_paixu2), 3);
		assertEquals(Arrays.asList(XUEFANG, SENMA, LINING), titles(grid(a)));
		sortBy(a, () -> tap(a, R.id.text_paixu4), 3);
		assertEquals(Arrays.asList(SENMA, XUEFANG, LINING), titles(grid(a)));
		sortBy(a, () -> tapPrice(a, 0), 3);
		assertEquals(Arrays.asList(LINING, SENMA, XUEFANG), titles(grid(a)));
		sortBy(a, () -> tap(a, R.id.text_paixu1), 3);
		assertEquals(Arrays.asList(SENMA, LINING, XUEFANG), titles(grid(a)));
	}

	@Test
	public void loadMoreAddsPagesUntilTheLast() throws Exception {
		Backend.copyGoods("1", 25); // 28 goods in 服装: two pages of 20
		try {
			home_jiaju2 a = category("1");
			assertEquals(20, count(grid(a)));
			pullAndWait(pulled(a), false);
			assertEquals(28, count(grid(a)));
			assertEquals(SENMA + " #25", titles(grid(a)).get(27));
			pull(pulled(a), false);
			awaitToast("数据已经加载完毕");
			assertEquals(28, count(grid(a)));
		} finally {
			Backend.reset();
		}
	}

	@Test
	public void emptySlotSaysItHasNoGoods() {
		home_jiaju4 a = open(home_jiaju4.class, "id", "9");
		awaitToast("暂时没有商品");
		assertEquals(0, count(grid(a)));
	}
}
