// Stand-in for the app's backend: what the teacher app calls (home counts, free-time table, class lists, orders, withdrawals, profile).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer.Rec;
import stubserver.StubServer.Req;

class TeacherApi {

	/** The three class slots of a day (morning, afternoon, night) as the times in a slot string "yyyy-MM-dd HH:mm". */
	static final String[] SLOTS = { "08:00", "14:00", "19:00" };
	static final String FREE_TIMES = "TeacherFreeTimes";
	static final String PENDING = "审核中";

	static void register(StubServer s) {
		s.route("demand/teacherdemandlistcount", r -> s.ok(String.valueOf(openDemands(s, s.me(r)).size())));
		s.route("demand/teacherpinlistcount", r -> s.ok(String.valueOf(openPins(s, s.me(r)).size())));
		s.route("demand/teacherdemandlist", r -> demandList(s, r));
		s.route("demand/adddemanddetail", r -> applyDemand(s, r));
		s.route("demand/teacheracceptdemand", r -> answerInvitation(s, r, true));
		s.route("demand/teacherrefusedemand", r -> answerInvitation(s, r, false));
		s.route("demand/enddemand", r -> endDemand(s, r));
		s.route("demand/teacherpinlist", r -> pinList(s, r));
		s.route("demand/addpinteacherdetail", r -> applyPin(s, r));
		s.route("demand/endpin", r -> endPin(s, r));
		s.route("demand/addneglectorder", r -> neglect(s, r));
		s.route("user/teacherarrangelist", r -> arrangeList(s, r));
		s.route("user/teachfreeadd", r -> freeAdd(s, r));
		s.route("user/teachfreedelete", r -> freeDelete(s, r));
		s.route("user/getcoursetable", r -> courseTable(s, r));
		s.route("user/getclasslist", r -> classList(s, r));
		s.route("demand/teacherorderlist", r -> orderList(s, r));
		s.route("demand/getwithdrawalsstatic", r -> pendingWithdrawals(s, r));
		s.route("demand/withdrawals", r -> withdraw(s, r));
		s.route("user/teacherinfo", r -> teacherInfo(s, r));
		s.route("user/teacherprice", r -> teacherPrice(s, r));
	}

	// ---------------------------------------------------------------- free times and the course table

	/** The teacher's free slots, as TeachTimeModel (TypeInfo = the slot). */
	static Object arrangeList(StubServer s, Req r) {
		Rec u = s.me(r);
		List<Rec> out = new ArrayList<Rec>();
		for (Rec f : s.where(FREE_TIMES, "TeacherId", u.s("Id"))) {
			out.add(new Rec().set("TypeInfo", f.s("FreeDateRange")));
		}
		return s.list(r, out);
	}

	static Object freeAdd(StubServer s, Req r) {
		Rec u = s.me(r);
		String slot = r.p("FreeDateRange").trim();
		if (!isSlot(slot)) {
			return s.fail("Please choose a time.");
		}
		if (freeTime(s, u.s("Id"), slot) != null) {
			return s.fail("This time is already free.");
		}
		s.insert(FREE_TIMES, new Rec().set("Id", s.nextId(FREE_TIMES)).set("TeacherId", u.s("Id"))
				.set("FreeDate", slot.substring(0, 10)).set("FreeDateRange", slot).set("CreateTime", StubServer.now()));
		return s.ok("Saved");
	}

	static Object freeDelete(StubServer s, Req r) {
		Rec u = s.me(r);
		Rec f = freeTime(s, u.s("Id"), r.p("FreeDateRange").trim());
		if (f == null) {
			return s.fail("This time is not free.");
		}
		s.table(FREE_TIMES).remove(f);
		return s.ok("Deleted");
	}

	static Rec freeTime(StubServer s, String teacherId, String slot) {
		for (Rec f : s.where(FREE_TIMES, "TeacherId", teacherId)) {
			if (f.s("FreeDateRange").equals(slot)) {
				return f;
			}
		}
		return null;
	}

