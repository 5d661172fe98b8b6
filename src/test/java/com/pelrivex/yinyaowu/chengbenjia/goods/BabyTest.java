/*
 * Drives BabyActivity against the backend. Most tests log in as the seeded user, open a goods
 * detail by id or by item url, and wait for the name to load. They then tap controls and check
 * texts, drawables, toasts, the next screen started, or the call that LastTradeRequest recorded.
 * Setting MyConstent.ISLOGIN to 1 takes the bound-account path, and BackendTest restores it before
 * each test.
 */
package com.pelrivex.yinyaowu.chengbenjia.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.trade.LastTradeRequest;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.baby.BabyActivity;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.mine.shouyi.pay_huiyuan;

import org.junit.Test;

// The goods detail, its favourite, bargain, Taobao cart, add-to-cart, buy, Taobao login and upgrade.
public class BabyTest extends GoodsBase {
	/**
	 * This is the name the detail of goods 7 shows.
	 */
	private static final String ADIDAS = "阿迪达斯 跑步运动鞋 男女同款";

	/** The detail of goods id for the demo user, once shown. */
	private static BabyActivity detail(String id) {
		// Login comes first, because a logged-out open ends in the failure toast (see the first
		// test).
		login(PHONE, PASSWORD);
		BabyActivity a = open(BabyActivity.class, "id", id);
		// The name field stays empty until the detail reply is shown, so a non-empty name marks
		// the load.
		await(() -> !text(a, R.id.goods_name).isEmpty());
		return a;
	}

	private static int dot(Activity a, int i) {
		ImageView d = (ImageView) ((LinearLayout) a.findViewById(R.id.ll_focus_indicator_container)).getChildAt(i);
		// This gives the resource that drew indicator dot i. Selected and unselected dots differ
		// only by resource id.
		return shadowOf(d.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void detailShowsPricesRebatesAndShop() {
		// Opened while logged out, the detail request fails and only the toast appears.
		open(BabyActivity.class, "id", "7");
		awaitToast("获取失败");
		BabyActivity a = detail("7");
		assertEquals(ADIDAS, text(a, R.id.goods_name));
		assertEquals("￥459.00", text(a, R.id.text_price));
		assertEquals("￥699.00", text(a, R.id.text_yuan_price));
		assertEquals("普通返", text(a, R.id.text_details_ca1));
		// 13.77 and 22.95 are 3% and 5% of 459.00.
		assertEquals("13.77元", text(a, R.id.text_huiyuan_jifen1));
		assertEquals("金卡返", text(a, R.id.text_details_ca2));
		assertEquals("22.95元", text(a, R.id.text_huiyuan_jifen2));
		assertEquals("阿迪达斯官方旗舰店", text(a, R.id.goods_shop_name));
		assertEquals("来自天猫", text(a, R.id.goods_shop_f));
		// There is one indicator dot per carousel picture, three for this goods.
		assertEquals(3, ((LinearLayout) a.findViewById(R.id.ll_focus_indicator_container)).getChildCount());
	}

	@Test
	public void detailOpensFromASearchItemUrl() { // by url (search_mail items)
		login(PHONE, PASSWORD);
		// With url and type 2 the screen loads the goods named in the item url, without an id
		// extra.
		BabyActivity a = open(BabyActivity.class, "url", "http://app.shop.example/home/goods/item/5", "type", "2");
		await(() -> !text(a, R.id.goods_name).isEmpty());
		assertEquals("蓝牙无线耳机 降噪运动款", text(a, R.id.goods_name));
		assertEquals("来自天猫", text(a, R.id.goods_shop_f));
	}

	@Test
	public void carouselDotsFollowTheSwipe() {
		BabyActivity a = detail("7");
		assertEquals(R.mipmap.ic_focus_selectb, dot(a, 0));
		View g = a.findViewById(R.id.banner_gallery);
		long t = SystemClock.uptimeMillis();
		float[] xs = {300, 250, 150, 50}; // a finger dragging the next picture to the middle (held: no fling animation)
		// The events come at 10 ms steps: one DOWN and three MOVEs, 250 px to the left in total,
		// with no UP.
		for (int i = 0; i < xs.length; i++)
			g.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xs[i], 100, 0));
		// Idling lets the posted selection change run, and that change swaps the dots.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.mipmap.ic_focus, dot(a, 0));
		assertEquals(R.mipmap.ic_focus_selectb, dot(a, 1));
	}

