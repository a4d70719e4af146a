// Stand-in for the app's backend, /Service/User/*: accounts, sessions, verification codes, the user's own data.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Rec;
import stubserver.StubServer.Req;
import stubserver.StubServer.Upload;

/**
 * Answers the account routes that register binds on the StubServer. Most handlers read parameters
 * with r.p, check them in turn and return s.fail with a Chinese message at the first check that
 * fails; otherwise they insert or change Users records in place and answer with s.ok, s.data or
 * s.list. Login and register return s.session of the user. Codes are issued by s.issueCode and
 * spent by s.useCode, so register and forgetPassword need a prior phoneValidate or
 * findPhoneValidate call for the same phone. Handlers that call s.me act for the signed-in user.
 */
class UserApi {

	static void register(StubServer s) {
		s.route("user/login", r -> login(s, r, StubServer.STUDENT));
		s.route("user/teacherlogin", r -> login(s, r, StubServer.TEACHER));
		s.route("user/getcurrentuser", r -> currentUser(s, r));
		s.route("user/phonevalidate", r -> phoneValidate(s, r));
		s.route("user/findphonevalidate", r -> findPhoneValidate(s, r));
		s.route("user/register", r -> register(s, r));
		s.route("user/forgetpassword", r -> forgetPassword(s, r));
		s.route("user/gethxuserinfo", r -> s.data(s.userJson(s.me(r)), ""));
		s.route("user/studentinfo", r -> studentInfo(s, r));
		s.route("user/uploadheadpic", r -> uploadHeadPic(s, r));
		s.route("user/updatelocation", r -> updateLocation(s, r));
		s.route("user/getcity", r -> cities(s, r, ""));
		s.route("user/getcityfortoken", r -> cities(s, r, s.me(r).s("City")));
		s.route("user/updateusercity", r -> updateUserCity(s, r));
	}

	static Rec account(StubServer s, String phone) {
		return phone.isEmpty() ? null : s.find("Users", "Mobile", phone);
	}

	static boolean isPhone(String phone) {
		return phone.matches("1\\d{10}");
	}

	static Object login(StubServer s, Req r, String userType) {
		String account = r.p("account").trim();
		String password = r.p("password");
		if (account.isEmpty()) {
			return s.fail("请输入账号！");
		}
		if (password.isEmpty()) {
			return s.fail("请输入密码！");
		}
		Rec u = account(s, account);
		if (u == null || !u.s("Password").equals(password)) {
			return s.fail("账号或密码错误");
		}
		if (!u.s("UserType").equals(userType)) {
			return s.fail(userType.equals(StubServer.TEACHER) ? "该账号不是教师账号" : "该账号不是学生账号");
		}
		return s.data(s.session(u), "登录成功");
	}

	/**
	 * No token: not signed in, nothing to check. A stale token is answered ok with isLogin=1 (and an
	 * empty user), which makes the app log in again.
	 */
	static Object currentUser(StubServer s, Req r) {
		if (r.p("token").isEmpty()) {
			return s.fail("请先登录");
		}
		Rec u = s.userOf(r.p("token"));
		if (u == null) {
			return s.data(new Rec(), StubServer.TIMEOUT).set("isLogin", 1);
		}
		return s.data(s.userJson(u), "");
	}

	static Object phoneValidate(StubServer s, Req r) {
		String phone = r.p("phone").trim();
		if (!isPhone(phone)) {
			return s.fail("请输入正确的手机号！");
		}
		// type 1: the code for changing the number goes to the user's own, registered number
		if (r.p("type").equals("1") ? account(s, phone) == null : account(s, phone) != null) {
			return s.fail(r.p("type").equals("1") ? "该手机号未注册" : "该手机号已注册");
		}
		s.issueCode(phone);
		return s.ok("验证码已发送，请注意查收");
	}

	static Object findPhoneValidate(StubServer s, Req r) {
		String phone = r.p("phone").trim();
		if (!isPhone(phone)) {
			return s.fail("请输入正确的手机号！");
		}
		if (account(s, phone) == null) {
			return s.fail("该手机号未注册");
		}
		s.issueCode(phone);
		return s.ok("验证码已发送，请注意查收");
	}

