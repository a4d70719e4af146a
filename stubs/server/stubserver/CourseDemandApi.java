// Stand-in for the app's backend: single-person course demands (约课): the form rows, their option
// lists, posting, listing, details and every action on a demand.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer.Rec;
import stubserver.StubServer.Req;

class CourseDemandApi {

	/** The option lists the form rows name: GetXList answers the Options records with List X. */
	static final String[] LISTS = { "ClassTime", "ClassLocation", "PriceRange", "ChineseAbility", "AgeRange",
			"LearnSituation", "MaxNum", "GoodAt", "Subject" };

	static void register(StubServer s) {
		s.route("baseinfo/getneedlist", r -> needList(s, r));
		for (String name : LISTS) {
			s.route("baseinfo/get" + name.toLowerCase() + "list", r -> s.list(r, s.where("Options", "List", name)));
		}
		s.route("demand/newindex", r -> newDemand(s, r));
		s.route("demand/list", r -> myDemands(s, r));
		s.route("demand/deletedemand", r -> deleteDemand(s, r));
		s.route("demand/getdemandbyid", r -> demandById(s, r));
		s.route("demand/replylist", r -> replyList(s, r));
		s.route("demand/getinvitationteacherlist", r -> invitationTeachers(s, r));
		s.route("demand/inviteteacher", r -> inviteTeachers(s, r));
		s.route("demand/appointmentdemand", r -> appointment(s, r));
		s.route("demand/confirmdemand", r -> confirm(s, r));
		s.route("user/comment", r -> comment(s, r));
		s.route("demand/getordercomplaint", r -> complaint(s, r));
		s.route("demand/insertordercomplaint", r -> insertComplaint(s, r));
	}

	/** The form rows of one form (belongto 需求单 or 拼单) in SortNo order, with absolute ServiceUrls. */
	static Object needList(StubServer s, Req r) {
		s.me(r);
		List<Rec> out = new ArrayList<Rec>();
		for (Rec row : s.where("NeedItems", "BelongTo", r.p("belongto"))) {
			Rec o = new Rec(row);
			if (!row.s("ServiceUrl").isEmpty()) {
				o.set("ServiceUrl", s.baseUrl() + row.s("ServiceUrl"));
			}
			out.add(o);
		}
		out.sort((a, b) -> Integer.compare(Integer.parseInt(a.s("SortNo")), Integer.parseInt(b.s("SortNo"))));
		return s.list(r, out);
	}

	static String date(long ms) {
		return "/Date(" + ms + ")/";
	}

