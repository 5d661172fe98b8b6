// Backend stand-in: catalogue and shopping. Goods lists (by category, tile, brand, activity, flash sale), search with
// sort and pages, goods detail, favourites, search history, hot words, categories, brands, banners, tags.
package backend;

import static backend.Backend.abs;
import static backend.Backend.code;
import static backend.Backend.me;
import static backend.Backend.o;
import static backend.Backend.rel;
import static backend.Store.*;

import java.util.*;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers the catalogue and shopping paths, returning JSON, or null so that Backend.route tries
 * the next handler; Backend.serve calls it under Backend.LOCK. Most lists collect goods from Store
 * and pass them to paged. paged sorts by order or, when that is empty, order_type, takes page size
 * from num or rows (default 20, at least 1) and 1-based pages: num=5, page=3 gives items 10 to 14.
 * Each item comes from item. Its cards give credit as round(commission × credit_per) / 100, so
 * commission 10 and credit_per 50 give 5.0. A search moves its keyword to the front of the user's
 * history and counts it in hot.
 */
final class Shop {
	static Object handle(String path, Backend.Req r) throws Exception {
		User u = me(r);
		switch (path) {
		case "home/goods/get_index_goods":
			return new JSONArray().put(o("pid", seed.getString("pid")));
		case "home/goods/get_activity_text":
			return seed.getJSONArray("activity_text");
		case "home/goods/get_index_tui": {
			JSONArray a = new JSONArray();
			for (JSONObject t : list("tui")) a.put(o("id", t.getString("id"), "o_name", t.getString("o_name"), "o_pic", rel("tui" + t.getString("id"))));
			return a;
		}
		case "home/goods/get_index_cate":
		case "home/goods/get_all_cate": {
			JSONArray a = new JSONArray();
			for (JSONObject t : list("cates"))
				a.put(o("id", t.getString("id"), "cate_name", t.getString("cate_name"), "cate_keywords", t.getString("cate_keywords"), "cate_icon", rel("cate" + t.getString("id"))));
			return a;
		}
		case "home/goods/get_cate_list":
		case "home/goods/get_recommend_cate_child": {
			JSONArray a = new JSONArray();
			boolean rec = path.endsWith("child");
			for (JSONObject c : cates.values())
				if (c.has("top") && (rec ? c.getString("rec").equals("1") : c.getString("top").equals(r.p("cate_id"))))
					a.put(o("id", c.getString("id"), "cate_child_name", c.getString("cate_child_name"), "cate_keywords", c.getString("cate_keywords"), "pic", rel("cate" + c.getString("id"))));
			return a;
		}
		case "home/goods/get_cate_detail": {
			JSONObject c = cates.get(r.p("id"));
			if (c == null || !c.has("top")) return code(-1, "分类不存在");
			return o("cate_tid", c.getString("top"), "cate_child_name", c.getString("cate_child_name"), "is_recommend", c.getString("rec"), "pic", rel("cate" + c.getString("id")));
		}
		case "home/goods/get_brand": {
			JSONArray a = new JSONArray();
			for (JSONObject b : list("brands")) a.put(o("id", b.getString("id"), "brand_name", b.getString("brand_name"), "brand_pic", rel("brand" + b.getString("id"))));
			return a;
		}
		case "home/goods/get_goods_list":
		case "home/goods/get_goods_list_cate": {
			String cate = r.p(path.endsWith("cate") ? "cate_id" : "cate");
			JSONObject c = cates.get(cate);
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject g : goods.values()) if (g.getString("cate").equals(cate) || cates.get(g.getString("cate")).getString("top").equals(cate)) l.add(g);
			return paged(l, r, "cate_name", c == null ? "" : c.has("cate_name") ? c.getString("cate_name") : c.getString("cate_child_name"));
		}
		case "home/goods/get_index_tui_list": {
			String name = "";
			for (JSONObject t : list("tui")) if (t.getString("id").equals(r.p("type"))) name = t.getString("o_name");
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject g : goods.values()) if (g.getString("tui").equals(r.p("type"))) l.add(g);
			return paged(l, r, "name", name);
		}
		case "home/goods/get_goods_list_brand": {
			String name = "";
			for (JSONObject b : list("brands")) if (b.getString("id").equals(r.p("brand_id"))) name = b.getString("brand_name");
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject g : goods.values()) if (g.getString("brand").equals(r.p("brand_id"))) l.add(g);
			return paged(l, r, "band_name", name);
		}
		case "home/goods/get_seckill_msg":
		case "home/goods/get_seckill_goods_list": {
			JSONArray a = new JSONArray();
			for (JSONObject s : list("seckill")) {
				if (path.endsWith("msg")) a.put(o("id", s.getString("id"), "name", s.getString("name")));
				else if (s.getString("id").equals(r.p("id"))) return paged(ids(s.getJSONArray("goods")), r, "name", s.getString("name"));
			}
			return path.endsWith("msg") ? a : paged(new ArrayList<>(), r, "name", "");
		}
		case "home/goods/get_activity_list": {
			JSONArray a = new JSONArray();
			for (JSONObject t : list("activities"))
				if (bucket(t).equals(r.p("type")))
					a.put(o("id", t.getString("id"), "activity_name", t.getString("activity_name"), "activity_pic", rel("act" + t.getString("id")),
							"activity_remark", t.getString("activity_remark"), "s_time", "" + at(t, "s"), "e_time", "" + at(t, "e")));
			return o("content", a);
		}
		case "home/goods/get_activty_cate":
			for (JSONObject t : list("activities"))
				if (t.getString("id").equals(r.p("id"))) {
					long now = now(), s = at(t, "s"), e = at(t, "e");
					String status = now < s ? "0" : now < e ? "1" : "2";
					JSONObject act = o("activity_pic", rel("act" + t.getString("id")), "activity_bg", rel("actbg" + t.getString("id")),
							"activity_text", t.getString("activity_text"), "activity_name", t.getString("activity_name"), "activity_remark", t.getString("activity_remark"),
							"s_time", "" + s, "status", status, "e_time", "" + e, "rest_time", "" + (status.equals("0") ? now - s : status.equals("1") ? e - now : 0));
					return paged(ids(t.getJSONArray("goods")), r, null, null).put("activity", act);
				}
			return code(-1, "活动不存在");
		case "home/goods/search":
		case "home/goods/search_mail": {
			boolean mall = path.endsWith("mail");
			String kw = r.p("keywords");
			if (u != null && !kw.isEmpty()) { u.hist.remove(kw); u.hist.add(0, kw); }
			if (!kw.isEmpty()) hot.put(kw, hot.containsKey(kw) ? hot.get(kw) + 1 : 1);
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject g : goods.values())
				if (haystack(g).contains(kw) && !(mall && r.p("type").equals("tm") && !g.getString("shop_type").equals("B"))) l.add(g);
			JSONObject p = paged(l, r, null, null).put("type", mall ? 2 : 1);
			if (mall) {
				JSONArray a = p.getJSONArray("content");
				for (int i = 0; i < a.length(); i++) a.getJSONObject(i).put("url", "http://app.shop.example/home/goods/item/" + a.getJSONObject(i).getString("id"));
			}
			return p;
		}
		case "home/goods/get_goods_detail":
			return detail(r.p("id"), r);
		case "home/goods/collection": {
			String id = r.p("goods_id");
			if (u == null) return code(-1, "请先登录");
			if (!goods.containsKey(id)) return code(-2, "商品不存在");
			if (u.favs.contains(id)) return code(-3, "已经收藏过了");
			u.favs.add(id);
			return code(1, "收藏成功");
		}
		case "home/user/get_goods_collect": {
			List<JSONObject> l = new ArrayList<>();
			if (u != null) for (String id : u.favs) l.add(goods.get(id));
			if (r.p("order_type").equals("sort")) Collections.reverse(l);
			else sort(l, r.p("order_type"));
			return paged(l, null, null, null);
		}
		case "home/user/privilege": {
			// a member's privilege goods: the highest rebates, four more per card level
			List<JSONObject> l = new ArrayList<>(goods.values());
			sort(l, "commission_desc");
			return paged(u == null ? new ArrayList<>() : l.subList(0, Math.min(l.size(), 4 * Integer.parseInt(u.card))), null, null, null);
		}
		case "home/cc/goods_tj": {
			List<JSONObject> l = new ArrayList<>(goods.values());
			sort(l, "commission_desc");
			JSONArray a = new JSONArray();
			for (JSONObject g : l) if (a.length() < 8 && (u == null || !u.favs.contains(g.getString("id")))) a.put(o("id", g.getString("id"), "goods_pic", abs("g" + g.getString("id") + "_1")));
			return a;
		}
		case "home/cc/gus_like": {
			// one group per child category that has goods; the user's favourite categories first
			List<JSONObject> cs = new ArrayList<>();
			for (JSONObject c : cates.values()) if (c.has("top")) cs.add(c);
			Set<String> mine = new HashSet<>();
			if (u != null) for (String id : u.favs) mine.add(goods.get(id).getString("cate"));
			cs.sort(Comparator.comparing(c -> mine.contains(c.optString("id")) ? 0 : 1));
			JSONArray a = new JSONArray();
			for (JSONObject c : cs) {
				JSONArray like = new JSONArray();
				for (JSONObject g : goods.values()) if (g.getString("cate").equals(c.getString("id"))) like.put(o("id", g.getString("id"), "goods_pic", abs("g" + g.getString("id") + "_1")));
				if (like.length() > 0) a.put(o("c_id", c.getString("id"), "a", "" + like.length(), "cate_child_name", c.getString("cate_child_name"), "pic", rel("cate" + c.getString("id")), "like", like));
			}
			return a;
		}
		case "home/common/get_hot_keywords": {
			List<Map.Entry<String, Integer>> l = new ArrayList<>(hot.entrySet());
			l.sort((a, b) -> b.getValue() - a.getValue());
			JSONArray a = new JSONArray();
			for (Map.Entry<String, Integer> e : l) if (a.length() < num(r.p("num"), 20)) a.put(o("key_name", e.getKey()));
			return a;
		}
		case "home/goods/get_search_history": {
			JSONArray a = new JSONArray();
			if (u != null) for (String h : u.hist) a.put(o("name", h));
			return a;
		}
		case "home/goods/del_search_history":
			if (u == null) return code(-1, "没有登录");
			u.hist.clear();
			return code(1, "删除成功");
		case "home/common/get_img": {
			JSONArray a = new JSONArray();
			int i = 0;
			for (JSONObject b : list("banners"))
				if (b.getString("tid").equals(r.p("tid")))
					a.put(o("pic_title", b.getString("pic_title"), "pic_type", b.getString("pic_type"), "type_id", b.getString("type_id"), "img_url", rel("banner" + b.getString("tid") + "_" + i++)));
			return a;
		}
		case "home/index/get_help_article":
			return o("intro_content", seed.getString("help"));
		case "home/user/get_tags":
		case "home/user/get_user_tags":
		case "home/user/get_all_news_cate": {
			JSONArray a = new JSONArray();
			boolean mine = path.endsWith("user_tags");
			for (JSONObject t : list("tags"))
				if (!mine || u != null && u.tags.contains(t.getString("id")))
					a.put(o("id", t.getString("id"), "tag_name", t.getString("tag_name"), "tag_icon", abs("tag" + t.getString("id"))));
			return o("code", a.length() > 0 ? 1 : 0, "content", a);
		}
		case "home/user/take_tags":
		case "home/user/take_user_tags": {
			if (r.p("ids").isEmpty()) return code(-1, "订阅ID不能为空");
			if (u == null) return code(-2, "订阅失败");
			for (String id : r.p("ids").split(",")) {
				boolean known = false;
				for (JSONObject t : list("tags")) known |= t.getString("id").equals(id.trim());
				if (!known) return code(-2, "订阅失败");
			}
			for (String id : r.p("ids").split(",")) if (path.endsWith("user_tags")) u.tags.remove(id.trim()); else u.tags.add(id.trim());
			return code(1, "订阅成功");
		}
		case "home/user/get_tag_goods": {
			JSONArray a = new JSONArray();
			String name = "";
			for (JSONObject t : list("tags"))
				if (t.getString("id").equals(r.p("tag_id"))) {
					name = t.getString("tag_name");
					for (JSONObject g : goods.values())
						if (cates.get(g.getString("cate")).getString("top").equals(t.getString("cate")))
							a.put(o("id", g.getString("id"), "goods_title", g.getString("goods_title"), "goods_pic", abs("g" + g.getString("id") + "_1"), "promotion_price", g.getString("promotion_price")));
				}
			return o("content", a, "name", name);
		}
		default:
			return null;
		}
	}

	/** The goods detail (get_goods_detail, and the search items' own url, which sends no sign). */
	static JSONObject detail(String id, Backend.Req r) throws Exception {
		JSONObject g = goods.get(id);
		if (g == null) return code(-1, "商品不存在");
		User u = me(r);
		String brand = "", bargain = "0";
		for (JSONObject b : list("brands")) if (b.getString("id").equals(g.getString("brand"))) brand = b.getString("brand_name");
		for (Bargain b : bargains) if (b.goods.equals(id) && b.attend.size() < b.need) bargain = b.id;
		return o("id", id, "g_tid", gtid(g), "open_iid", "AAE" + gtid(g), "pid", seed.getString("pid"), "goods_title", g.getString("goods_title"),
				"commission", g.getString("commission"), "price", g.getString("price"), "promotion_price", g.getString("promotion_price"),
				"brand_name", brand, "nick", g.getString("shop"), "pic_url", abs("g" + id + "_1") + "," + abs("g" + id + "_2") + "," + abs("g" + id + "_3"),
				"shop_title", g.getString("shop"), "shop_icon", abs("shop" + id), "shop_type", g.getString("shop_type"),
				"is_collect", u != null && u.favs.contains(id) ? "1" : "0", "card", cards(g), "activty_id", bargain);
	}

	/** Start ("s") or end ("e") of an activity: seed hours after the last reset. */
	private static long at(JSONObject t, String k) { return epoch + t.optLong(k) * 3600; }

	/** Sale tab of an activity: "3" tomorrow (not started), "2" ending within 12 h, "1" today, "" ended. */
	private static String bucket(JSONObject t) {
		long now = now();
		return now < at(t, "s") ? "3" : now >= at(t, "e") ? "" : at(t, "e") - now < 12 * 3600 ? "2" : "1";
	}

	static String gtid(JSONObject g) { return String.valueOf(520000000000L + g.optLong("id")); }

	/** The goods item of every list. */
	static JSONObject item(JSONObject g) throws Exception {
		String id = g.getString("id");
		return o("id", id, "open_iid", "AAE" + gtid(g), "goods_title", g.getString("goods_title"), "price", g.getString("price"),
				"promotion_price", g.getString("promotion_price"), "commission", g.getString("commission"), "goods_pic", abs("g" + id + "_1"),
				"shop_type", g.getString("shop_type"), "card", cards(g));
	}

	/** The three member cards in order 普通, 金卡, 钻石; credit = the card's share of the commission. */
	static JSONArray cards(JSONObject g) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject c : list("cards"))
			a.put(o("id", c.getString("id"), "card_title", c.getString("card_title"), "credit_per", c.getString("credit_per"),
					"credit", Math.round(g.getDouble("commission") * c.getDouble("credit_per")) / 100.0));
		return a;
	}

	/** Text a keyword is looked for in: title, brand, category names and keywords. */
	private static String haystack(JSONObject g) throws Exception {
		StringBuilder s = new StringBuilder(g.getString("goods_title"));
		for (JSONObject b : list("brands")) if (b.getString("id").equals(g.getString("brand"))) s.append(' ').append(b.getString("brand_name"));
		JSONObject c = cates.get(g.getString("cate")), t = cates.get(c.getString("top"));
		return s.append(' ').append(c.getString("cate_child_name")).append(' ').append(c.getString("cate_keywords"))
				.append(' ').append(t.getString("cate_name")).append(' ').append(t.getString("cate_keywords")).toString();
	}

	static List<JSONObject> ids(JSONArray a) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (String id : strings(a)) if (goods.containsKey(id)) l.add(goods.get(id));
		return l;
	}

	static void sort(List<JSONObject> l, String order) {
		Comparator<JSONObject> c;
		switch (order) {
		case "commission_desc": c = Comparator.comparingDouble(g -> -g.optDouble("commission")); break;
		case "zhekou": c = Comparator.comparingDouble(g -> g.optDouble("promotion_price") / g.optDouble("price")); break;
		case "price": c = Comparator.comparingDouble(g -> g.optDouble("promotion_price")); break;
		case "price_desc": c = Comparator.comparingDouble(g -> -g.optDouble("promotion_price")); break;
		case "goods_title": c = Comparator.comparing(g -> g.optString("goods_title")); break;
		default: c = Comparator.comparingLong(g -> g.optLong("id"));
		}
		l.sort(c);
	}

	/** A paged list: sorted by order/order_type, one page of num (or rows) items; r == null means no paging. */
	static JSONObject paged(List<JSONObject> all, Backend.Req r, String titleKey, String title) throws Exception {
		List<JSONObject> l = new ArrayList<>(all);
		int from = 0, n = l.size();
		if (r != null) {
			sort(l, r.p("order").isEmpty() ? r.p("order_type") : r.p("order"));
			n = num(r.p("num").isEmpty() ? r.p("rows") : r.p("num"), 20);
			from = (num(r.p("page"), 1) - 1) * n;
		}
		JSONArray a = new JSONArray();
		for (int i = Math.max(from, 0); i < Math.min(l.size(), from + n); i++) a.put(item(l.get(i)));
		JSONObject p = o("result_rows", l.size(), "content", a);
		return titleKey == null ? p : p.put(titleKey, title);
	}

	static int num(String s, int def) {
		try { return Math.max(1, Integer.parseInt(s)); } catch (NumberFormatException e) { return def; }
	}
}
