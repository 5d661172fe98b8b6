/*
 * Drives the reward-money withdrawal screen (Tixian_shouyi) against the seeded Backend after a
 * login. open builds the activity and waits until the total is shown, typeAccountAndTap fills in
 * the payee fields and taps withdraw, and answer completes the picture-code dialog that tap opens,
 * so tests call them in that order. The shared tixian field holds the activity most recently
 * opened, and text reads from it, so reopening after a withdrawal shows the balances as they are
 * then reported.
 */
package com.pelrivex.yinyaowu.chengbenjia.shouyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrivex.yinyaowu.chengbenjia.BackendTest;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.home.leimu.LeimuActivity;
import com.pelrivex.yinyaowu.chengbenjia.mine.shouyi.Tixian_shouyi;
import com.pelrivex.yinyaowu.chengbenjia.utils.Code;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

// 奖励金提现. The demo user has 42.30 in total, 18.90 frozen, 13.40 usable and 10.00 withdrawn.
public class TixianTest extends BackendTest {
	private Tixian_shouyi tixian;

	@Before
	public void seedState() {
		// Runs before each test and ahead of its login, so every test starts from the state
		// Backend.reset restores rather than from what an earlier test withdrew.
		Backend.reset();
	}

	private Tixian_shouyi open() {
		tixian = Robolectric.buildActivity(Tixian_shouyi.class).setup().get();
		// The total appears only once the balance response has been handled, so waiting for it
		// keeps later assertions from reading empty fields.
		assertTrue(idleUntil(() -> text(R.id.text_money_all).length() > 0));
		return tixian;
	}

	private String text(int id) { return ((TextView) tixian.findViewById(id)).getText().toString(); }

	private void typeAccountAndTap() {
		((EditText) tixian.findViewById(R.id.text_money_zhifubao)).setText("zhang@example.com");
		((EditText) tixian.findViewById(R.id.text_money_name)).setText("张三");
		tixian.findViewById(R.id.text_go_ti_xian).performClick();
	}

	/** Types code into the picture-code dialog and taps 确定. */
	private static void answer(String code) {
		// The latest dialog is the one the withdraw tap just opened; the code goes into the first
		// EditText found under its decor view.
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		editText(root).setText(code);
		tap(root, "确定");
	}

	/**
	 * Depth-first, children in order; returns the first EditText met, or null when the tree has
	 * none.
	 */
	private static EditText editText(View v) {
		if (v instanceof EditText) return (EditText) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = editText(((ViewGroup) v).getChildAt(i));
			if (e != null) return e;
		}
		return null;
	}

	/** A withdrawal made elsewhere (another device of the same account), to bring the balance to a given amount. */
	private static void withdrawElsewhere(String credit) throws Exception {
		// Setting doOutput makes HttpURLConnection send this request as a POST.
		HttpURLConnection c = (HttpURLConnection) new URL("https://app.shop.example/home/cc/tx_credit").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("credit=" + credit + "&zfb_no=a&name=b&sign=" + MyConstent.SIGN).getBytes("UTF-8"));
		// The \A delimiter makes Scanner return the whole reply as one token; without "code":1 the
		// test stops here rather than in the balance checks that follow.
		assertTrue(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("\"code\":1"));
	}

	@Test
	public void showsBalancesAndTheSavedAccount() {
		login(PHONE, PASSWORD);
		// Written before open, so the screen finds a saved name and account when it starts and
		// fills both fields from them.
		RuntimeEnvironment.getApplication().getSharedPreferences("tixian", Context.MODE_PRIVATE).edit().putString("name", "张三").putString("number", "zhang@example.com").commit();
		open();
		assertEquals("总收益：￥42.30", text(R.id.text_money_all));
		assertEquals("直减额：￥0.00", text(R.id.text_money_zhijian));
		assertEquals("已冻结：￥18.90", text(R.id.text_money_dongjie));
		assertEquals("13.40", text(R.id.text_money_ketix));
		assertEquals("10.00", text(R.id.text_money_tixianed));
		assertEquals("张三", text(R.id.text_money_name));
		assertEquals("zhang@example.com", text(R.id.text_money_zhifubao));
	}

	@Test
	public void withdrawsEverythingAfterThePictureCode() {
		login(PHONE, PASSWORD);
		open();
		typeAccountAndTap();
		answer(Code.getInstance().getCode());
		assertTrue(idleUntil(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast())));
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("tixian", Context.MODE_PRIVATE);
		// A successful withdrawal stores the Alipay account under "number" in the same preferences
		// the first test seeds.
		assertEquals("zhang@example.com", sp.getString("number", null));
		open();
		// All 13.40 usable was withdrawn, so usable drops to 0.00 and that amount appears on the
		// withdrawn line instead.
		assertEquals("0.00", text(R.id.text_money_ketix));
		assertEquals("已提现：￥13.40", text(R.id.text_money_yixianxian)); // being paid out
		assertEquals("张三", text(R.id.text_money_name));
	}

	@Test
	public void topIconOpensCategories() {
		login(PHONE, PASSWORD);
		open().findViewById(R.id.ttop_image_right).performClick();
		assertEquals(LeimuActivity.class.getName(), shadowOf(tixian).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withdrawalNeedsTenAndTheRightCode() throws Exception {
		login("13900139000", "123456"); // 53.90 usable
		// 53.90 − 43.90 leaves 10.00, so the next open sits exactly on the minimum.
		withdrawElsewhere("43.90");
		open();
		assertEquals("10.00", text(R.id.text_money_ketix));
		typeAccountAndTap(); // exactly 10 may be withdrawn
		answer("1111"); // never a code: no 1 in the picture alphabet
		// Asserted without idling, so the rejection has to come straight from the tap itself, with
		// no server round trip.
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		typeAccountAndTap();
		answer(Code.getInstance().getCode());
		assertTrue(idleUntil(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast())));
		open();
		assertEquals("0.00", text(R.id.text_money_ketix));
		typeAccountAndTap();
		// At 0.00 usable the refusal is also read straight after the tap, without idling.
		assertEquals("满10才可以提现", ShadowToast.getTextOfLatestToast());
	}
}