	static double number(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static String money(double yuan) {
		return String.format("%.2f", yuan);
	}

	/** The demand as the app reads a DemandModel: with the live count of teachers who answered. */
	static Rec demandJson(StubServer s, Rec d) {
		return new Rec(d).set("TeacherCount", String.valueOf(s.where("DemandReplies", "DemandId", d.s("Id")).size()));
	}

	/** The student's own demand that is not deleted, or null. */
	static Rec myDemand(StubServer s, Rec u, String id) {
		Rec d = s.find("Demands", "Id", id);
		return d == null || !d.s("CreateMan").equals(u.s("Id")) || d.s("DelFlag").equals("1") ? null : d;
	}

	/**
	 * A new demand from the form: each row's value comes under its ControlId ("address|point" for the
	 * place); the first required row left empty (or at 请选择) answers its message. The older form
	 * (WriteNeedActivity) posts only SubjectName, LearnSituation, HopeClass_Location (the place),
	 * PriceRange and OtherDemand, checked by the app: those are stored as they come.
	 */
	static Object newDemand(StubServer s, Req r) {
		Rec u = s.me(r);
		boolean older = r.params.containsKey("HopeClass_Location");
		List<Rec> rows = s.where("NeedItems", "BelongTo", "需求单");
		rows.sort((a, b) -> Integer.compare(Integer.parseInt(a.s("SortNo")), Integer.parseInt(b.s("SortNo"))));
		Rec d = new Rec();
		for (Rec row : rows) {
			String v = r.p(row.s("ControlId")).trim();
			if (row.s("Selecttype").equals("日期") && v.isEmpty()) {
				v = r.p("dateTimes").trim();
			}
			if (!older && row.s("Required").equals("1") && (v.isEmpty() || v.equals("请选择"))) {
				return s.fail(row.s("Message"));
			}
			d.set(row.s("ControlId"), v.equals("请选择") ? "" : v);
		}
		if (!older && number(d.s("ClassHours")) <= 0) {
			return s.fail("请填写正确的课时");
		}
		String place = older ? r.p("HopeClass_Location") : d.s("Address");
		int bar = place.lastIndexOf('|');
		d.set("Address", bar < 0 ? place : place.substring(0, bar)).set("AddressPoint", bar < 0 ? "" : place.substring(bar + 1));
		d.set("CreateMan", u.s("Id")).set("CreateManChName", u.s("ChName")).set("NickName", u.s("NickName"))
				.set("HeadPicId", u.s("HeadPicId")).set("Mobile", u.s("Mobile"))
				.set("SubjectName", r.p("SubjectName")).set("LengthOfClassTime", d.s("ClassHours") + "小时").set("Status", "未开始").set("TeacherId", "")
				.set("TeacherName", "").set("PricePerHour", "").set("AmountPay", "").set("OrderPayTime", "")
				.set("Trip", "0").set("DepartTime", "").set("ArriveTime", "").set("ClassFinishTime", "")
				.set("IsComment", "0").set("CreateTime", date(System.currentTimeMillis())).set("DelFlag", "0");
		s.insert("Demands", d);
		return s.ok("发布成功");
	}

	/** The student's demands whose status contains the tab's status (未开始, 进行中, 已完成), newest first. */
	static Object myDemands(StubServer s, Req r) {
		Rec u = s.me(r);
		List<Rec> out = new ArrayList<Rec>();
		for (Rec d : s.where("Demands", "CreateMan", u.s("Id"))) {
			if (!d.s("DelFlag").equals("1") && d.s("Status").contains(r.p("status"))) {
				out.add(demandJson(s, d));
			}
		}
		Collections.reverse(out);
		return s.list(r, out);
	}

	/** Cancels (deletes) one of the student's demands that has not started. */
	static Object deleteDemand(StubServer s, Req r) {
		Rec d = myDemand(s, s.me(r), r.p("id"));
		if (d == null) {
			return s.fail("订单不存在");
		}
		if (!d.s("Status").contains("未开始")) {
			return s.fail("订单已开始，不能取消");
		}
		d.set("DelFlag", "1");
		return s.ok("订单已取消");
	}

	static Object demandById(StubServer s, Req r) {
		s.me(r);
		Rec d = s.find("Demands", "Id", r.p("demandId"));
		return d == null || d.s("DelFlag").equals("1") ? s.fail("订单不存在") : s.data(demandJson(s, d), "");
	}

	/** The teachers who answered the demand; Shield "1" for those the student has shielded. */
	static Object replyList(StubServer s, Req r) {
		Rec u = s.me(r);
		List<Rec> out = new ArrayList<Rec>();
		for (Rec reply : s.where("DemandReplies", "DemandId", r.p("id"))) {
			Rec t = s.find("Users", "Id", reply.s("TeacherId"));
			if (t != null) {
				out.add(s.userJson(t).set("Shield", shielded(s, u, t) ? "1" : "0"));
			}
		}
		return s.list(r, out);
	}

	static boolean shielded(StubServer s, Rec u, Rec teacher) {
		for (Rec sh : s.where("ShieldTeachers", "UserId", u.s("Id"))) {
			if (sh.s("TeacherId").equals(teacher.s("Id"))) {
				return true;
			}
		}
		return false;
	}

	/** Teachers that may still be invited to the order (ordertype 0 a demand, 1 a pin): not yet invited or answering. */
	static Object invitationTeachers(StubServer s, Req r) {
		Rec u = s.me(r);
		List<Rec> out = new ArrayList<Rec>();
		for (Rec t : s.where("Users", "UserType", StubServer.TEACHER)) {
			if (!invited(s, r.p("ordertype"), r.p("orderid"), t.s("Id")) && !shielded(s, u, t)
					&& (r.p("teachername").isEmpty() || (t.s("ChName") + t.s("NickName")).contains(r.p("teachername")))) {
				out.add(s.userJson(t));
			}
		}
		return s.list(r, out);
	}

	static boolean invited(StubServer s, String orderType, String orderId, String teacherId) {
		for (Rec i : s.where("Invitations", "OrderId", orderId)) {
			if (i.s("OrderType").equals(orderType) && i.s("TeacherId").equals(teacherId)) {
				return true;
			}
		}
		if (orderType.equals("0")) {
			for (Rec reply : s.where("DemandReplies", "DemandId", orderId)) {
				if (reply.s("TeacherId").equals(teacherId)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Invites up to three teachers ("id1,id2,id3") to the order; each invitation is kept until the teacher answers. */
	static Object inviteTeachers(StubServer s, Req r) {
		Rec u = s.me(r);
		String[] ids = r.p("teacherids").isEmpty() ? new String[0] : r.p("teacherids").split(",");
		if (ids.length == 0) {
			return s.fail("请选择教师");
		}
		if (ids.length > 3) {
			return s.fail("您最多同时邀请三位外教");
		}
		for (String id : ids) {
			Rec t = s.find("Users", "Id", id);
			if (t == null || !t.s("UserType").equals(StubServer.TEACHER)) {
				return s.fail("教师不存在");
			}
		}
		for (String id : ids) {
			if (!invited(s, r.p("ordertype"), r.p("orderid"), id)) {
				s.insert("Invitations", new Rec().set("OrderType", r.p("ordertype")).set("OrderId", r.p("orderid"))
						.set("TeacherId", id).set("UserId", u.s("Id")).set("Status", "0").set("CreateTime", StubServer.now()));
			}
		}
		return s.ok("邀请成功");
	}

	/**
	 * The student chooses a teacher and pays from the balance: class hours × the teacher's price,
	 * less an unused red packet of the student's. The money is frozen in an order until the student
	 * confirms the class; the demand moves to 3-进行中-学生选择教师.
	 */
	static Object appointment(StubServer s, Req r) {
		Rec u = s.me(r);
		Rec d = myDemand(s, u, r.p("demandId"));
		if (d == null) {
			return s.fail("订单不存在");
		}
		if (!d.s("Status").contains("未开始")) {
			return s.fail("订单已选择教师");
		}
		Rec t = s.find("Users", "Id", r.p("teacherId"));
		if (t == null || !t.s("UserType").equals(StubServer.TEACHER)) {
			return s.fail("教师不存在");
		}
		Rec voucher = null;
		if (!r.p("voucherid").isEmpty()) {
			voucher = s.find("Vouchers", "Id", r.p("voucherid"));
			if (voucher == null || !voucher.s("UserId").equals(u.s("Id")) || !voucher.s("IsExpired").equals("未使用")) {
				return s.fail("红包不可用");
			}
		}
		double fee = number(d.s("ClassHours")) * number(t.s("PricePerHour"));
		double pay = Math.max(0, fee - (voucher == null ? 0 : number(voucher.s("Position"))));
		double balance = number(u.s("RemainAmount").isEmpty() ? "0" : u.s("RemainAmount"));
		if (Math.round(pay * 100) > Math.round(balance * 100)) {
			return s.fail("余额不足，请进行充值！");
		}
		u.set("RemainAmount", money(balance - pay));
		if (voucher != null) {
			voucher.set("IsExpired", "已使用").set("UseStatus", "1");
		}
		d.set("Status", "3-进行中-学生选择教师").set("Trip", "0").set("TeacherId", t.s("Id")).set("TeacherName", t.s("NickName"))
				.set("PricePerHour", t.s("PricePerHour")).set("AmountPay", money(pay))
				.set("OrderPayTime", date(System.currentTimeMillis()));
		s.insert("Orders", new Rec().set("OutOrderNo", "DD" + System.currentTimeMillis()).set("Subject", "约课")
				.set("Body", d.s("ClassHours") + "小时").set("AmountReceivable", money(fee)).set("AmountPay", money(pay))
				.set("PayMethod", "1").set("Status", "已付款").set("BuyerId", u.s("Id")).set("SellerId", t.s("Id"))
				.set("CreateTime", StubServer.now()).set("CreateMan", u.s("Id")).set("DelFlag", "0")
				.set("NickName", t.s("NickName")).set("HeadPicId", t.s("HeadPicId")).set("DemandId", d.s("Id"))
				.set("PinId", "").set("ChName", u.s("ChName")).set("Balance", u.s("RemainAmount")).set("OrderType", "约课")
				.set("ClassHour", d.s("ClassHours")));
		return s.ok("支付成功");
	}

	/** After the teacher ended the class, the student confirms: the frozen fee goes to the teacher. */
	static Object confirm(StubServer s, Req r) {
		Rec u = s.me(r);
		Rec d = myDemand(s, u, r.p("id"));
		if (d == null) {
			return s.fail("订单不存在");
		}
		if (!d.s("Status").equals("4-进行中-教师结束上课")) {
			return s.fail("教师尚未结束课程");
		}
		d.set("Status", "5-已完成-学生确认");
		Rec t = s.find("Users", "Id", d.s("TeacherId"));
		if (t != null) {
			t.set("RemainAmount", money(Math.max(0, number(t.s("RemainAmount"))) + number(d.s("AmountPay"))));
		}
		for (Rec o : s.where("Orders", "DemandId", d.s("Id"))) {
			if (o.s("Status").equals("已付款")) {
				o.set("Status", "学生已确认");
			}
		}
		return s.ok("确认成功");
	}

	/** The student's comment on the teacher of a finished demand (DemandId) or pin (PinId). */
	static Object comment(StubServer s, Req r) {
		Rec u = s.me(r);
		Rec order = !r.p("DemandId").isEmpty() ? myDemand(s, u, r.p("DemandId")) : s.find("Pins", "Id", r.p("PinId"));
		if (order == null) {
			return s.fail("订单不存在");
		}
		if (order.s("IsComment").equals("1")) {
			return s.fail("您已评价过");
		}
		int score = r.i("Score", 0);
		if (score < 1 || score > 5 || r.p("Content").trim().isEmpty()) {
			return s.fail("请填写评分和评论内容");
		}
		Rec t = s.find("Users", "Id", order.s("TeacherId"));
		if (t == null) {
			return s.fail("教师不存在");
		}
		s.insert("Comments", new Rec().set("TeacherId", t.s("Id")).set("DemandId", r.p("DemandId")).set("PinId", r.p("PinId"))
				.set("Content", r.p("Content")).set("Score", score + ".0").set("CreateMan", u.s("Id"))
				.set("CreateManName", u.s("NickName")).set("HeadPicId", u.s("HeadPicId")).set("CreateTime", StubServer.now()));
		double num = Math.max(0, number(t.s("TotalScoreNum")));
		double total = Math.max(0, number(t.s("TotalScore")));
		t.set("TotalScore", String.format("%.1f", (total * num + score) / (num + 1))).set("TotalScoreNum", String.valueOf((int) num + 1));
		order.set("IsComment", "1");
		return s.ok("评价成功");
	}

	/** The complaint about the order (demandid or pinid): data with an empty info; info 暂无投诉 when there is none. */
	static Object complaint(StubServer s, Req r) {
		Rec u = s.me(r);
		for (Rec c : s.where("Complaints", "UserId", u.s("Id"))) {
			if ((!r.p("demandid").isEmpty() && c.s("DemandId").equals(r.p("demandid")))
					|| (!r.p("pinid").isEmpty() && c.s("PinId").equals(r.p("pinid")))) {
				return s.data(c, "");
			}
		}
		return s.ok("暂无投诉");
	}

	static Object insertComplaint(StubServer s, Req r) {
		Rec u = s.me(r);
		if (r.p("content").trim().isEmpty()) {
			return s.fail("请填写投诉内容");
		}
		Object existing = complaint(s, r);
		if (existing instanceof Rec && ((Rec) existing).get("data") != null) {
			return s.fail("您已投诉过该订单");
		}
		s.insert("Complaints", new Rec().set("UserId", u.s("Id")).set("DemandId", r.p("demandid")).set("PinId", r.p("pinid"))
				.set("Content", r.p("content").trim()).set("HandleResult", "").set("CreateTime", StubServer.now()));
		return s.ok("投诉成功，我们会尽快处理");
	}
}