	static boolean isSlot(String slot) {
		if (slot.length() != 16) {
			return false;
		}
		try {
			new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(slot);
		} catch (java.text.ParseException e) {
			return false;
		}
		for (String t : SLOTS) {
			if (slot.endsWith(" " + t)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Seven days from today, moved by change weeks. With a teacher (teacherId, or the caller when a
	 * teacher) each slot is 已排课 (a class is booked), 请选择该时段 (the teacher is free) or 未预约;
	 * without one, the student's own table: 已排课 or 可排课. Past slots without a class are 无法预约.
	 */
	static Object courseTable(StubServer s, Req r) {
		Rec u = s.me(r);
		Rec teacher = s.find("Users", "Id", r.p("teacherId"));
		if (teacher == null || !teacher.s("UserType").equals(StubServer.TEACHER)) {
			teacher = u.s("UserType").equals(StubServer.TEACHER) ? u : null;
		}
		Calendar day = Calendar.getInstance();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
		day.add(Calendar.DAY_OF_MONTH, 7 * r.i("change", 0));
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		String[] weekdays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		String[] status = { "CourseMorning", "CourseAfternoon", "CourseNight" };
		String[] dates = { "CourseDateMorning", "CourseDateAfternoon", "CourseDateNight" };
		SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
		List<Rec> out = new ArrayList<Rec>();
		String first = new SimpleDateFormat("yyyy/MM/dd").format(day.getTime());
		String last = first;
		for (int i = 0; i < 7; i++) {
			String date = ymd.format(day.getTime());
			Rec row = new Rec().set("Id", date).set("TeacherId", teacher == null ? "" : teacher.s("Id"))
					.set("CourseDate", new SimpleDateFormat("MM-dd", Locale.US).format(day.getTime()) + " "
							+ weekdays[day.get(Calendar.DAY_OF_WEEK) - 1])
					.set("Today", date.equals(today) ? "1" : "0");
			for (int k = 0; k < SLOTS.length; k++) {
				String slot = date + " " + SLOTS[k];
				String st;
				if (!classesAt(s, teacher == null ? "" : teacher.s("Id"), u.s("Id"), slot).isEmpty()) {
					st = "已排课";
				} else if (slot.compareTo(now) < 0) {
					st = "无法预约";
				} else if (teacher != null) {
					st = freeTime(s, teacher.s("Id"), slot) != null ? "请选择该时段" : "未预约";
				} else {
					st = "可排课";
				}
				row.set(status[k], st).set(dates[k], slot);
			}
			out.add(row);
			last = new SimpleDateFormat("yyyy/MM/dd").format(day.getTime());
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return s.list(r, out).set("info", first + "-" + last.substring(5));
	}

	/** The classes booked at classTime: of teacherId, or of the caller (a teacher's or a student's own). */
	static Object classList(StubServer s, Req r) {
		Rec u = s.me(r);
		String slot = r.p("classTime").trim();
		List<Rec> classes;
		if (!r.p("teacherId").isEmpty()) {
			classes = classesAt(s, r.p("teacherId"), "", slot);
		} else if (u.s("UserType").equals(StubServer.TEACHER)) {
			classes = classesAt(s, u.s("Id"), "", slot);
		} else {
			classes = classesAt(s, "", u.s("Id"), slot);
		}
		return s.list(r, classes);
	}

	// ---------------------------------------------------------------- demands and pins

	/**
	 * The students' demands not yet started, less those this teacher neglected or whose invitation he
	 * refused, and those booked with another teacher (a demand not yet started carries a TeacherId
	 * only when it is a booking).
	 */
	static List<Rec> openDemands(StubServer s, Rec teacher) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec d : s.table("Demands")) {
			Rec invitation = invitation(s, d, teacher);
			if (d.s("Status").contains("未开始") && !d.s("DelFlag").equals("1")
					&& (d.s("TeacherId").isEmpty() || d.s("TeacherId").equals(teacher.s("Id")))
					&& !neglected(s, teacher, "DemandId", d.s("Id")) && (invitation == null || !invitation.s("Status").equals("2"))) {
				out.add(d);
			}
		}
		return out;
	}

	/** The student's invitation of this teacher to the demand (Status 0 open, 1 accepted, 2 refused), or null. */
	static Rec invitation(StubServer s, Rec demand, Rec teacher) {
		for (Rec i : s.where("Invitations", "OrderId", demand.s("Id"))) {
			if (i.s("OrderType").equals("0") && i.s("TeacherId").equals(teacher.s("Id"))) {
				return i;
			}
		}
		return null;
	}

	static Rec reply(StubServer s, Rec demand, Rec teacher) {
		for (Rec a : s.where("DemandReplies", "DemandId", demand.s("Id"))) {
			if (a.s("TeacherId").equals(teacher.s("Id"))) {
				return a;
			}
		}
		return null;
	}

	/**
	 * A status tab (未开始, 进行中, 已完成) of the teacher's demands, newest first: under 未开始 the open
	 * ones (TeacherId is his own on those a student asked him for until he answers, DetailStatus 申请中
	 * once he answered), under the others those he teaches.
	 */
	static Object demandList(StubServer s, Req r) {
		Rec u = s.me(r);
		String status = r.p("status");
		List<Rec> out = new ArrayList<Rec>();
		for (Rec d : status.equals("未开始") ? openDemands(s, u) : s.where("Demands", "TeacherId", u.s("Id"))) {
			if (d.s("Status").contains(status) && !d.s("DelFlag").equals("1")) {
				Rec invitation = invitation(s, d, u);
				Rec row = new Rec(d).set("DetailStatus", reply(s, d, u) == null ? "" : "申请中")
						.set("TeacherCount", String.valueOf(s.where("DemandReplies", "DemandId", d.s("Id")).size()));
				if (invitation != null && invitation.s("Status").equals("0")) {
					row.set("TeacherId", u.s("Id"));
				} else if (status.equals("未开始")) {
					row.set("TeacherId", "");
				}
				if (row.s("EnClassTimes").isEmpty()) {
					row.set("EnClassTimes", d.s("ClassTimes"));
				}
				out.add(row);
			}
		}
		out.sort(Comparator.comparing((Rec d) -> Long.parseLong(d.s("Id"))).reversed());
		return s.list(r, out);
	}

	/** The teacher answers an open demand; the student then chooses among the answers and pays. */
	static Object applyDemand(StubServer s, Req r) {
		Rec u = s.me(r);
		Rec d = s.find("Demands", "Id", r.p("DemandId"));
		if (d == null || d.s("DelFlag").equals("1")) {
			return s.fail("The order does not exist.");
		}
		if (!d.s("Status").contains("未开始")) {
			return s.fail("The student has chosen a teacher.");
		}
		if (reply(s, d, u) != null) {
			return s.fail("You have applied.");
		}
		s.insert("DemandReplies", new Rec().set("Id", s.nextId("DemandReplies")).set("DemandId", d.s("Id"))
				.set("TeacherId", u.s("Id")).set("CreateTime", StubServer.now()));
		return s.ok("Applied");
	}

	/** The teacher takes (an answer to the demand) or declines (the demand leaves his list) a student's booking. */
	static Object answerInvitation(StubServer s, Req r, boolean accept) {
		Rec u = s.me(r);
		Rec d = s.find("Demands", "Id", r.p("DemandId"));
		Rec invitation = d == null ? null : invitation(s, d, u);
		if (invitation == null || !invitation.s("Status").equals("0") || !d.s("Status").contains("未开始")) {
			return s.fail("The reservation is no longer open.");
		}
		invitation.set("Status", accept ? "1" : "2");
		if (accept && reply(s, d, u) == null) {
			s.insert("DemandReplies", new Rec().set("Id", s.nextId("DemandReplies")).set("DemandId", d.s("Id"))
					.set("TeacherId", u.s("Id")).set("CreateTime", StubServer.now()));
		}
		return s.ok(accept ? "You have taken the reservation." : "You have declined the reservation.");
	}

	/** The chosen teacher ends the class; the student then confirms and pays. */
	static Object endDemand(StubServer s, Req r) {
		Rec u = s.me(r);
		Rec d = s.find("Demands", "Id", r.p("id"));
		if (d == null || !d.s("TeacherId").equals(u.s("Id"))) {
			return s.fail("You do not teach this student.");
		}
		if (!d.s("Status").equals("3-进行中-学生选择教师")) {
			return s.fail("The class can not be ended now.");
		}
		d.set("Status", "4-进行中-教师结束上课").set("ClassEndTime", StubServer.now());
		return s.ok("The class has ended.");
	}

	/** The group classes not yet started, less the ones this teacher neglected. */
	static List<Rec> openPins(StubServer s, Rec teacher) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec p : s.table("Pins")) {
			if (p.s("Status").contains("未开始") && p.s("DelFlag").equals("0") && !neglected(s, teacher, "PinId", p.s("Id"))) {
				out.add(p);
			}
		}
		return out;
	}

