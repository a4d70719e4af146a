// Stand-in for the app's backend: group classes (拼课, "pins"): start, list, join, quit, teachers' answers, pay, confirm.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.Rec;
import stubserver.StubServer.Req;

/**
 * Table Pins holds the pins (keys as PinModel), PinStudents the students who joined one (PinId,
 * StudentId, StudentIntoTime) and PinTeachers the teachers who answered one (PinId, TeacherId,
 * PricePerHour, Shield, IntoTime). Status texts are those of ConstUtil.PinStatus.
 */
class PinApi {
	static final String UNPROCESSED = "未开始";
	static final String TEACHER_SELECT = "3-进行中-学生选择教师";
	static final String TEACHER_END_CLASS = "4-进行中-教师结束上课";
	static final String STUDENT_CONFIRM = "5-已完成-学生确认";
	static final String NO_MONEY = "余额不足，请进行充值！";

	private static final Pattern HOURS = Pattern.compile(":(\\d+(?:\\.\\d+)?)\\s*(?:小时|课时)");

	static void register(StubServer s) {
		s.route("demand/newpin", r -> newPin(s, r));
		s.route("demand/pinlist", r -> pinList(s, r));
		s.route("demand/deletepin", r -> deletePin(s, r));
		s.route("demand/getpinbyid", r -> {
			Rec u = s.me(r);
			Rec pin = pin(s, r.p("pinId").isEmpty() ? r.p("id") : r.p("pinId"));
			return pin == null ? s.fail("拼单不存在") : s.data(pinJson(s, pin, u), "");
		});
		s.route("demand/pinreplylist", r -> replyList(s, r));
		s.route("demand/pinstudentlist", r -> studentList(s, r));
		s.route("demand/addpinstudentdetail", r -> join(s, r));
		s.route("demand/quitpinstudentdetail", r -> quit(s, r));
		s.route("demand/refusepinstudentdetail", r -> refuseStudent(s, r));
		s.route("demand/acceptpinteacherdetail", r -> acceptTeacher(s, r));
		s.route("demand/confirmpin", r -> confirm(s, r));
		s.route("user/getuserbyid", r -> {
			s.me(r);
			Rec u = s.find("Users", "Id", r.p("id"));
			return u == null ? s.fail("用户不存在") : s.data(s.userJson(u), "");
		});
	}

	/** A pin from the form rows of GetNeedList (belongto 拼单), posted under their ControlIds. */
	static Object newPin(StubServer s, Req r) {
		Rec u = s.me(r);
		String place = value(r, "3");
		String classTimes = r.p("dateTimes").isEmpty() || r.p("dateTimes").equals("null") ? value(r, "8") : r.p("dateTimes");
		String maxNum = value(r, "6").replaceAll("[^0-9]", "");
		String classHour = value(r, "7");
		if (classHour.isEmpty()) {
			classHour = hours(classTimes);
		}
		if (place.isEmpty() || !place.contains("|")) {
			return s.fail("请选择上课地点");
		}
		if (classTimes.isEmpty()) {
			return s.fail("请选择课程时间");
		}
		if (maxNum.isEmpty() || Integer.parseInt(maxNum) < 2) {
			return s.fail("请选择拼课人数");
		}
		if (!classHour.matches("\\d+(\\.\\d+)?") || Double.parseDouble(classHour) <= 0) {
			return s.fail("请填写课时");
		}
		String now = new SimpleDateFormat("yyyy-MM-dd EEEE HH:mm", Locale.CHINA).format(new Date());
		Rec pin = new Rec().set("Id", s.nextId("Pins")).set("Address", place.substring(0, place.indexOf('|')))
				.set("AddressPoint", place.substring(place.indexOf('|') + 1)).set("ClassTimeText", classTimes)
				.set("ClassTime", classTimes).set("MaxNum", maxNum).set("ClassHour", classHour)
				.set("LengthOfClassTime", classHour + "小时").set("ChineseAbility", value(r, "9"))
				.set("GoodAt", value(r, "10")).set("LearnSituation", value(r, "11"))
				.set("ExpectedClassTime", value(r, "12")).set("Allow", r.p("allow").equals("1") ? "1" : "0")
				.set("Status", UNPROCESSED).set("Trip", "").set("TeacherId", "").set("CreateMan", u.s("Id"))
				.set("CreateTime", now).set("DelFlag", "0");
		s.insert("Pins", pin);
		return s.ok("发起成功");
	}

