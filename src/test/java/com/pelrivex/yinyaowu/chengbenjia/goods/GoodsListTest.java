/*
 * Drives the goods-grid screens of the home tab in Robolectric against the test backend, checking
 * titles, prices, sorts, both pulls, and the login hand-off before the detail opens. Net installs
 * itself as the process-wide default ProxySelector, so a test can make matching requests fail, or
 * wait until the Net is closed. After that, settle waits for the request threads to end and runs
 * the replies they posted on the main looper. Tests that grow the catalogue with Backend.copyGoods
 * undo it in finally with Backend.reset, so later tests see the seeded data.
 */
package com.pelrivex.yinyaowu.chengbenjia.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.baby.BabyActivity;
import com.pelrivex.yinyaowu.chengbenjia.home.home_jiaju;
import com.pelrivex.yinyaowu.chengbenjia.home.home_jiaju2;
import com.pelrivex.yinyaowu.chengbenjia.home.home_jiaju3;
import com.pelrivex.yinyaowu.chengbenjia.home.home_jiaju4;
import com.pelrivex.yinyaowu.chengbenjia.home.home_jiaju5;
import com.pelrivex.yinyaowu.chengbenjia.home.leimu.LeimuActivity;
import com.pelrivex.yinyaowu.chengbenjia.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.Backend;

// The goods grid of a banner's category (home_jiaju2) and of a home promotion slot (home_jiaju4).
public class GoodsListTest extends GoodsBase {
	private static final String SENMA = "森马 夏季碎花连衣裙", LINING = "李宁 纯棉短袖T恤", XUEFANG = "雪纺长款连衣裙 度假风";

	/**
	 * The pull-to-refresh wrapper. grid() takes the GridView inside it, and that GridView is where
	 * rows are counted.
	 */
	private static PullToRefreshGridView pulled(Activity a) {
		return (PullToRefreshGridView) a.findViewById(R.id.home_jiaju_gridview);
	}

	private static GridView grid(Activity a) {
		return pulled(a).getRefreshableView();
	}

	/** The category list as a banner opens it, once its first page is shown. */
	private static home_jiaju2 category(String id) {
		// The shown title is later checked against the category's own name, not against this title
		// extra.
		home_jiaju2 a = open(home_jiaju2.class, "id", id, "title", "XXX");
		await(() -> count(grid(a)) > 0);
		return a;
	}

	/** Taps a sort control and waits for the new first page. */
	private static void sortBy(Activity a, Runnable tap, int rows) {
		tap.run();
		// Waits for an exact row count rather than any rows, because the old page already shows
		// more than zero.
		await(() -> count(grid(a)) == rows);
	}

	@Test
	public void bannerCategoryShowsItsGoodsAndRefreshes() throws Exception {
		login(PHONE, PASSWORD);
		home_jiaju2 a = category("1");
		assertEquals("服装", text(a, R.id.text_this_titkle));
		assertEquals(Arrays.asList(SENMA, LINING, XUEFANG), titles(grid(a)));
		assertEquals("￥199.00", text(cell(grid(a), 0), R.id.adapter_price_yuanlai));
		assertEquals("￥129.00", text(cell(grid(a), 0), R.id.adapter_price_now));
		assertEquals("返3.87元", text(cell(grid(a), 0), R.id.adapter_putong));
		assertEquals("返9.03元", text(cell(grid(a), 0), R.id.adapter_baijin));
		// Pulling down (true) reloads page one. Seeing the same three titles again means the
		// reload replaced the rows instead of adding to them.
		pullAndWait(pulled(a), true);
		assertEquals(Arrays.asList(SENMA, LINING, XUEFANG), titles(grid(a)));
	}

	@Test
	public void categoryGoodsOpenTheDetailAfterLogin() {
		home_jiaju2 a = category("1");
		// A logged-out tap goes to login. After login, the same tap must pass that good's id, "2",
		// to the detail.
		tapItem(grid(a), 1);
		next(a, LoginActivity.class);
		login(PHONE, PASSWORD);
		tapItem(grid(a), 1);
		assertEquals("2", next(a, BabyActivity.class).getStringExtra("id"));
	}

	@Test
	public void categoryIconOpensTheBrowser() {
		home_jiaju2 a = open(home_jiaju2.class, "id", "1", "title", "XXX");
		tap(a, R.id.top_right_leimu);
		next(a, LeimuActivity.class);
	}