	/**
	 * A status tab (未开始, 进行中, 已完成) of the teacher's pins, newest first: under 未开始 the open
	 * ones, under the others those he teaches.
	 */
	static Object pinList(StubServer s, Req r) {
		Rec u = s.me(r);
		String status = r.p("status");
		List<Rec> out = new ArrayList<Rec>();
		for (Rec p : status.equals("未开始") ? openPins(s, u) : s.where("Pins", "TeacherId", u.s("Id"))) {
			if (p.s("Status").contains(status) && p.s("DelFlag").equals("0")) {
				out.add(pinRow(s, p, u));
			}
		}
		out.sort(Comparator.comparing((Rec p) -> Long.parseLong(p.s("Id"))).reversed());
		return s.list(r, out);
	}

	/** The pin as the teacher reads a PinModel: the creator's picture, the count of students (the starter too), whether he applied. */
	static Rec pinRow(StubServer s, Rec pin, Rec teacher) {
		Rec out = new Rec(pin);
		Rec creator = s.find("Users", "Id", pin.s("CreateMan"));
		if (creator != null) {
			out.set("CreateManName", creator.s("NickName")).set("CreateManChName", creator.s("ChName"))
					.set("HeadPicId", creator.s("HeadPicId")).set("LastLocation", creator.s("LastLocation"));
		}
		out.set("StudentNum", String.valueOf(s.where("PinStudents", "PinId", pin.s("Id")).size() + 1));
		out.set("TeacherStatus", pinAnswer(s, pin, teacher) == null ? "" : "进行中");
		if (out.s("EnClassTimeText").isEmpty()) {
			out.set("EnClassTimeText", pin.s("ClassTimeText"));
		}
		return out;
	}