	/**
	 * The pins of one status tab (未开始, 进行中, 已完成; a status matches when it contains the tab's
	 * text), newest first: the user's own and joined ones, and under 未开始 also the open pins
	 * other students started that still have room.
	 */
	static Object pinList(StubServer s, Req r) {
		Rec u = s.me(r);
		List<Rec> out = new ArrayList<Rec>();
		List<Rec> pins = new ArrayList<Rec>(s.where("Pins", "DelFlag", "0"));
		pins.sort(Comparator.comparing((Rec p) -> Long.parseLong(p.s("Id"))).reversed());
		for (Rec p : pins) {
			if (!p.s("Status").contains(r.p("status"))) {
				continue;
			}
			boolean mine = p.s("CreateMan").equals(u.s("Id")) || joined(s, p, u.s("Id"));
			boolean open = p.s("Status").equals(UNPROCESSED) && p.s("Allow").equals("0")
					&& students(s, p).size() + 1 < Integer.parseInt(p.s("MaxNum"));
			if (mine || (open && u.s("UserType").equals(StubServer.STUDENT))) {
				out.add(pinJson(s, p, u));
			}
		}
		return s.list(r, out);
	}

	/** Only the creator deletes, and only a pin not yet started. */
	static Object deletePin(StubServer s, Req r) {
		Rec u = s.me(r);
		Rec pin = pin(s, r.p("id"));
		if (pin == null) {
			return s.fail("拼单不存在");
		}
		if (!pin.s("CreateMan").equals(u.s("Id"))) {
			return s.fail("只能删除自己发起的拼单");
		}
		if (!pin.s("Status").equals(UNPROCESSED)) {
			return s.fail("已开始的拼单不能删除");
		}
		pin.set("DelFlag", "1");
		return s.ok("删除成功");
	}

	/** The teachers who answered the pin, as users with the answer's price and time. */
	static Object replyList(StubServer s, Req r) {
		s.me(r);
		List<Rec> out = new ArrayList<Rec>();
		for (Rec a : s.where("PinTeachers", "PinId", r.p("id"))) {
			Rec t = s.find("Users", "Id", a.s("TeacherId"));
			if (t != null) {
				out.add(s.userJson(t).set("PricePerHour", a.s("PricePerHour")).set("Shield", a.s("Shield"))
						.set("IntoTime", a.s("IntoTime")));
			}
		}
		return s.list(r, out);
	}

	/** The students who joined the pin (the creator not counted). */
	static Object studentList(StubServer s, Req r) {
		s.me(r);
		List<Rec> out = new ArrayList<Rec>();
		Rec pin = pin(s, r.p("id"));
		if (pin != null) {
			for (Rec j : students(s, pin)) {
				Rec st = s.find("Users", "Id", j.s("StudentId"));
				if (st != null) {
					out.add(s.userJson(st).set("StudentIntoTime", j.s("StudentIntoTime")));
				}
			}
		}
		return s.list(r, out);
	}

	static Object join(StubServer s, Req r) {
		Rec u = s.me(r);
		Rec pin = pin(s, r.p("PinId"));
		if (pin == null) {
			return s.fail("拼单不存在");
		}
		if (pin.s("CreateMan").equals(u.s("Id"))) {
			return s.fail("不能加入自己发起的拼单");
		}
		if (joined(s, pin, u.s("Id"))) {
			return s.fail("您已加入该拼单");
		}
		if (!pin.s("Status").equals(UNPROCESSED) || !pin.s("Allow").equals("0")) {
			return s.fail("该拼单不能加入");
		}
		if (students(s, pin).size() + 1 >= Integer.parseInt(pin.s("MaxNum"))) {
			return s.fail("拼单人数已满");
		}
		s.insert("PinStudents", new Rec().set("Id", s.nextId("PinStudents")).set("PinId", pin.s("Id"))
				.set("StudentId", u.s("Id")).set("StudentIntoTime", StubServer.now()));
		return s.ok("加入成功");
	}