	@Test
	public void slotShowsItsGoodsHighestPriceFirst() throws Exception {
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
	public void slotGoodsOpenTheDetailAfterLogin() {
		home_jiaju4 a = open(home_jiaju4.class, "id", "2");
		await(() -> count(grid(a)) == 3);
		tapItem(grid(a), 0);
		next(a, LoginActivity.class);
		login(PHONE, PASSWORD);
		tapItem(grid(a), 0);
		assertEquals("2", next(a, BabyActivity.class).getStringExtra("id"));
	}

	@Test
	public void slotCategoryIconOpensTheBrowser() {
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
		// Three seeded goods plus 25 copies make 28. The first page shows 20, and one pull up adds
		// the remaining 8, so the copy at index 27 carries the "#25" suffix.
		Backend.copyGoods("1", 25); // 28 goods in 服装: two pages of 20
		try {
			home_jiaju2 a = category("1");
			assertEquals(20, count(grid(a)));
			pullAndWait(pulled(a), false);
			assertEquals(28, count(grid(a)));
			assertEquals(SENMA + " #25", titles(grid(a)).get(27));
			// A further pull up finds no page. The screen reports this with a toast and keeps all
			// 28 rows.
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

	/**
	 * The network as the app's requests meet it, until closed: a request whose URL contains fail fails as when
	 * the phone is offline; one whose URL contains hold first waits for release() (a slow reply).
	 */
	static class Net extends ProxySelector implements AutoCloseable {
		/**
		 * The selector that was in place before this one. close restores it, and every URI that is
		 * let through is handed to it.
		 */
		private final ProxySelector up = ProxySelector.getDefault();
		/**
		 * The latch counts one. After the first release, every held or later request matching hold
		 * goes straight on.
		 */
		private final CountDownLatch held = new CountDownLatch(1);
		private final String fail, hold;

		Net(String fail, String hold) {
			this.fail = fail;
			this.hold = hold;
			// This takes effect at once for the whole process. A Net must therefore be closed, as
			// try-with-resources does, or later tests keep its rules.
			setDefault(this);
		}

		@Override
		public List<Proxy> select(URI uri) {
			String u = uri.toString();
			// The wait is capped at 10 seconds, so a Net that is never released still lets the
			// request continue. An interrupt is swallowed the same way.
			if (hold != null && u.contains(hold)) try { held.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { }
			// Checked after the hold, so a URL that matches both waits for release and then fails.
			// saleTabsTellAFailedListOnlyWhileShown uses this to fail a request only after its
			// screen is gone.
			if (fail != null && u.contains(fail)) throw new IllegalArgumentException("offline");
			return up.select(uri);
		}

		@Override
		public void connectFailed(URI uri, SocketAddress sa, IOException e) {
		}

		void release() {
			held.countDown();
		}

		@Override
		public void close() {
			// Releasing first lets requests waiting inside this selector go on. They still apply
			// this Net's fail rule even after the default is restored.
			release();
			setDefault(up);
		}
	}

	/** Waits until no request is on its way, then runs every reply they posted. */
	public static void settle() {
		// Request threads are recognised only by the name "HttpUtils". Idling the main looper
		// afterwards delivers the callbacks those threads posted.
		await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("HttpUtils") && t.isAlive()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each goods grid of the home tab, opened with an id that has goods. */
	private static Activity[] screens() {
		return new Activity[] {open(home_jiaju.class, "id", "1"), open(home_jiaju2.class, "id", "1"), open(home_jiaju3.class, "id", "3"),
				open(home_jiaju4.class, "id", "1"), open(home_jiaju5.class, "id", "1")};
	}

	/** Pulls and checks that the screen went on answering (no 2 s sleep on the main thread). */
	private static void pullFree(Activity a, boolean down) throws Exception {
		long t = System.nanoTime();
		pull(pulled(a), down);
		// 2_000_000_000 ns is 2 s, the length of a sleep on the main thread that this check would
		// catch.
		assertTrue(a.getClass().getSimpleName() + " froze", System.nanoTime() - t < 2_000_000_000L);
	}

	@Test
	public void pullsKeepTheScreenAnsweringAndEmptyTheGridAtOnce() throws Exception {
		Activity[] screens = screens();
		settle();
		for (Activity a : screens) {
			assertTrue(count(grid(a)) > 0);
			// Holding the goods requests keeps the reply out until the block ends, so the grid is
			// inspected while the reload is still pending.
			try (Net net = new Net(null, "/home/goods/")) {
				pullFree(a, true);
				assertEquals(0, grid(a).getCount()); // the grid itself holds no old rows while the reply is on its way
			}
			settle();
			assertTrue(count(grid(a)) > 0);
			pullFree(a, false);
		}
	}

	@Test
	public void sortTappedBeforeThePageArrivesShowsOnlyTheNewOrder() {
		Activity[] screens;
		// Both the first page and the sorted page are held, so each screen gets two replies after
		// the sort was tapped. The grid must end up with one non-empty list in which no title
		// appears twice.
		try (Net net = new Net(null, "/home/goods/")) {
			screens = screens();
			for (Activity a : screens) tap(a, R.id.text_paixu2);
		}
		settle();
		for (Activity a : screens) {
			List<String> t = titles(grid(a));
			assertTrue(a.getClass().getSimpleName() + " " + t, !t.isEmpty() && new HashSet<>(t).size() == t.size());
		}
		home_jiaju4 a;
		try (Net net = new Net(null, "/home/goods/")) {
			// The result must be the order tapPrice(a, 1) asks for, not the first page's order.
			a = open(home_jiaju4.class, "id", "1");
			tapPrice(a, 1);
		}
		settle();
		assertEquals(Arrays.asList("全棉磨毛四件套 1.8米床", SENMA, "防水双肩包 大容量"), titles(grid(a)));
	}

	@Test
	public void failedNextPageIsAskedForAgain() throws Exception {
		Backend.copyGoods("1", 25); // 服装, 森马 and 今日上新 get two pages of 20
		try {
			for (Activity a : new Activity[] {open(home_jiaju.class, "id", "1"), open(home_jiaju2.class, "id", "1"),
					open(home_jiaju3.class, "id", "3"), open(home_jiaju4.class, "id", "1")}) {
				settle(); // every screen's first page has landed: none is asked for under the failing network
				await(() -> count(grid(a)) == 20);
				// Clears earlier toasts so the wait below is met only by the failure of this pull.
				ShadowToast.reset();
				try (Net net = new Net("/home/goods/", null)) {
					pull(pulled(a), false);
					awaitToast("访问失败");
				}
				// If the failed pull had still moved the page index on, this pull would ask for a
				// third page. That page is empty, so the grid would stay at 20 rows.
				pullAndWait(pulled(a), false);
				assertTrue(a.getClass().getSimpleName() + " skipped a page", count(grid(a)) > 20);
			}
		} finally {
			Backend.reset();
		}
	}
}
