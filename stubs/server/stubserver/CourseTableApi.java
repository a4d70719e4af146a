// Stand-in for the app's backend: fixed classes (定点班课) and sign-up, the student's course table by month and day, booking a teacher.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Rec;
import stubserver.StubServer.Req;

class CourseTableApi {

	static void register(StubServer s) {
		s.route("demand/getfixedgrade", r -> fixedGrades(s, r));
		s.route("demand/getfixedteacher", r -> fixedTeachers(s, r));
		s.route("demand/getfixed", r -> fixedClasses(s, r));
		s.route("demand/getfixedbyid", r -> fixedById(s, r));
		s.route("demand/getfixeddetailbyfixedid", r -> fixedSchedule(s, r));
		s.route("demand/getfixedpicbyfixedid", r -> fixedPictures(s, r));
		s.route("demand/appointmentfixed", r -> appointmentFixed(s, r));
	}

	// ---------------------------------------------------------------- fixed classes

	/** The grades that have fixed classes, in their order. */
	static Object fixedGrades(StubServer s, Req r) {
		s.me(r);
		List<Rec> out = new ArrayList<Rec>();
		for (Rec g : s.table("Grades")) {
			if (!s.where("FixedClasses", "GradeId", g.s("Id")).isEmpty()) {
				out.add(g);
			}
		}
		return s.list(r, out);
	}

	/** The teachers with fixed classes in the grade, each with those classes. */
	static Object fixedTeachers(StubServer s, Req r) {
		s.me(r);
		Map<String, Rec> byTeacher = new LinkedHashMap<String, Rec>();
		for (Rec c : s.where("FixedClasses", "GradeId", r.p("gradeid"))) {
			Rec t = s.find("Users", "Id", c.s("TeacherId"));
			if (t == null) {
				continue;
			}
			Rec row = byTeacher.get(t.s("Id"));
			if (row == null) {
				row = new Rec().set("TeacherId", t.s("Id")).set("TeacherChName", t.s("ChName"))
						.set("TeacherEnName", t.s("NickName")).set("Country", t.s("Country"))
						.set("CountryImg", t.s("CountryImg")).set("ClassHover", t.s("TotalCourseHour"))
						.set("Score", t.s("TotalScore")).set("StudentNum", t.s("StudentNum"))
						.set("HidePic", t.s("HeadPicId")).set("FixedDetailModel", new ArrayList<Rec>());
				byTeacher.put(t.s("Id"), row);
			}
			@SuppressWarnings("unchecked")
			List<Rec> classes = (List<Rec>) row.get("FixedDetailModel");
			classes.add(classRow(s, c));
		}
		return s.list(r, new ArrayList<Rec>(byTeacher.values()));
	}

	/** One teacher's fixed classes in the grade, as FixedDetailModel rows. */
	static Object fixedClasses(StubServer s, Req r) {
		s.me(r);
		List<Rec> out = new ArrayList<Rec>();
		for (Rec c : s.where("FixedClasses", "TeacherId", r.p("teacherid"))) {
			if (c.s("GradeId").equals(r.p("gradeid"))) {
				out.add(classRow(s, c));
			}
		}
		return s.list(r, out);
	}

	static Rec classRow(StubServer s, Rec c) {
		List<Rec> sessions = s.where("FixedSchedules", "FixedClassId", c.s("Id"));
		return new Rec().set("Id", c.s("Id")).set("FixedClassId", c.s("Id")).set("Title", c.s("Title"))
				.set("EnrolNum", String.valueOf(students(s, c).size())).set("MaxNum", c.s("MaxNum"))
				.set("CourseNum", String.valueOf(sessions.size())).set("PriceHour", c.s("PriceHour"))
				.set("StarDate", sessions.isEmpty() ? "" : netDate(sessions.get(0).s("ClassDate")))
				.set("EndDate", sessions.isEmpty() ? "" : netDate(sessions.get(sessions.size() - 1).s("ClassDate")))
				.set("Address", c.s("Address"));
	}

	/** A date as the server's JSON writes it: "/Date(ms)/" (noon of that day, so any zone shows the day). */
	static String netDate(String ymd) {
		try {
			return "/Date(" + new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(ymd + " 12:00").getTime() + ")/";
		} catch (java.text.ParseException e) {
			return ymd;
		}
	}

	static List<Rec> students(StubServer s, Rec c) {
		return s.where("FixedStudents", "FixedClassId", c.s("Id"));
	}

