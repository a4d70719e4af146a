// Stand-in for the app's backend: the student's profile, password and phone, push switches, feedback,
// the comments on a student and replies to them, help menu.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Rec;
import stubserver.StubServer.Req;

class ProfileApi {

	static void register(StubServer s) {
		s.route("user/getcurrentuserbyid", r -> userById(s, r));
		s.route("user/getxuserinfo", r -> xUserInfo(s, r));
		s.route("user/studentinfofrotype", r -> infoForType(s, r));
		s.route("user/getcityname", r -> s.list(r, s.where("Areas", "CityCode", r.p("code"))));
		s.route("user/modifypassword", r -> modifyPassword(s, r));
		s.route("user/modifyphonevalidate", r -> modifyPhone(s, r));
		s.route("user/feedback", r -> feedback(s, r));
		s.route("other/setjpush", r -> setJpush(s, r));
		s.route("other/getcommentlist", r -> comments(s, r));
		s.route("other/comment", r -> reply(s, r));
		s.route("other/gethelptypelist", r -> s.list(r, s.table("HelpTypes")));
	}

	/** Anyone's public profile (no token); a student's TotalScore is the mean of the scores given to him. */
	static Object userById(StubServer s, Req r) {
		Rec u = s.find("Users", "Id", r.p("id"));
		if (u == null) {
			return s.fail("用户不存在");
		}
		Rec out = s.userJson(u);
		List<Rec> given = s.where("StudentComments", "StudentId", u.s("Id"));
		if (!given.isEmpty()) {
			double sum = 0;
			for (Rec c : given) {
				sum += Double.parseDouble(c.s("Score"));
			}
			out.set("TotalScore", String.format("%.1f", sum / given.size()));
		}
		return s.data(out, "");
	}

	/** Birthplace, activity circle (area codes) and the city those areas lie in. */
	static Object xUserInfo(StubServer s, Req r) {
		Rec u = s.me(r);
		String circle = u.s("ActivityCircle");
		Rec area = circle.isEmpty() ? null : s.find("Areas", "Code", circle.split(",")[0]);
		return s.data(new Rec().set("PlaceOfBirth", u.s("PlaceOfBirth")).set("ActivityCircle", circle)
				.set("CirclePCode", area == null ? "" : area.s("CityCode")), "");
	}

	/** One profile field by type: sex, grade, Birth, name, enname, school, hobby (two hobby then two character codes, 0 none), Circle. */
	static Object infoForType(StubServer s, Req r) {
		Rec u = s.me(r);
		String value = r.p("value").trim();
		String field;
		switch (r.p("type")) {
		case "sex":
			if (!value.equals("男") && !value.equals("女")) {
				return s.fail("请选择性别");
			}
			field = "Sex";
			break;
		case "grade":
			field = "StudentGrade";
			break;
		case "Birth":
			field = "PlaceOfBirth";
			break;
		case "name":
			field = "ChName";
			break;
		case "enname":
			field = "NickName";
			break;
		case "school":
			field = "StudentSchoolName";
			break;
		case "hobby":
			if (!value.matches("[0-6],[0-6],[0-6],[0-6]")) {
				return s.fail("标签格式错误");
			}
			field = "StudentHobby";
			break;
		case "Circle":
			String[] codes = value.isEmpty() ? new String[0] : value.split(",");
			if (codes.length > 2) {
				return s.fail("最多只能选择两个标签");
			}
			for (String c : codes) {
				if (s.find("Areas", "Code", c) == null) {
					return s.fail("地区不存在");
				}
			}
			field = "ActivityCircle";
			break;
		default:
			return s.fail("参数错误");
		}
		if (value.isEmpty() && !field.equals("ActivityCircle")) {
			return s.fail("请输入内容");
		}
		u.set(field, value);
		return s.ok("保存成功");
	}

	static Object modifyPassword(StubServer s, Req r) {
		Rec u = s.me(r);
		String password = r.p("newpassword");
		if (!u.s("Password").equals(r.p("password"))) {
			return s.fail("原密码错误");
		}
		if (password.isEmpty()) {
			return s.fail("请输入新密码！");
		}
		if (!password.equals(r.p("confirmpasseord"))) {
			return s.fail("两次输入的新密码不一致");
		}
		u.set("Password", password);
		return s.ok("密码修改成功");
	}

	/** The code went to the old number (mobile, student app) or, without mobile, to the new one (teacher app). */
	static Object modifyPhone(StubServer s, Req r) {
		Rec u = s.me(r);
		String phone = r.p("phone").trim();
		String mobile = r.p("mobile").trim();
		if (!mobile.isEmpty() && !mobile.equals(u.s("Mobile"))) {
			return s.fail("原手机号错误");
		}
		if (!UserApi.isPhone(phone)) {
			return s.fail("请输入正确的手机号！");
		}
		if (UserApi.account(s, phone) != null) {
			return s.fail("该手机号已注册");
		}
		if (!s.useCode(mobile.isEmpty() ? phone : mobile, r.p("validate").trim())) {
			return s.fail("验证码错误");
		}
		u.set("Mobile", phone).set("Loginname", phone);
		return s.ok("手机号修改成功");
	}

	static Object feedback(StubServer s, Req r) {
		Rec u = s.me(r);
		String content = r.p("content").trim();
		if (content.isEmpty()) {
			return s.fail("请填写反馈意见！");
		}
		s.insert("Feedbacks", new Rec().set("UserId", u.s("Id")).set("Content", content).set("Phone", r.p("phone"))
				.set("CreateTime", StubServer.now()));
		return s.ok("提交成功，感谢您的反馈！");
	}

	/** Push, Voice, Shock: "0" on, "1" off; the record must be the user's own. */
	static Object setJpush(StubServer s, Req r) {
		Rec u = s.me(r);
		Rec j = s.find("Jpush", "Id", r.p("Id"));
		if (j == null || !j.s("UserId").equals(u.s("Id"))) {
			return s.fail("设置不存在");
		}
		for (String k : new String[] { "Push", "Voice", "Shock" }) {
			if (!r.p(k).matches("[01]")) {
				return s.fail("参数错误");
			}
		}
		j.set("Push", r.p("Push")).set("Voice", r.p("Voice")).set("Shock", r.p("Shock"));
		return s.ok("设置成功");
	}

	/** Comments teachers gave the student, newest first. */
	static Object comments(StubServer s, Req r) {
		s.me(r);
		List<Rec> out = new ArrayList<Rec>(s.where("StudentComments", "StudentId", r.p("studentid")));
		out.sort((a, b) -> b.s("CreateTime").compareTo(a.s("CreateTime")));
		return s.list(r, out);
	}

	/** A reply of the user; the app sends only its text. */
	static Object reply(StubServer s, Req r) {
		Rec u = s.me(r);
		String content = r.p("Content").trim();
		if (content.isEmpty()) {
			return s.fail("请输入回复内容！");
		}
		s.insert("Replies", new Rec().set("UserId", u.s("Id")).set("Content", content)
				.set("CreateTime", StubServer.now()));
		return s.ok("回复成功");
	}
}