	@Test
	public void collectingTwice() {
		BabyActivity a = detail("8");
		tap(a, R.id.layout_shoucang);
		awaitToast("收藏成功");
		// The label and the icon change only after a successful reply.
		assertEquals("已收藏", text(a, R.id.text_shoucang));
		assertEquals(R.mipmap.shoucang_0, shadowOf(((ImageView) a.findViewById(R.id.iv_baby_collection)).getDrawable()).getCreatedFromResId());
		tap(a, R.id.layout_shoucang);
		awaitToast("已经收藏过了"); // code -3, its remark
	}

	@Test
	public void bargainStartsOncePerUser() {
		BabyActivity a = detail("9");
		tap(a, R.id.text_help);
		awaitToast("加入成功，请到猜你喜欢中查看你参与的参加商品");
		// A second tap by the same user is refused with the backend's own message.
		tap(a, R.id.text_help);
		awaitToast("已经参与过该商品的砍价");
	}

	@Test
	public void boundCartOpensTheTaobaoCart() {
		BabyActivity a = detail("7");
		MyConstent.ISLOGIN = 1; // an account whose Taobao is bound
		tap(a, R.id.lear_gouwuche);
		// The tap records the trade call at once. The toast arrives afterwards on the looper.
		assertEquals("CartService.showCart", LastTradeRequest.call);
		awaitToast("取消");
	}

	@Test
	public void addToCartHandsTheItemToTaobao() {
		BabyActivity a = open(BabyActivity.class, "id", "7");
		tap(a, R.id.layout_addcar);
		awaitToast("加入失败"); // nothing loaded: no open_iid
		// Once the detail is loaded, the same tap passes the goods' open item id to the cart call.
		a = detail("7");
		tap(a, R.id.layout_addcar);
		assertEquals("CartService.addItem2Cart", LastTradeRequest.call);
		assertEquals("AAE520000000007", LastTradeRequest.itemId);
		awaitToast("交易取消 ");
	}

	@Test
	public void buyOpensTheTaobaoItemPageWithThePid() {
		BabyActivity a = detail("7");
		MyConstent.ISLOGIN = 1;
		tap(a, R.id.buy_in_car);
		assertEquals("ItemService.showTaokeItemDetailByOpenItemId", LastTradeRequest.call);
		assertEquals("AAE520000000007", LastTradeRequest.itemId);
		assertEquals("mm_10000001_2000001_3000001", LastTradeRequest.pid);
		awaitToast("交易取消");
	}

	@Test
	public void unboundCartRunsTheTaobaoLoginAndBinds() {
		BabyActivity a = detail("7");
		// The test starts unbound because BackendTest restores ISLOGIN, so a 1 set by another test
		// does not carry over.
		assertEquals(0, MyConstent.ISLOGIN);
		tap(a, R.id.lear_gouwuche);
		awaitToast("授权取消"); // the user closed the Taobao login
		// With a trade session set, the next tap finds a logged-in account and the app binds it to
		// the user.
		LoginService.setSession(new Session("tb10001", "淘宝用户", "http://app.shop.example/pic/tb.png", 1700000000L));
		try {
			tap(a, R.id.buy_in_car);
			awaitToast("绑定成功");
			assertEquals(1, MyConstent.ISLOGIN);
		} finally {
			// The session is set through a static call, so it is cleared in finally to keep it out
			// of later tests.
			LoginService.setSession(null);
		}
	}

	@Test
	public void upgradeOpensMembershipPayment() {
		// No login or loaded detail is needed: the upgrade tap opens the payment screen directly.
		BabyActivity a = open(BabyActivity.class, "id", "7");
		tap(a, R.id.be_huiuyan);
		next(a, pay_huiyuan.class);
	}

	@Test
	public void detailOpensFromAnItemUrlWithAQuery() {
		login(PHONE, PASSWORD);
		// A query string after the item id must not change which goods loads.
		BabyActivity a = open(BabyActivity.class, "url", "http://app.shop.example/home/goods/item/5?from=search&page=1", "type", "2");
		await(() -> !text(a, R.id.goods_name).isEmpty());
		assertEquals("蓝牙无线耳机 降噪运动款", text(a, R.id.goods_name));
	}
}
