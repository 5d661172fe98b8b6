// Backend stand-in: accounts. Login, SMS-checked registration, profile, sessions (sign), Taobao binding, phone and
// password changes, member cards and the paid upgrade (unpaid unless a test marked the account paid).
package backend;

import static backend.Backend.code;
import static backend.Backend.me;
import static backend.Backend.o;
import static backend.Store.*;

import org.json.JSONArray;
import org.json.JSONObject;

final class Users {
	static Object handle(String path, Backend.Req r) throws Exception {
		User u = me(r);
		String phone = r.p("phone");
		switch (path) {
		case "home/index/login": {
			if (phone.isEmpty()) return code(-4, "帐号不能为空");
			if (r.p("password").isEmpty()) return code(-3, "密码不能为空");
			User w = byPhone(phone);
			if (w == null) return code(-1, "帐号错误");
			if (!w.password.equals(r.p("password"))) return code(-2, "密码错误");
			return code(1, "登录成功").put("content", o("uid", w.id, "sign", newSign(w), "is_bind", w.bind, "card_id", w.card, "end_time", w.end, "is_top", w.refer));
		}
		case "home/index/reg":
			if (phone.isEmpty()) return code(-3, "手机号不能为空");
			if (byPhone(phone) != null) return code(-1, "手机号已存在");
			if (!phone.matches("1\\d{10}")) return code(-2, "验证码获取失败");
			sendSms(phone, "reg", null);
			return code(1, "验证码获取成功");
		case "home/index/reg_suc": {
			String ref = r.p("refer_id");
			if (phone.isEmpty() || r.p("password").isEmpty() || r.p("code").isEmpty()) return code(-2, "参数不能为空");
			if (byPhone(phone) != null) return code(-4, "手机号已存在");
			if (!ref.isEmpty() && byId(ref) == null) return code(-3, "上级ID不存在");
			if (!checkSms(phone, "reg", r.p("code"))) return code(-5, "验证码不正确");
			User w = new User();
			w.id = next(); w.phone = phone; w.password = r.p("password"); w.refer = ref.isEmpty() ? "0" : ref;
			users.add(w);
			notices.add(note(w.id, "注册成功，欢迎加入", now()));
			return code(1, "注册成功").put("content", o("uid", w.id, "sign", newSign(w), "card_id", w.card, "is_top", w.refer, "is_bind", w.bind));
		}
		case "home/index/complete_info":
			if (u == null) return code(-4, "请先注册");
			if (r.p("nickname").isEmpty() || r.p("truename").isEmpty()) return code(-1, "请完善用户资料");
			if (taken(r.p("nickname"), u)) return code(-2, "用户名已存在");
			u.nickname = r.p("nickname"); u.truename = r.p("truename");
			if (!r.p("sex").isEmpty()) u.sex = r.p("sex");
			if (!r.p("birthday").isEmpty()) u.birthday = date(r.p("birthday"));
			return code(1, "提交成功");
		case "home/index/up_info":
			if (u == null) return code(-1, "没有登录");
			if (!r.p("nickname").isEmpty()) {
				if (taken(r.p("nickname"), u)) return code(-2, "用户名已存在");
				u.nickname = r.p("nickname");
			} else if (!r.p("birthday").isEmpty()) u.birthday = date(r.p("birthday"));
			else if (r.p("sex").matches("[01]")) u.sex = r.p("sex");
			else return code(-3, "修改失败");
			return code(1, "修改成功");
		case "home/user/get_user_msg": {
			if (u == null) return code(-1, "没有登录");
			int one = 0, two = 0;
			for (User c : users) if (c.refer.equals(u.id)) { one++; for (User g : users) if (g.refer.equals(c.id)) two++; }
			// a birthday never given (a new registration) comes back as JSON null
			return o("content", o("id", u.id, "phone", u.phone, "birthday", u.birthday.isEmpty() ? JSONObject.NULL : u.birthday, "email", "", "nickname", u.nickname, "truename", u.truename,
					"sex", u.sex, "avatar", Backend.abs("avatar" + u.id), "next_one", "" + one, "next_two", "" + two));
		}
		case "home/index/unlogin":
			if (r.p("sign").isEmpty()) return code(-2, "参数不能为空");
			return signs.remove(r.p("sign")) == null ? code(-1, "退出失败") : code(1, "退出成功");
		case "home/index/bind_tb": {
			String tb = r.p("tb_user_id");
			if (u == null || tb.isEmpty() || r.p("tb_nick").isEmpty()) return code(-1, "绑定失败,请重新绑定");
			for (User w : users) if (w != u && w.tb.equals(tb)) return code(-2, "淘宝帐号已被绑定");
			u.tb = tb; u.bind = 1;
			return code(1, "绑定成功");
		}
		case "home/index/check_code": {
			String type = r.p("type");
			String[] s = sms.get(phone);
			if (s == null || !checkSms(phone, type, r.p("code"))) return code(-1, "失败");
			User w = byId(s[2]);
			if (type.equals("3")) {
				if (w == null || byPhone(phone) != null) return code(-1, "失败");
				w.newPhone = phone;
				return code(1, "成功");
			}
			if (w != null) w.verified = true;
			return code(1, "成功");
		}
		case "home/index/reset_phone_code":
			if (phone.isEmpty()) return code(-1, "手机号不能为空");
			if (u == null || !u.phone.equals(phone)) return code(-2, "手机号不存在");
			signs.remove(r.p("sign"));
			sendSms(phone, "2", u.id);
			return code(1, "获取成功").put("sign", newSign(u));
		case "home/index/upwd_phone_code": {
			if (phone.isEmpty()) return code(-1, "手机号不能为空");
			User w = byPhone(phone);
			if (w == null) return code(-2, "手机号不存在");
			sendSms(phone, "4", w.id);
			String s = token(); // good only for reset_password after check_code type 4, not a session
			resets.put(s, w.id);
			return code(1, "获取成功").put("sign", s);
		}
		case "home/index/reset_password": {
			if (r.p("new_password").isEmpty()) return code(-1, "新密码不能为空");
			User w = u != null ? u : byId(resets.get(r.p("sign")));
			if (w == null || !w.verified || !w.phone.equals(phone)) return code(-2, "密码重置失败");
			w.password = r.p("new_password"); w.verified = false;
			resets.remove(r.p("sign"));
			return code(1, "修改成功");
		}
		case "home/index/reset_phone_code_two":
			if (u == null) return code(-1, "没有登录");
			if (phone.isEmpty()) return code(-2, "手机号不能为空");
			if (!u.verified) return code(-3, "请先验证原手机号");
			if (byPhone(phone) != null) return code(-4, "手机号已存在");
			sendSms(phone, "3", u.id);
			return code(1, "获取成功");
		case "home/user/reset_phone":
			if (phone.isEmpty()) return code(-1, "新手机号不能为空");
			if (u == null || !u.verified || !phone.equals(u.newPhone) || byPhone(phone) != null) return code(-2, "手机号重置失败");
			u.phone = phone; u.verified = false; u.newPhone = "";
			return code(1, "修改成功");
		case "home/user/get_user_card_list": {
			JSONArray a = new JSONArray();
			for (JSONObject c : list("cards")) a.put(o("id", c.getString("id"), "card_title", c.getString("card_title"), "credit_per", c.getString("credit_per"), "price", c.getString("price")));
			return o("code", 1, "card_id", u == null ? "1" : u.card, "content", a);
		}
		case "home/user/do_vip": {
			if (u == null) return code(-1, "没有登录");
			String card = r.p("card_id");
			if (!card.matches("[23]")) return code(-2, "会员卡不存在");
			if (!u.paid) return code(-3, "未支付");
			u.paid = false; u.card = card; u.end = String.valueOf(now() + 365 * 86400L);
			return code(1, "开通成功");
		}
		default:
			return null;
		}
	}

	private static boolean taken(String nick, User me) {
		for (User w : users) if (w != me && w.nickname.equals(nick)) return true;
		return false;
	}
}