	static Rec pinAnswer(StubServer s, Rec pin, Rec teacher) {
		for (Rec a : s.where("PinTeachers", "PinId", pin.s("Id"))) {
			if (a.s("TeacherId").equals(teacher.s("Id"))) {
				return a;
			}
		}
		return null;
	}

	/** The teacher answers an open pin at his hourly price. */
	static Object applyPin(StubServer s, Req r) {
		Rec u = s.me(r);
		Rec pin = s.find("Pins", "Id", r.p("PinId"));
		if (pin == null || !pin.s("DelFlag").equals("0")) {
			return s.fail("The group class does not exist.");
		}
		if (!pin.s("Status").contains("未开始")) {
			return s.fail("The group class has chosen its teacher.");
		}
		if (pinAnswer(s, pin, u) != null) {
			return s.fail("You have applied.");
		}
		s.insert("PinTeachers", new Rec().set("Id", s.nextId("PinTeachers")).set("PinId", pin.s("Id"))
				.set("TeacherId", u.s("Id")).set("PricePerHour", u.s("PricePerHour")).set("Shield", "0")
				.set("IntoTime", StubServer.now()));
		return s.ok("Applied");
	}

	/** The chosen teacher ends the class; the students then confirm and pay. */
	static Object endPin(StubServer s, Req r) {
		Rec u = s.me(r);
		Rec pin = s.find("Pins", "Id", r.p("id"));
		if (pin == null || !pin.s("TeacherId").equals(u.s("Id"))) {
			return s.fail("You do not teach this group class.");
		}
		if (!pin.s("Status").equals("3-进行中-学生选择教师")) {
			return s.fail("The class can not be ended now.");
		}
		pin.set("Status", "4-进行中-教师结束上课").set("ClassEndTime", StubServer.now());
		return s.ok("The class has ended.");
	}

	/** Hides a demand (DemandId) or a pin (PinId) from this teacher's open lists. */
	static Object neglect(StubServer s, Req r) {
		Rec u = s.me(r);
		String key = r.p("PinId").isEmpty() ? "DemandId" : "PinId";
		String id = r.p(key);
		if (s.find(key.equals("PinId") ? "Pins" : "Demands", "Id", id) == null) {
			return s.fail("The order does not exist.");
		}
		if (!neglected(s, u, key, id)) {
			s.insert("NeglectOrders", new Rec().set("Id", s.nextId("NeglectOrders")).set("TeacherId", u.s("Id"))
					.set("DemandId", key.equals("DemandId") ? id : "").set("PinId", key.equals("PinId") ? id : "")
					.set("CreateTime", StubServer.now()));
		}
		return s.ok("Deleted");
	}

