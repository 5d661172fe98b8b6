/*
 * A Robolectric test checks the membership screen: its three levels, and an upgrade that succeeds
 * only once the backend marks the account as paid. `tapGold` taps position 1 (金卡会员) and returns
 * the toast with the first two level labels, which show which level is marked 当前.
 */
package com.pelrivex.yinyaowu.chengbenjia.shouyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.pelrivex.yinyaowu.chengbenjia.BackendTest;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.mine.shouyi.pay_huiyuan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

// 开通会员 (收益 › 开通会员): levels, and an upgrade that holds only once the account has paid.
public class PayHuiyuanTest extends BackendTest {
	private ListView levels;

	private String tapGold() {
		ShadowToast.reset();
		levels.performItemClick(null, 1, 1);
		assertTrue(idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
		// The labels are read after the toast, so they show the list as redrawn after the tap's
		// reply.
		return ShadowToast.getTextOfLatestToast() + "|" + levels.getAdapter().getItem(0) + "|" + levels.getAdapter().getItem(1);
	}

	@Test
	public void levelsListedAndUnpaidUpgradeStaysAtItsLevel() {
		login(PHONE, PASSWORD);
		levels = (ListView) Robolectric.buildActivity(pay_huiyuan.class).setup().get().findViewById(R.id.huiyuan_listview);
		assertTrue(idleUntil(() -> levels.getAdapter() != null));
		assertEquals(3, levels.getCount());
		assertEquals("钻石会员", levels.getAdapter().getItem(2));
		assertEquals("未支付|普通会员（当前）|金卡会员", tapGold());
		Backend.markPaid(PHONE);
		assertEquals("开通成功|普通会员|金卡会员（当前）", tapGold());
	}
}
