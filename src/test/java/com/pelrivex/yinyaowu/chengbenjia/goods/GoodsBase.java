package com.pelrivex.yinyaowu.chengbenjia.goods;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pelrivex.yinyaowu.chengbenjia.BackendTest;
import com.pelrivex.yinyaowu.chengbenjia.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared steps of the goods-screen tests: open a screen, pull its list, read its grid, tap, wait. */
abstract class GoodsBase extends BackendTest {

	/** Starts screen c with string extras given as name, value pairs (as its opener puts them). */
	static <T extends Activity> T open(Class<T> c, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static void await(BooleanSupplier cond) {
		assertTrue("no reply", idleUntil(cond));
	}

	/** Waits until the latest toast reads text. */
	static void awaitToast(String text) {
		assertTrue("toast " + text + ", was " + ShadowToast.getTextOfLatestToast(), idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast())));
	}

	/**
	 * A user's pull down (refresh) or up (load more) released: the spinner shows and the listener the screen
	 * registered on the PullToRefresh view runs; then the screen's 2 s delay passes.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	static void pull(PullToRefreshBase v, boolean down) throws Exception {
		v.setRefreshing(false);
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(v);
		if (down) l.onPullDownToRefresh(v);
		else l.onPullUpToRefresh(v);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Pulls and waits until the spinner stops (the reply has been shown). */
	static void pullAndWait(PullToRefreshBase<?> v, boolean down) throws Exception {
		pull(v, down);
		await(() -> !v.isRefreshing());
	}

	/** The goods titles a grid shows, in order (each cell as its adapter draws it). */
	static List<String> titles(AdapterView<?> g) {
		return texts(g, R.id.adapter_goods_name);
	}

	/** The text of view id (0: the row itself) in each row of a list or grid, in order. */
	static List<String> texts(AdapterView<?> g, int id) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < count(g); i++) l.add(id == 0 ? ((TextView) cell(g, i)).getText().toString() : text(cell(g, i), id));
		return l;
	}

	static int count(AdapterView<?> g) {
		return g.getAdapter() == null ? 0 : g.getAdapter().getCount();
	}

	static View cell(AdapterView<?> g, int i) {
		return g.getAdapter().getView(i, null, g);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void tapItem(AdapterView<?> g, int i) {
		g.performItemClick(cell(g, i), i, i);
	}

	/** Taps 价格 and then row 0 (升序) or 1 (降序) of the popup that opens. */
	static void tapPrice(Activity a, int row) {
		tap(a, R.id.text_paixu3);
		ListView l = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_goods_order);
		tapItem(l, row);
	}

	/** The next screen started from a, checked to be c. */
	static Intent next(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		org.junit.Assert.assertEquals(c.getName(), i == null ? null : i.getComponent().getClassName());
		return i;
	}
}
