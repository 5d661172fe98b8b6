// Backend stand-in: the state it keeps (users, sessions, SMS codes, credits, bargains, forum, messages, uploads)
// and the catalogue, loaded from stubs/server/seed.json on every reset. Callers hold Backend.LOCK.
package backend;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Store {
	static final class User {
		String id, phone, password, nickname = "", truename = "", sex = "1", birthday = "", card = "1", end = "0", refer = "0", tb = "", newPhone = ""; // newPhone: the number check_code type 3 confirmed, for reset_phone
		int bind;
		boolean paid, verified;
		final List<String> favs = new ArrayList<>(), hist = new ArrayList<>();
		final Set<String> tags = new LinkedHashSet<>();
	}
	static final class Credit { String id, uid, type, status, goods; double amount; long time; }
	static final class Bargain { String id, goods, dis, uid; int need; long time; final List<String> attend = new ArrayList<>(); }
	static final class Post {
		String id, uid, title, content; int views; long time;
		final Set<String> likes = new HashSet<>(), dislikes = new HashSet<>();
		final List<Note> comments = new ArrayList<>();
		final List<String> imgs = new ArrayList<>();
	}
	/** A notice, a guestbook message or a comment: who, text, when. */
	static final class Note { String id, uid, title; long time; }

	static JSONObject seed;
	static final Map<String, JSONObject> goods = new LinkedHashMap<>(), cates = new LinkedHashMap<>();
	static final List<User> users = new ArrayList<>();
	static final Map<String, String> signs = new HashMap<>(), resets = new HashMap<>();
	static final Map<String, String[]> sms = new HashMap<>(); // phone -> {code, purpose, uid}
	static final java.util.Set<String> cleartext = new java.util.TreeSet<>(); // "path field" sent over plain HTTP
	static final java.util.Set<String> down = new java.util.HashSet<>(); // paths that fail until the next reset (Backend.down)
	static final List<Credit> credits = new ArrayList<>();
	static final List<Bargain> bargains = new ArrayList<>();
	static final List<Post> posts = new ArrayList<>();
	static final List<Note> notices = new ArrayList<>(), guest = new ArrayList<>();
	static final Map<String, Integer> hot = new LinkedHashMap<>(), views = new HashMap<>();
	static final Map<String, byte[]> pics = new HashMap<>();
	static int seq;
	static long epoch; // time of the last reset
	static final Random rnd = new Random();

	static void reset() throws Exception {
		seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
		for (Collection<?> c : Arrays.asList(goods.values(), cates.values(), users, credits, bargains, posts, notices, guest, hot.keySet(), views.keySet(), pics.keySet(), signs.keySet(), resets.keySet(), sms.keySet(), cleartext, down))
			c.clear();
		seq = 100;
		long now = epoch = now();
		for (JSONObject g : list("goods")) goods.put(g.getString("id"), g);
		for (JSONObject t : list("cates")) {
			cates.put(t.getString("id"), t);
			JSONArray ch = t.getJSONArray("children");
			for (int i = 0; i < ch.length(); i++) cates.put(ch.getJSONObject(i).getString("id"), ch.getJSONObject(i).put("top", t.getString("id")));
		}
		for (JSONObject j : list("users")) {
			User u = new User();
			u.id = j.getString("id"); u.phone = j.getString("phone"); u.password = j.getString("password");
			u.nickname = j.getString("nickname"); u.truename = j.getString("truename"); u.sex = j.getString("sex");
			u.birthday = date(j.getString("birthday")); u.card = j.getString("card"); u.refer = j.getString("refer");
			u.tags.addAll(strings(j.getJSONArray("tags"))); u.favs.addAll(strings(j.getJSONArray("favs"))); u.hist.addAll(strings(j.getJSONArray("hist")));
			users.add(u);
		}
		for (JSONObject j : list("credits"))
			credit(j.getString("uid"), j.getString("type"), j.getDouble("amount"), j.getString("status"), j.optString("goods", ""), now + j.getLong("days") * 86400);
		for (JSONObject j : list("notices")) notices.add(note(j.getString("uid"), j.getString("title"), now + j.getLong("days") * 86400));
		for (JSONObject j : list("guest")) guest.add(note(j.getString("uid"), j.getString("title"), now + j.getLong("days") * 86400));
		for (JSONObject j : list("posts")) {
			Post p = new Post();
			p.id = j.getString("id"); p.uid = j.getString("uid"); p.title = j.getString("title"); p.content = j.getString("content");
			p.time = now + j.getLong("days") * 86400; p.imgs.addAll(strings(j.getJSONArray("imgs")));
			posts.add(p);
		}
		for (JSONObject j : list("comments")) post(j.getString("post")).comments.add(note(j.getString("uid"), j.getString("content"), now - 3600));
		for (JSONObject j : list("bargains")) bargain(j.getString("goods"), j.getString("dis"), j.getString("uid")).attend.addAll(strings(j.getJSONArray("attend")));
		int n = 100;
		for (String w : strings(seed.getJSONArray("hot"))) hot.put(w, n--);
	}

	static List<JSONObject> list(String key) throws JSONException {
		JSONArray a = seed.getJSONArray(key);
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
		return l;
	}

	static List<String> strings(JSONArray a) throws JSONException {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) l.add(a.getString(i));
		return l;
	}

	static long now() { return System.currentTimeMillis() / 1000; }
	static String next() { return String.valueOf(++seq); }
	static String token() { return Long.toHexString(rnd.nextLong() & Long.MAX_VALUE) + Long.toHexString(rnd.nextLong() & Long.MAX_VALUE); }

	/** Date text as the app's date picker writes it (y, m, d in any separators) to Unix seconds; other text kept as is. */
	static String date(String s) {
		Matcher m = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})").matcher(s);
		if (!m.find()) return s;
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)));
		return String.valueOf(c.getTimeInMillis() / 1000);
	}

	static User byId(String id) { for (User u : users) if (u.id.equals(id)) return u; return null; }
	static User byPhone(String ph) { for (User u : users) if (u.phone.equals(ph)) return u; return null; }
	static Post post(String id) { for (Post p : posts) if (p.id.equals(id)) return p; return null; }
	static Bargain bargainById(String id) { for (Bargain b : bargains) if (b.id.equals(id)) return b; return null; }

	static String newSign(User u) { String s = token(); signs.put(s, u.id); return s; }

	static String sendSms(String phone, String purpose, String uid) {
		String code = String.valueOf(100000 + rnd.nextInt(900000));
		sms.put(phone, new String[] {code, purpose, uid});
		return code;
	}

	/** True when code is the last one sent to phone for that purpose; the code is used up then. */
	static boolean checkSms(String phone, String purpose, String code) {
		String[] s = sms.get(phone);
		if (s == null || !s[1].equals(purpose) || !s[0].equals(code)) return false;
		sms.remove(phone);
		return true;
	}

	static Note note(String uid, String title, long time) {
		Note n = new Note();
		n.id = next(); n.uid = uid; n.title = title; n.time = time;
		return n;
	}

	static Credit credit(String uid, String type, double amount, String status, String goodsId, long time) {
		Credit c = new Credit();
		c.id = next(); c.uid = uid; c.type = type; c.amount = amount; c.status = status; c.goods = goodsId; c.time = time;
		credits.add(c);
		return c;
	}

	/** A bargain at rate dis ("8.5" = 8.5 折): the applicant plus two helpers per 折 off are needed. */
	static Bargain bargain(String goodsId, String dis, String uid) {
		Bargain b = new Bargain();
		b.id = next(); b.goods = goodsId; b.dis = dis; b.uid = uid; b.time = now();
		b.need = 1 + (int) Math.round((10 - Double.parseDouble(dis)) * 2);
		bargains.add(b);
		return b;
	}

	/** Sum of a user's credits whose type is in types ("" = every type but withdrawals) and status in statuses. */
	static double sum(String uid, String types, String statuses, long since) {
		double s = 0;
		for (Credit c : credits)
			if ((uid == null || c.uid.equals(uid)) && c.time >= since && ("," + statuses + ",").contains("," + c.status + ",")
					&& (types.isEmpty() ? !c.type.equals("4") : ("," + types + ",").contains("," + c.type + ",")))
				s += c.amount;
		return Math.round(s * 100) / 100.0;
	}

	/** Money a user may withdraw: credits received less every withdrawal not refused. */
	static double usable(String uid) {
		return Math.round((sum(uid, "", "2", 0) - sum(uid, "4", "1,2,3", 0)) * 100) / 100.0;
	}
}