	/** The hours of the class's sessions not yet held. */
	static double hoursLeft(StubServer s, Rec c) {
		double sum = 0;
		for (Rec d : s.where("FixedSchedules", "FixedClassId", c.s("Id"))) {
			if (!d.s("Status").equals("已上课")) {
				sum += Double.parseDouble(d.s("ClassHour"));
			}
		}
		return sum;
	}

	static boolean signedUp(StubServer s, Rec c, Rec u) {
		for (Rec st : students(s, c)) {
			if (st.s("UserId").equals(u.s("Id"))) {
				return true;
			}
		}
		return false;
	}

	static boolean full(StubServer s, Rec c) {
		return students(s, c).size() >= Integer.parseInt(c.s("MaxNum"));
	}

	/** The class with its teacher, the hours left and their price, and the caller's sign-up. */
	static Object fixedById(StubServer s, Req r) {
		Rec u = s.me(r);
		Rec c = s.find("FixedClasses", "Id", r.p("id"));
		if (c == null) {
			return s.fail("班课不存在");
		}
		Rec t = s.find("Users", "Id", c.s("TeacherId"));
		double hours = hoursLeft(s, c);
		Rec out = new Rec(c).set("TeacherChName", t.s("ChName")).set("TeacherEnName", t.s("NickName"))
				.set("Sex", t.s("Sex")).set("Age", t.s("Age")).set("CountryImg", t.s("CountryImg"))
				.set("Country", t.s("Country")).set("StudentNum", String.valueOf(students(s, c).size()))
				.set("ClassHover", String.format("%.1f", hours))
				.set("MoneySum", String.format("%.2f", hours * Double.parseDouble(c.s("PriceHour"))))
				.set("SignUpStatus", signedUp(s, c, u) ? "已报名" : "").set("NumStatus", full(s, c) ? "满" : "");
		return s.data(out, "");
	}

	/** The class's sessions in order. */
	static Object fixedSchedule(StubServer s, Req r) {
		s.me(r);
		return s.list(r, s.where("FixedSchedules", "FixedClassId", r.p("id")));
	}

	/** The classroom's pictures. */
	static Object fixedPictures(StubServer s, Req r) {
		s.me(r);
		return s.list(r, s.where("FixedPictures", "FixedClassId", r.p("id")));
	}

	/** Signs the caller up for the class, paying the hours left from the balance. */
	static Object appointmentFixed(StubServer s, Req r) {
		Rec u = s.me(r);
		Rec c = s.find("FixedClasses", "Id", r.p("FixedId"));
		if (c == null) {
			return s.fail("班课不存在");
		}
		if (signedUp(s, c, u)) {
			return s.fail("您已报名该班课");
		}
		if (full(s, c)) {
			return s.fail("报名人数已满");
		}
		double hours = hoursLeft(s, c);
		if (hours <= 0) {
			return s.fail("课程已结束");
		}
		double money = hours * Double.parseDouble(c.s("PriceHour"));
		double balance = Double.parseDouble(u.s("RemainAmount").isEmpty() ? "0" : u.s("RemainAmount"));
		if (balance + 0.005 < money) {
			return s.fail("余额不足，请进行充值！");
		}
		u.set("RemainAmount", String.format("%.2f", balance - money));
		Rec t = s.find("Users", "Id", c.s("TeacherId"));
		String orderId = s.nextId("Orders");
		s.insert("Orders", new Rec().set("Id", orderId).set("OutOrderNo", "BK" + System.currentTimeMillis() + orderId)
				.set("Subject", "班课").set("Body", c.s("Title") + " " + String.format("%.1f", hours) + "小时")
				.set("AmountReceivable", String.format("%.2f", money)).set("AmountPay", String.format("%.2f", money))
				.set("PayMethod", "1").set("Status", "已付款").set("BuyerId", u.s("Id")).set("SellerId", c.s("TeacherId"))
				.set("CreateTime", StubServer.now()).set("CreateMan", u.s("Id")).set("DelFlag", "0")
				.set("NickName", t == null ? "" : t.s("NickName")).set("HeadPicId", t == null ? "" : t.s("HeadPicId"))
				.set("DemandId", "").set("PinId", "").set("FixedClassId", c.s("Id")).set("ChName", u.s("ChName"))
				.set("Balance", u.s("RemainAmount")).set("OrderType", "班课").set("ClassHour", String.format("%.1f", hours)));
		s.insert("FixedStudents", new Rec().set("Id", s.nextId("FixedStudents")).set("FixedClassId", c.s("Id"))
				.set("UserId", u.s("Id")).set("Money", String.format("%.2f", money)).set("OrderId", orderId)
				.set("CreateTime", StubServer.now()));
		return s.ok("报名成功");
	}
}
