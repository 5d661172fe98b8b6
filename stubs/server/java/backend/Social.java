// Backend stand-in: forum topics with pictures, comments and like/dislike counts, the guestbook, and messages
// (notices, news, news of the user's subscribed tags).
package backend;

import static backend.Backend.abs;
import static backend.Backend.code;
import static backend.Backend.me;
import static backend.Backend.o;
import static backend.Backend.rel;
import static backend.Store.*;

import java.text.SimpleDateFormat;
import java.util.*;

import org.json.JSONArray;
import org.json.JSONObject;

final class Social {
	static Object handle(String path, Backend.Req r) throws Exception {
		User u = me(r);
		Post p = post(r.p("post_id"));
		switch (path) {
		case "home/bbs/get_topic_list": {
			JSONArray a = new JSONArray();
			for (int i = posts.size() - 1; i >= 0; i--) {
				Post x = posts.get(i);
				a.put(author(o("id", x.id, "uid", x.uid, "post_title", x.title, "post_content", x.content, "view_num", "" + x.views, "like_num", "" + x.likes.size(),
						"dislike_num", "" + x.dislikes.size(), "reply_num", "" + x.comments.size(), "u_time", "" + x.time), x.uid).put("imgs", imgs(x)));
			}
			return o("content", a);
		}
		case "home/bbs/set_zan":
		case "home/bbs/set_cai": {
			boolean zan = path.endsWith("zan");
			if (u == null) return code(-1, "没有登陆");
			if (p == null) return code(-2, "请传入帖子参数");
			if (!(zan ? p.likes : p.dislikes).add(u.id)) return code(-3, zan ? "已经点过赞了" : "已经点过踩了");
			return code(1, zan ? "点赞成功" : "点踩成功");
		}
		case "home/bbs/get_post_detail":
			if (p == null) return code(-2, "请传入帖子参数");
			p.views++;
			return author(o("id", p.id, "uid", p.uid, "post_title", p.title, "post_content", p.content, "u_time", text(p.time)), p.uid).put("imgs", imgs(p));
		case "home/bbs/get_comment_list":
			return notes(p == null ? new ArrayList<>() : p.comments, "reply_content");
		case "home/bbs/add_comment":
			if (u == null) return code(-1, "没有登陆");
			if (p == null) return code(-2, "请传入帖子参数");
			if (r.p("content").isEmpty()) return code(-3, "内容不能唯空");
			p.comments.add(note(u.id, r.p("content"), now()));
			return code(1, "评论成功");
		case "home/bbs/add_topic": {
			if (u == null) return code(-1, "没有登陆");
			if (r.p("title").isEmpty() || r.p("content").isEmpty()) return code(-2, "标题和内容不能为空");
			for (byte[] f : r.files.values()) if (!image(f) || f.length > 2 << 20) return code(-6, "只允许图片且最大为2M");
			Post x = new Post();
			x.id = next(); x.uid = u.id; x.title = r.p("title"); x.content = r.p("content"); x.time = now();
			for (String k : new String[] {"img1", "img2", "img3"})
				if (r.files.containsKey(k)) { String name = "u" + next(); pics.put(name, r.files.get(k)); x.imgs.add(name); }
			posts.add(x);
			return code(1, "发布成功");
		}
		case "home/bbs/get_guest_list":
			return notes(guest, "reply_content");
		case "home/bbs/send_guest":
			if (u == null) return code(-1, "没有登陆");
			if (r.p("content").isEmpty()) return code(-3, "内容不能为空");
			guest.add(note(u.id, r.p("content"), now()));
			return code(1, "留言成功");
		case "home/cc/notify":
		case "home/cc/notify_list": {
			JSONArray a = new JSONArray();
			List<Note> l = new ArrayList<>(notices);
			l.sort((x, y) -> Long.compare(y.time, x.time));
			for (Note n : l) if (n.uid.equals("0") || u != null && n.uid.equals(u.id)) a.put(o("id", n.id, "message_title", n.title, "message_content", n.title, "c_time", "" + n.time));
			if (path.endsWith("list")) return o("content", a);
			return a.length() > 0 ? a.getJSONObject(0) : o("message_title", "", "c_time", "" + now());
		}
		case "home/cc/news_list":
		case "home/cc/sub_list":
		case "home/user/get_user_news": {
			JSONArray a = new JSONArray();
			for (JSONObject n : list("news"))
				if (path.endsWith("news_list") || u != null && u.tags.contains(n.getString("tag")))
					a.put(o("id", n.getString("id"), "news_title", n.getString("news_title"), "news_desc", n.getString("news_desc"), "news_thumb", rel("news" + n.getString("id")),
							"news_view_num", "" + views(n.getString("id")), "c_time", "" + (epoch + n.getLong("days") * 86400)));
			return o("content", a);
		}
		case "home/cc/news_detail":
			for (JSONObject n : list("news"))
				if (n.getString("id").equals(r.p("id"))) {
					views.put(n.getString("id"), views(n.getString("id")) + 1);
					return o("id", n.getString("id"), "news_title", n.getString("news_title"), "news_desc", n.getString("news_desc"), "news_thumb", rel("news" + n.getString("id")),
							"news_content", n.getString("news_content"), "news_view_num", "" + views(n.getString("id")), "news_cate_id", n.getString("tag"),
							"c_time", "" + (epoch + n.getLong("days") * 86400), "status", "1");
				}
			return code(-1, "资讯不存在");
		default:
			return null;
		}
	}

	private static int views(String id) { return views.containsKey(id) ? views.get(id) : 0; }

	private static String text(long time) { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time * 1000)); }

	private static JSONObject author(JSONObject j, String uid) throws Exception {
		User a = byId(uid);
		return j.put("avatar", abs("avatar" + uid)).put("nickname", a == null ? "" : a.nickname);
	}

	private static JSONArray imgs(Post p) throws Exception {
		JSONArray a = new JSONArray();
		for (String name : p.imgs) a.put(o("post_pic", "http://app.forum.example/pic/" + name + ".png"));
		return a;
	}

	/** Comments or guestbook messages, oldest first, with a readable time. */
	private static JSONObject notes(List<Note> l, String key) throws Exception {
		JSONArray a = new JSONArray();
		for (Note n : l) a.put(author(o("id", n.id, "uid", n.uid, key, n.title, "c_time", text(n.time)), n.uid));
		return o("result_rows", l.size(), "content", a);
	}

	private static boolean image(byte[] f) {
		if (f.length < 4) return false;
		int a = f[0] & 0xff, b = f[1] & 0xff;
		return a == 0x89 && b == 'P' || a == 0xff && b == 0xd8 || a == 'G' && b == 'I' || a == 'B' && b == 'M' || a == 'R' && b == 'I';
	}
}