	static boolean neglected(StubServer s, Rec teacher, String key, String id) {
		for (Rec n : s.where("NeglectOrders", "TeacherId", teacher.s("Id"))) {
			if (n.s(key).equals(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The started demands and pins with a class at slot (a class time "slot:hours" among their
	 * comma-separated ClassTimes / ClassTime), of the teacher teacherId or else of the student
	 * studentId, as ClassModel rows.
	 */
	static List<Rec> classesAt(StubServer s, String teacherId, String studentId, String slot) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec d : s.table("Demands")) {
			if (!d.s("Status").contains("未开始") && mine(d, teacherId, studentId) && at(d.s("ClassTimes"), slot)) {
				out.add(classRow(s, d, slot).set("DemandModel", d));
			}
		}
		for (Rec p : s.table("Pins")) {
			if (!p.s("Status").contains("未开始") && mine(p, teacherId, studentId) && at(p.s("ClassTime"), slot)) {
				out.add(classRow(s, p, slot).set("PinModel", p));
			}
		}
		return out;
	}

	static boolean mine(Rec rec, String teacherId, String studentId) {
		return teacherId.isEmpty() ? rec.s("CreateMan").equals(studentId) : rec.s("TeacherId").equals(teacherId);
	}

	static boolean at(String classTimes, String slot) {
		for (String t : classTimes.split(",")) {
			if (!slot.isEmpty() && t.trim().startsWith(slot)) {
				return true;
			}
		}
		return false;
	}

	static Rec classRow(StubServer s, Rec rec, String slot) {
		Rec student = s.find("Users", "Id", rec.s("CreateMan"));
		return new Rec().set("Date", slot.length() > 10 ? slot.substring(0, 10) : slot)
				.set("Time", slot.length() > 11 ? slot.substring(11) : "")
				.set("Name", student == null ? "" : student.s("NickName")).set("DemandModel", null).set("PinModel", null);
	}

	// ---------------------------------------------------------------- money

	/** The orders paid to the teacher in the given status, newest first, named after the student who paid. */
	static Object orderList(StubServer s, Req r) {
		Rec u = s.me(r);
		List<Rec> out = new ArrayList<Rec>();
		for (Rec o : s.where("Orders", "SellerId", u.s("Id"))) {
			if (o.s("Status").equals(r.p("status"))) {
				Rec buyer = s.find("Users", "Id", o.s("BuyerId"));
				Rec row = new Rec(o);
				if (buyer != null) {
					row.set("NickName", buyer.s("NickName")).set("HeadPicId", buyer.s("HeadPicId"));
				}
				out.add(row);
			}
		}
		out.sort(Comparator.comparing((Rec o) -> o.s("CreateTime")).reversed());
		return s.list(r, out);
	}

	/** The teacher's withdrawals still being verified. */
	static Object pendingWithdrawals(StubServer s, Req r) {
		Rec u = s.me(r);
		List<Rec> out = new ArrayList<Rec>();
		for (Rec w : s.where("Withdrawals", "TeacherId", u.s("Id"))) {
			if (w.s("Status").equals(PENDING)) {
				out.add(w);
			}
		}
		return s.list(r, out);
	}

	/** Asks for Money yuan: taken from the balance and held until the withdrawal is verified. */
	static Object withdraw(StubServer s, Req r) {
		Rec u = s.me(r);
		double money;
		try {
			money = Double.parseDouble(r.p("Money").trim());
		} catch (NumberFormatException e) {
			money = 0;
		}
		if (money <= 0) {
			return s.fail("Please enter the amount.");
		}
		double balance = amount(u.s("RemainAmount"));
		if (money > balance) {
			return s.fail("The amount is more than your balance.");
		}
		for (Rec w : s.where("Withdrawals", "TeacherId", u.s("Id"))) {
			if (w.s("Status").equals(PENDING)) {
				return s.fail("The withdraw application is being verified.");
			}
		}
		s.insert("Withdrawals", new Rec().set("Id", s.nextId("Withdrawals")).set("TeacherId", u.s("Id"))
				.set("Money", String.format("%.2f", money)).set("Status", PENDING).set("CreateTime", StubServer.now()));
		u.set("RemainAmount", String.format("%.2f", balance - money))
				.set("LockPrice", String.format("%.2f", amount(u.s("LockPrice")) + money));
		return s.ok("The withdraw application has been submitted.");
	}

	static double amount(String value) {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- profile

	static Object teacherInfo(StubServer s, Req r) {
		Rec u = s.me(r);
		String name = r.p("name").trim();
		if (name.isEmpty()) {
			return s.fail("Please enter your name.");
		}
		u.set("NickName", name).set("Sex", r.p("sex"));
		return s.ok("Saved");
	}

	static Object teacherPrice(StubServer s, Req r) {
		Rec u = s.me(r);
		String price = r.p("price").trim();
		if (amount(price) <= 0) {
			return s.fail("Please enter a valid hourly rate.");
		}
		u.set("PricePerHour", price);
		return s.ok("Saved");
	}
}