	static Object quit(StubServer s, Req r) {
		Rec u = s.me(r);
		Rec pin = pin(s, r.p("PinId"));
		if (pin == null || !joined(s, pin, u.s("Id"))) {
			return s.fail("您未加入该拼单");
		}
		if (!pin.s("Status").equals(UNPROCESSED)) {
			return s.fail("已开始的拼单不能退出");
		}
		s.table("PinStudents").removeIf(j -> j.s("PinId").equals(pin.s("Id")) && j.s("StudentId").equals(u.s("Id")));
		return s.ok("退出成功");
	}

	/** The creator removes a student from a pin not yet started. */
	static Object refuseStudent(StubServer s, Req r) {
		Rec u = s.me(r);
		Rec pin = pin(s, r.p("id"));
		if (pin == null || !pin.s("CreateMan").equals(u.s("Id"))) {
			return s.fail("只有发起人能移除学生");
		}
		if (!pin.s("Status").equals(UNPROCESSED) || !joined(s, pin, r.p("studentId"))) {
			return s.fail("不能移除该学生");
		}
		s.table("PinStudents").removeIf(j -> j.s("PinId").equals(pin.s("Id")) && j.s("StudentId").equals(r.p("studentId")));
		return s.ok("移除成功");
	}

	/**
	 * The creator chooses a teacher who answered and pays ClassHour × the answer's price, less the
	 * red packet, from the balance: the money is frozen in a paid order and the pin is under way.
	 */
	static Object acceptTeacher(StubServer s, Req r) {
		Rec u = s.me(r);
		Rec pin = pin(s, r.p("id"));
		if (pin == null || !pin.s("CreateMan").equals(u.s("Id"))) {
			return s.fail("只有发起人能选择外教");
		}
		if (!pin.s("Status").equals(UNPROCESSED)) {
			return s.fail("该拼单已选择外教");
		}
		Rec answer = null;
		for (Rec a : s.where("PinTeachers", "PinId", pin.s("Id"))) {
			if (a.s("TeacherId").equals(r.p("teacherId"))) {
				answer = a;
			}
		}
		Rec teacher = s.find("Users", "Id", r.p("teacherId"));
		if (answer == null || teacher == null) {
			return s.fail("该外教未应答此拼单");
		}
		long cents = Math.round(Double.parseDouble(pin.s("ClassHour")) * Double.parseDouble(answer.s("PricePerHour")) * 100);
		Rec voucher = null;
		for (Rec v : s.where("Vouchers", "UserId", u.s("Id"))) {
			if (v.s("Id").equals(r.p("voucherid")) && v.s("IsExpired").equals("未使用")) {
				voucher = v;
			}
		}
		if (voucher != null) {
			cents = Math.max(0, cents - Math.round(Double.parseDouble(voucher.s("Position")) * 100));
		}
		long balance = Math.round(Double.parseDouble(u.s("RemainAmount").isEmpty() ? "0" : u.s("RemainAmount")) * 100);
		if (balance < cents) {
			return s.fail(NO_MONEY);
		}
		if (voucher != null) {
			voucher.set("IsExpired", "已使用").set("UseStatus", "1");
		}
		String amount = money(cents);
		u.set("RemainAmount", money(balance - cents));
		pin.set("Status", TEACHER_SELECT).set("Trip", "0").set("TeacherId", teacher.s("Id"))
				.set("TeacherName", teacher.s("NickName")).set("TeacherPricePerHour", answer.s("PricePerHour"))
				.set("PricePerHour", answer.s("PricePerHour")).set("AmountPay", amount).set("OrderPayTime", StubServer.now());
		s.insert("Orders", new Rec().set("Id", s.nextId("Orders")).set("OutOrderNo", "PD" + System.currentTimeMillis())
				.set("Subject", "拼课").set("Body", "拼课 " + pin.s("ClassHour") + "小时").set("AmountReceivable", amount)
				.set("AmountPay", amount).set("PayMethod", "1").set("ClassStatus", "1").set("Status", "已付款")
				.set("BuyerId", u.s("Id")).set("SellerId", teacher.s("Id")).set("CreateTime", StubServer.now())
				.set("CreateMan", u.s("Id")).set("DelFlag", "0").set("NickName", teacher.s("NickName"))
				.set("HeadPicId", teacher.s("HeadPicId")).set("DemandId", "").set("PinId", pin.s("Id"))
				.set("AppointmentId", "").set("ChName", u.s("ChName")).set("Balance", u.s("RemainAmount"))
				.set("OrderType", "拼课").set("ClassHour", pin.s("ClassHour")));
		return s.ok("支付成功");
	}

