// Backend stand-in: money. Credit records (type, amount, time, status) with the amounts derived from them (saved,
// earned, frozen, usable), withdrawals that lower the balance (10 or more), leaderboards, and group bargains.
package backend;

import static backend.Backend.abs;
import static backend.Backend.code;
import static backend.Backend.me;
import static backend.Backend.money;
import static backend.Backend.o;
import static backend.Store.*;

import java.util.*;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers the money paths for the caller resolved from the sign by me (uid "" when no one is
 * signed in), using the shared credits and bargains lists of Store; Backend.serve calls it under
 * Backend.LOCK, and a null result lets Backend.route try the next handler. A withdrawal must be at
 * least 10 and no more than usable(uid). It then adds a type "4" credit with status "1" and a
 * notice. A bargain counts as done once attend reaches need. join adds the caller and, on that
 * step, notifies the bargain's owner.
 */
final class Money {
	static final String SAVED = "1", EARNED = "2,3,8";

	static Object handle(String path, Backend.Req r) throws Exception {
		User u = me(r);
		String uid = u == null ? "" : u.id;
		switch (path) {
		case "home/cc/get_m_credit":
			return o("c", money(usable(uid)), "a", money(sum(uid, SAVED, "2", 0)), "b", money(sum(uid, EARNED, "2", 0)));
		case "home/cc/z_s":
			return o("intro_title", seed.getString("z_s_title"), "intro_content", seed.getString("z_s"));
		case "home/cc/get_credit_record": {
			String t = r.p("type"), types = t.equals("1") ? "1,2,8" : t.equals("2") ? "4" : t.equals("3") ? "3" : ""; // "0": every record
			JSONArray a = new JSONArray();
			List<Credit> l = new ArrayList<>(credits);
			l.sort((x, y) -> Long.compare(y.time, x.time));
			for (Credit c : l) {
				if (!c.uid.equals(uid) || !types.isEmpty() && !("," + types + ",").contains("," + c.type + ",")) continue;
				JSONObject g = goods.get(c.goods);
				String name = seed.getJSONObject("credit_types").getString(c.type);
				a.put(o("status", c.status, "credit", money(c.amount), "credit_type_id", c.type, "u_time", "" + c.time, "loc", "", "rid", "", "oid", "",
						"auction_title", g == null ? name : g.getString("goods_title"), "id", c.id, "auction_pict_url", g == null ? "" : abs("g" + c.goods + "_1"),
						"c_type", o("id", c.type, "c_time", "" + epoch, "credit_type", name, "status", "1")));
			}
			return a;
		}
		case "home/cc/tx_info": {
			long last = 0;
			for (Credit c : credits) if (c.uid.equals(uid) && c.type.equals("4")) last = Math.max(last, c.time);
			return o("total_credit", money(sum(uid, "", "1,2", 0)), "txz_credit", money(sum(uid, "4", "1,3", 0)), "freeze_credit", money(sum(uid, "", "1", 0)),
					"usable_credit", money(usable(uid)), "tx_credit", money(sum(uid, "4", "2", 0)), "id", uid, "uid", uid, "c_time", "" + last, "status", "1");
		}
		case "home/cc/tx_credit": {
			if (u == null) return code(-2, "没有登录");
			double d;
			try { d = Double.parseDouble(r.p("credit")); } catch (NumberFormatException e) { d = 0; }
			if (d < 10 || d > usable(uid) || r.p("zfb_no").isEmpty() || r.p("name").isEmpty()) return code(-1, "可用积分不足");
			credit(uid, "4", d, "1", "", now());
			notices.add(note(uid, "提现申请已提交：" + money(d) + "元", now()));
			return code(1, "申请成功");
		}
		case "home/cc/rank": {
			String types = r.p("type").equals("2") ? EARNED : SAVED;
			JSONObject res = new JSONObject();
			int[] days = {7, 30, 365};
			for (int i = 0; i < 3; i++) {
				long since = now() - days[i] * 86400L;
				List<User> l = new ArrayList<>();
				for (User w : users) if (sum(w.id, types, "2", since) > 0) l.add(w);
				l.sort((x, y) -> Double.compare(sum(y.id, types, "2", since), sum(x.id, types, "2", since)));
				JSONArray a = new JSONArray();
				for (User w : l) a.put(o("credit_type_id", types.substring(0, 1), "aa", money(sum(w.id, types, "2", since)), "uid", w.id, "phone", w.phone));
				res.put("" + i, a).put("s" + (i + 1), sum(null, types, "2", since));
			}
			return res;
		}
		case "home/user/red_packet": {
			JSONArray a = new JSONArray();
			for (Credit c : credits)
				if (c.uid.equals(uid) && c.type.equals("8")) a.put(o("id", c.id, "red_time", "" + c.time, "red_num", money(c.amount), "red_type", seed.getJSONObject("credit_types").getString("8")));
			return o("price", sum(uid, "8", "1,2", 0), "content", a);
		}
		case "home/goods/get_goods_dis": {
			JSONArray a = new JSONArray();
			for (String d : strings(seed.getJSONArray("goods_dis"))) a.put(o("goods_dis", d));
			return a;
		}
		case "home/goods/add_goods_cut": {
			String text = r.p("goods_id"), dis = r.p("goods_dis");
			if (u == null) return code(-1, "没有登录");
			if (text.isEmpty()) return code(-2, "商品id或链接没有填写");
			if (!strings(seed.getJSONArray("goods_dis")).contains(dis)) return code(-3, "折扣率没有填写");
			JSONObject g = null;
			for (JSONObject x : goods.values()) if (text.equals(x.getString("id")) || text.contains(Shop.gtid(x))) g = x;
			if (g == null) return code(-4, "没有此商品");
			for (Bargain b : bargains) if (b.uid.equals(uid) && b.goods.equals(g.getString("id")) && b.attend.size() < b.need) return code(-5, "提交申请失败");
			bargain(g.getString("id"), dis, uid).attend.add(uid);
			return code(1, "加入成功");
		}
		case "home/goods/add_goods_detail_cut": {
			String id = r.p("goods_id");
			if (u == null) return code(-1, "没有登录");
			if (!goods.containsKey(id)) return code(-2, "没有此商品");
			for (Bargain b : bargains)
				if (b.goods.equals(id) && b.attend.size() < b.need) {
					if (b.attend.contains(uid)) return code(-3, "已经参与过该商品的砍价");
					return join(b, uid);
				}
			bargain(id, seed.getJSONArray("goods_dis").getString(0), uid).attend.add(uid);
			return code(1, "加入成功");
		}
		case "home/goods/get_goods_cut_list": {
			JSONArray a = new JSONArray();
			boolean done = r.p("type").equals("2");
			for (int i = bargains.size() - 1; i >= 0; i--) {
				Bargain b = bargains.get(i);
				JSONObject g = goods.get(b.goods);
				if (done == b.attend.size() >= b.need)
					a.put(o("id", b.id, "num_iid", Shop.gtid(g), "open_iid", "AAE" + Shop.gtid(g), "cut_discount", b.dis, "cut_title", g.getString("goods_title"),
							"cut_pic", abs("g" + b.goods + "_1"), "need_people", "" + b.need, "attend_people", "" + b.attend.size()));
			}
			return o("pid", seed.getString("pid"), "content", a);
		}
		case "home/goods/join_goods_cut": {
			if (u == null) return code(-1, "没有登录");
			if (r.p("id").isEmpty()) return code(-2, "砍价ID不能为空");
			Bargain b = bargainById(r.p("id"));
			if (b == null) return code(-3, "加入失败");
			if (b.attend.contains(uid)) return code(-4, "已经加入过了");
			if (b.attend.size() >= b.need) return code(-5, "加入人数已满");
			return join(b, uid);
		}
		case "home/cc/my_cut": {
			JSONArray a = new JSONArray();
			for (Bargain b : bargains)
				if (b.uid.equals(uid) || b.attend.contains(uid)) {
					JSONObject g = goods.get(b.goods);
					a.put(o("open_iid", "AAE" + Shop.gtid(g), "cut_title", g.getString("goods_title"), "cut_pic", abs("g" + b.goods + "_1"),
							"cut_price", money(g.getDouble("promotion_price") * Double.parseDouble(b.dis) / 10), "cut_discount", b.dis));
				}
			return a;
		}
		default:
			return null;
		}
	}

	private static JSONObject join(Bargain b, String uid) throws Exception {
		b.attend.add(uid);
		if (b.attend.size() >= b.need) notices.add(note(b.uid, "砍价成功：" + goods.get(b.goods).getString("goods_title"), now()));
		return code(1, "加入成功");
	}
}