	static Object register(StubServer s, Req r) {
		String phone = r.p("account").trim();
		String password = r.p("password");
		String invited = r.p("invitedcode").trim();
		if (!isPhone(phone)) {
			return s.fail("请输入正确的手机号！");
		}
		if (password.isEmpty()) {
			return s.fail("请输入密码！");
		}
		if (account(s, phone) != null) {
			return s.fail("该手机号已注册");
		}
		Rec inviter = invited.isEmpty() ? null : s.find("Users", "InvitationCode", invited);
		if (!invited.isEmpty() && inviter == null) {
			return s.fail("邀请码不存在");
		}
		if (!s.useCode(phone, r.p("verify").trim())) {
			return s.fail("验证码错误");
		}
		String id = s.nextId("Users");
		Rec u = s.insert("Users", new Rec().set("Id", id).set("UserType", StubServer.STUDENT).set("Mobile", phone)
				.set("Password", password).set("NickName", "").set("ChName", "").set("Sex", "")
				.set("StudentGrade", "").set("StudentSchoolName", "").set("HeadPicId", "").set("RemainAmount", "0")
				.set("LockPrice", "0").set("City", "").set("CityName", "").set("LastLocation", "")
				.set("Longitude", "").set("Latitude", "").set("AreaName", "").set("Loginname", phone)
				.set("InvitationCode", String.format("ZW%04d", Integer.parseInt(id)))
				.set("InvitedBy", inviter == null ? "" : inviter.s("Id")).set("CreateTime", StubServer.now())
				.set("DelFlag", "0"));
		return s.data(s.session(u), "注册成功");
	}

	static Object forgetPassword(StubServer s, Req r) {
		String phone = r.p("account").trim();
		String password = r.p("password");
		Rec u = account(s, phone);
		if (u == null) {
			return s.fail("该手机号未注册");
		}
		if (password.isEmpty()) {
			return s.fail("请输入密码！");
		}
		if (!s.useCode(phone, r.p("verify").trim())) {
			return s.fail("验证码错误");
		}
		u.set("Password", password);
		return s.ok("密码修改成功");
	}

	/** Saves the student's name, sex, grade, city (by Code) and school. */
	static Object studentInfo(StubServer s, Req r) {
		Rec u = s.me(r);
		String name = r.p("name").trim();
		if (name.isEmpty()) {
			return s.fail("请输入您的姓名！");
		}
		Rec city = s.find("Cities", "Code", r.p("Code"));
		if (city == null) {
			return s.fail("请选择您所在的城市！");
		}
		String grade = r.p("grade").trim();
		if (!grade.isEmpty() && s.find("Grades", "ChName", grade) == null) {
			return s.fail("年级不存在");
		}
		u.set("ChName", name).set("Sex", r.p("sex")).set("StudentGrade", grade).set("City", city.s("Code"))
				.set("CityName", city.s("Name")).set("StudentSchoolName", r.p("school").trim());
		return s.ok("保存成功");
	}

	/** Stores the posted file as the user's head picture; info carries the new picture id. */
	static Object uploadHeadPic(StubServer s, Req r) {
		Rec u = s.me(r);
		Upload f = r.file("file");
		if (f == null || f.bytes.length == 0) {
			return s.fail("请选择图片");
		}
		String id = s.storePicture(f, u.s("Id"));
		u.set("HeadPicId", id);
		return s.ok(id);
	}

	/** location is "lat,lng"; LastLocation is kept as "lng,lat", the order the app's distances read. */
	static Object updateLocation(StubServer s, Req r) {
		Rec u = s.me(r);
		String[] ll = r.p("location").split(",");
		if (ll.length != 2) {
			return s.fail("位置格式错误");
		}
		u.set("LastLocation", ll[1].trim() + "," + ll[0].trim()).set("Latitude", ll[0].trim())
				.set("Longitude", ll[1].trim());
		return s.ok("保存成功");
	}

	/** The cities, the one with code userCity marked UserCity "1". */
	static Object cities(StubServer s, Req r, String userCity) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec c : s.table("Cities")) {
			out.add(new Rec(c).set("UserCity", c.s("Code").equals(userCity) ? "1" : "0"));
		}
		return s.list(r, out);
	}

	static Object updateUserCity(StubServer s, Req r) {
		Rec u = s.me(r);
		Rec city = s.find("Cities", "Code", r.p("Code"));
		if (city == null) {
			return s.fail("城市不存在");
		}
		u.set("City", city.s("Code")).set("CityName", city.s("Name"));
		return s.ok("保存成功");
	}
}