	/** The creator confirms a class the teacher ended: the frozen money goes to the teacher. */
	static Object confirm(StubServer s, Req r) {
		Rec u = s.me(r);
		Rec pin = pin(s, r.p("id"));
		if (pin == null || !pin.s("CreateMan").equals(u.s("Id"))) {
			return s.fail("只有发起人能确认付款");
		}
		if (!pin.s("Status").equals(TEACHER_END_CLASS)) {
			return s.fail("外教尚未结束上课");
		}
		pin.set("Status", STUDENT_CONFIRM).set("ClassFinishTime", StubServer.now());
		Rec teacher = s.find("Users", "Id", pin.s("TeacherId"));
		for (Rec o : s.where("Orders", "PinId", pin.s("Id"))) {
			if (o.s("Status").equals("已付款") && teacher != null) {
				o.set("Status", "学生已确认");
				long had = Math.round(Double.parseDouble(teacher.s("RemainAmount").isEmpty() ? "0" : teacher.s("RemainAmount")) * 100);
				teacher.set("RemainAmount", money(had + Math.round(Double.parseDouble(o.s("AmountPay")) * 100)));
			}
		}
		return s.ok("确认付款成功");
	}

	// ---------------------------------------------------------------- helpers

	static Rec pin(StubServer s, String id) {
		Rec p = s.find("Pins", "Id", id);
		return p == null || !p.s("DelFlag").equals("0") ? null : p;
	}

	static List<Rec> students(StubServer s, Rec pin) {
		return s.where("PinStudents", "PinId", pin.s("Id"));
	}

	static boolean joined(StubServer s, Rec pin, String userId) {
		for (Rec j : students(s, pin)) {
			if (j.s("StudentId").equals(userId)) {
				return true;
			}
		}
		return false;
	}

	/** The pin as the viewer reads a PinModel: live counts, creator names, the viewer's join status. */
	static Rec pinJson(StubServer s, Rec pin, Rec viewer) {
		Rec out = new Rec(pin);
		Rec creator = s.find("Users", "Id", pin.s("CreateMan"));
		if (creator != null) {
			out.set("CreateManName", creator.s("NickName")).set("CreateManChName", creator.s("ChName"))
					.set("HeadPicId", creator.s("HeadPicId")).set("LastLocation", creator.s("LastLocation"));
		}
		out.set("StudentNum", String.valueOf(students(s, pin).size()));
		out.set("TeacherCount", String.valueOf(s.where("PinTeachers", "PinId", pin.s("Id")).size()));
		out.set("StudentStatus", joined(s, pin, viewer.s("Id")) ? "已加入" : "");
		return out;
	}

	/** A form value; a selection row left at its placeholder counts as empty. */
	private static String value(Req r, String controlId) {
		String v = r.p(controlId).trim();
		return v.equals("请选择") || v.equals("null") ? "" : v;
	}

	/** The hours of all entries of a class-time list ("...:2小时,..."), e.g. "4". */
	private static String hours(String classTimes) {
		double sum = 0;
		Matcher m = HOURS.matcher(classTimes);
		while (m.find()) {
			sum += Double.parseDouble(m.group(1));
		}
		return sum == 0 ? "" : sum == Math.floor(sum) ? String.valueOf((long) sum) : String.valueOf(sum);
	}

	private static String money(long cents) {
		return String.format(Locale.US, "%.2f", cents / 100.0);
	}
}
