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
		s.route("other/teacherclassformonth", r -> classesForMonth(s, r));
		s.route("demand/getclassrecord", r -> classRecord(s, r));
		s.route("user/getcoursetablebytime", r -> courseTableByTime(s, r));
		s.route("demand/appdemand", r -> appDemand(s, r));
	}

	// ---------------------------------------------------------------- the caller's classes

	/** One class of a demand or pin: its slot "yyyy-MM-dd HH:mm", its hours and the record. */
	static class Lesson {
		final String slot;
		final String hours;
		final Rec rec;
		final boolean pin;

		Lesson(String slot, String hours, Rec rec, boolean pin) {
			this.slot = slot;
			this.hours = hours;
			this.rec = rec;
			this.pin = pin;
		}
	}

	/**
	 * The caller's classes: of the demands and pins under way (not 未开始) that the caller teaches
	 * (a teacher) or made or joined (a student). A record's class times are "slot:hours" entries
	 * separated by commas (Demands.ClassTimes, Pins.ClassTime or ClassTimeText).
	 */
	static List<Lesson> lessons(StubServer s, Rec u) {
		boolean teacher = u.s("UserType").equals(StubServer.TEACHER);
		List<Lesson> out = new ArrayList<Lesson>();
		for (Rec d : s.table("Demands")) {
			if (!d.s("Status").contains("未开始") && (teacher ? d.s("TeacherId") : d.s("CreateMan")).equals(u.s("Id"))) {
				addLessons(out, d.s("ClassTimes"), d, false);
			}
		}
		for (Rec p : s.table("Pins")) {
			if (p.s("Status").contains("未开始") || p.s("DelFlag").equals("1")) {
				continue;
			}
			boolean mine = teacher ? p.s("TeacherId").equals(u.s("Id")) : p.s("CreateMan").equals(u.s("Id"));
			for (Rec st : s.where("PinStudents", "PinId", p.s("Id"))) {
				mine |= !teacher && st.s("StudentId").equals(u.s("Id"));
			}
			if (mine) {
				addLessons(out, p.s("ClassTime").isEmpty() ? p.s("ClassTimeText") : p.s("ClassTime"), p, true);
			}
		}
		return out;
	}

	/** A class time: "yyyy-MM-dd HH:mm:2小时" or "yyyy年MM月dd日星期X上午 HH:mm-HH:mm:2小时". */
	static final java.util.regex.Pattern CLASS_TIME = java.util.regex.Pattern
			.compile("(\\d{4})[-年](\\d{1,2})[-月](\\d{1,2})\\D*?(\\d{1,2}:\\d{2}).*:([0-9.]+)(小时|课时)?");

	static void addLessons(List<Lesson> out, String times, Rec rec, boolean pin) {
		for (String t : times.split(",")) {
			java.util.regex.Matcher m = CLASS_TIME.matcher(t.trim());
			if (m.matches()) {
				String hm = m.group(4).length() == 4 ? "0" + m.group(4) : m.group(4);
				String slot = String.format("%s-%02d-%02d %s", m.group(1), Integer.parseInt(m.group(2)),
						Integer.parseInt(m.group(3)), hm);
				out.add(new Lesson(slot, m.group(5), rec, pin));
			}
		}
	}

	/**
	 * The month dtm ("yyyy-MM" or "yyyy-M") as a Monday-first grid: a Day "0" cell for each weekday
	 * before the 1st, then each day with its Week (1 Monday .. 7 Sunday) and ClassType (0 none,
	 * 1 single-person classes, 2 group classes, 3 both).
	 */
	static Object classesForMonth(StubServer s, Req r) throws java.text.ParseException {
		Rec u = s.me(r);
		java.util.Calendar day = java.util.Calendar.getInstance();
		day.setTime(new SimpleDateFormat("yyyy-M-d").parse(r.p("dtm").trim() + "-1"));
		List<Lesson> lessons = lessons(s, u);
		List<Rec> out = new ArrayList<Rec>();
		int month = day.get(java.util.Calendar.MONTH);
		int lead = (day.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7;
		for (int i = 0; i < lead; i++) {
			out.add(new Rec().set("Day", "0").set("Week", String.valueOf(i + 1)).set("ClassType", "0"));
		}
		SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
		while (day.get(java.util.Calendar.MONTH) == month) {
			String date = ymd.format(day.getTime());
			int type = 0;
			for (Lesson l : lessons) {
				if (l.slot.startsWith(date)) {
					type |= l.pin ? 2 : 1;
				}
			}
			out.add(new Rec().set("Day", String.valueOf(day.get(java.util.Calendar.DAY_OF_MONTH)))
					.set("Week", String.valueOf((day.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7 + 1))
					.set("ClassType", String.valueOf(type)));
			day.add(java.util.Calendar.DAY_OF_MONTH, 1);
		}
		return s.list(r, out);
	}

	/**
	 * The caller's classes on the day datetime ("yyyy年MM月dd日") in time order, as OrderModel rows
	 * (ClassTimes "yyyy年MM月dd日星期X上午 HH:mm-HH:mm 2小时").
	 */
	static Object classRecord(StubServer s, Req r) throws java.text.ParseException {
		Rec u = s.me(r);
		java.util.Date day = new SimpleDateFormat("yyyy年MM月dd日").parse(r.p("datetime").trim());
		String date = new SimpleDateFormat("yyyy-MM-dd").format(day);
		String title = new SimpleDateFormat("yyyy年MM月dd日EEEE", java.util.Locale.CHINA).format(day);
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
		List<Lesson> lessons = lessons(s, u);
		lessons.sort((a, b) -> a.slot.compareTo(b.slot));
		List<Rec> out = new ArrayList<Rec>();
		for (Lesson l : lessons) {
			if (!l.slot.startsWith(date)) {
				continue;
			}
			double hours = Double.parseDouble(l.hours);
			java.util.Calendar end = java.util.Calendar.getInstance();
			end.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(l.slot));
			end.add(java.util.Calendar.MINUTE, (int) Math.round(hours * 60));
			out.add(new Rec().set("Id", l.rec.s("Id")).set("DemandId", l.pin ? "" : l.rec.s("Id"))
					.set("PinId", l.pin ? l.rec.s("Id") : "").set("ClassHour", l.hours)
					.set("ClassTimes", title + period(l.slot) + " " + l.slot.substring(11) + "-"
							+ new SimpleDateFormat("HH:mm").format(end.getTime()) + " " + l.hours + "小时")
					.set("LengthOfClassTime", Math.round(hours * 60) + "分钟")
					.set("Status", l.slot.compareTo(now) < 0 ? "已上课" : "未上课").set("OrderType", l.pin ? "拼课" : "约课"));
		}
		return s.list(r, out);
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

	static String period(String slot) {
		int hour = Integer.parseInt(slot.substring(11, 13));
		return hour < 12 ? "上午" : hour < 18 ? "下午" : "晚上";
	}

	// ---------------------------------------------------------------- a week by time, booking a teacher

	/**
	 * The caller's week that holds time ("yyyy-MM-dd HH:mm"; today without it), moved by change
	 * weeks: each slot 已排课 (a class of the caller), 无法预约 (past) or 可排课.
	 */
	static Object courseTableByTime(StubServer s, Req r) throws java.text.ParseException {
		Rec u = s.me(r);
		java.util.Calendar day = java.util.Calendar.getInstance();
		String time = r.p("time").trim();
		if (time.length() >= 10) {
			day.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(time.substring(0, 10)));
		}
		day.add(java.util.Calendar.DAY_OF_MONTH, 7 * r.i("change", 0));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
		List<Lesson> lessons = lessons(s, u);
		String[] status = { "CourseMorning", "CourseAfternoon", "CourseNight" };
		String[] dates = { "CourseDateMorning", "CourseDateAfternoon", "CourseDateNight" };
		SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
		String first = new SimpleDateFormat("yyyy/MM/dd").format(day.getTime());
		String last = first;
		List<Rec> out = new ArrayList<Rec>();
		for (int i = 0; i < 7; i++) {
			String date = ymd.format(day.getTime());
			Rec row = new Rec().set("Id", date)
					.set("CourseDate", new SimpleDateFormat("MM-dd EEEE", java.util.Locale.CHINA).format(day.getTime()))
					.set("Today", date.equals(today) ? "1" : "0");
			for (int k = 0; k < TeacherApi.SLOTS.length; k++) {
				String slot = date + " " + TeacherApi.SLOTS[k];
				String st = slot.compareTo(now) < 0 ? "无法预约" : "可排课";
				for (Lesson l : lessons) {
					if (l.slot.equals(slot)) {
						st = "已排课";
					}
				}
				row.set(status[k], st).set(dates[k], slot);
			}
			out.add(row);
			last = new SimpleDateFormat("yyyy/MM/dd").format(day.getTime());
			day.add(java.util.Calendar.DAY_OF_MONTH, 1);
		}
		return s.list(r, out).set("info", first + "-" + last.substring(5));
	}

	/**
	 * A single-person demand booked with one teacher at one of his free slots: the form's fields
	 * (keyed by the rows' ControlId; the 日期 row is "slot:hours小时"), not yet started, and asked of
	 * that teacher alone: an open invitation that he takes or declines.
	 */
	static Object appDemand(StubServer s, Req r) {
		Rec u = s.me(r);
		Rec t = s.find("Users", "Id", r.p("TeacherId"));
		if (t == null || !t.s("UserType").equals(StubServer.TEACHER)) {
			return s.fail("教师不存在");
		}
		String times = r.p("ClassTimes").trim();
		List<Lesson> slots = new ArrayList<Lesson>();
		addLessons(slots, times, null, false);
		if (slots.isEmpty()) {
			return s.fail("请选择课程时间");
		}
		for (Lesson l : slots) {
			if (TeacherApi.freeTime(s, t.s("Id"), l.slot) == null) {
				return s.fail("该时段教师没有空闲，请重新选择");
			}
		}
		Rec d = new Rec();
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			if (!e.getKey().equals("token")) {
				d.set(e.getKey(), e.getValue());
			}
		}
		String[] place = r.p("Address").split("\\|", 2);
		d.set("Id", s.nextId("Demands")).set("Address", place[0]).set("AddressPoint", place.length > 1 ? place[1] : "")
				.set("ClassTimes", times).set("TeacherId", t.s("Id")).set("TeacherName", t.s("NickName"))
				.set("PricePerHour", t.s("PricePerHour")).set("Status", "未开始").set("CreateMan", u.s("Id"))
				.set("NickName", u.s("NickName")).set("ChName", u.s("ChName")).set("HeadPicId", u.s("HeadPicId"))
				.set("CreateTime", StubServer.now()).set("DelFlag", "0");
		s.insert("Demands", d);
		s.insert("Invitations", new Rec().set("OrderType", "0").set("OrderId", d.s("Id")).set("TeacherId", t.s("Id"))
				.set("UserId", u.s("Id")).set("Status", "0").set("CreateTime", StubServer.now()));
		return s.ok("预约成功");
	}
}
