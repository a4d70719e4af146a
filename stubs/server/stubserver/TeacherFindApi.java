// Stand-in for the app's backend: finding teachers (list, detail, pictures, comments, free times, collect and shield).
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.Rec;
import stubserver.StubServer.Req;

/**
 * Teachers are the Users with UserType 教师. A student's collected and shielded teachers are kept
 * in TeacherCollects and ShieldTeachers (UserId, TeacherId); pictures in TeacherPics (TeacherId,
 * PicId of a Pictures record); comments in Comments (TeacherId, newest first by CreateTime); free
 * times in TeacherFreeTimes (TeacherId, FreeDate, FreeDateRange), the table the teacher app edits.
 */
class TeacherFindApi {
	static final String COLLECTS = "TeacherCollects";
	static final String SHIELDS = "ShieldTeachers";

	static void register(StubServer s) {
		s.route("demand/getteacherlist", r -> teacherList(s, r));
		s.route("demand/getteacherdetail", r -> teacherDetail(s, r));
		s.route("user/teacherpiclist", r -> pictures(s, r));
		s.route("user/commentlist", r -> comments(s, r));
		s.route("user/getteacherfreetime", r -> s.list(r, s.where("TeacherFreeTimes", "TeacherId", r.p("teacherId"))));
		s.route("user/getteachercollectstatus", r -> collectStatus(s, r));
		s.route("user/toggleteachercollect", r -> toggleCollect(s, r));
		s.route("user/getteachercollectlist", r -> marked(s, r, COLLECTS));
		s.route("demand/getshieldteacher", r -> marked(s, r, SHIELDS));
		s.route("demand/shieldteacher", r -> shield(s, r));
	}

	static Rec teacher(StubServer s, String id) {
		Rec t = id.isEmpty() ? null : s.find("Users", "Id", id);
		return t != null && t.s("UserType").equals(StubServer.TEACHER) && !t.s("DelFlag").equals("1") ? t : null;
	}

	static Rec mark(StubServer s, String table, Rec user, String teacherId) {
		for (Rec m : s.where(table, "UserId", user.s("Id"))) {
			if (m.s("TeacherId").equals(teacherId)) {
				return m;
			}
		}
		return null;
	}

	/** All teachers but the ones this student shielded, sorted as asked, one page. */
	static Object teacherList(StubServer s, Req r) {
		Rec me = s.me(r);
		List<Rec> out = new ArrayList<Rec>();
		for (Rec u : s.table("Users")) {
			if (teacher(s, u.s("Id")) != null && mark(s, SHIELDS, me, u.s("Id")) == null) {
				out.add(u);
			}
		}
		return s.list(r, sorted(s, me, out, r.p("type"), r.p("esc")));
	}

	/** The student's collected (or shielded) teachers, the latest marked first, sorted as asked. */
	static Object marked(StubServer s, Req r, String table) {
		Rec me = s.me(r);
		List<Rec> out = new ArrayList<Rec>();
		List<Rec> marks = s.where(table, "UserId", me.s("Id"));
		for (int i = marks.size() - 1; i >= 0; i--) {
			Rec t = teacher(s, marks.get(i).s("TeacherId"));
			if (t != null) {
				out.add(t);
			}
		}
		return s.list(r, sorted(s, me, out, r.p("type"), r.p("esc")));
	}

	/**
	 * type 距离 (from the student's Longitude/Latitude; teachers without a position last), 性别 (asc:
	 * 女 first) or 价格 (PricePerHour); esc asc or desc. Any other type keeps the order given.
	 */
	static List<Rec> sorted(StubServer s, Rec me, List<Rec> teachers, String type, String esc) {
		boolean desc = esc.equals("desc");
		Comparator<Rec> by = null;
		if (type.equals("距离")) {
			double[] at = position(me);
			by = Comparator.comparing(t -> at == null || position(t) == null ? null : meters(at, position(t)),
					Comparator.nullsLast(desc ? Comparator.<Double>reverseOrder() : Comparator.<Double>naturalOrder()));
		} else if (type.equals("性别")) {
			by = Comparator.comparingInt(t -> t.s("Sex").equals("男") ? 1 : 0);
		} else if (type.equals("价格")) {
			by = Comparator.comparingDouble(t -> number(t.s("PricePerHour")));
		}
		if (by != null && desc && !type.equals("距离")) {
			by = by.reversed();
		}
		List<Rec> out = new ArrayList<Rec>();
		for (Rec t : teachers) {
			out.add(s.userJson(t));
		}
		if (by != null) {
			out.sort(by);
		}
		return out;
	}

	static double number(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double[] position(Rec u) {
		try {
			return new double[] { Double.parseDouble(u.s("Longitude")), Double.parseDouble(u.s("Latitude")) };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static double meters(double[] a, double[] b) {
		double dLat = Math.toRadians(b[1] - a[1]);
		double dLon = Math.toRadians(b[0] - a[0]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a[1]))
				* Math.cos(Math.toRadians(b[1])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	static Object teacherDetail(StubServer s, Req r) {
		s.me(r);
		Rec t = teacher(s, r.p("id"));
		return t == null ? s.fail("该教师不存在") : s.data(s.userJson(t), "");
	}

	static Object pictures(StubServer s, Req r) {
		s.me(r);
		return s.list(r, s.where("TeacherPics", "TeacherId", r.p("teacherId")));
	}

	static Object comments(StubServer s, Req r) {
		s.me(r);
		List<Rec> out = new ArrayList<Rec>(s.where("Comments", "TeacherId", r.p("teacherId")));
		out.sort(Comparator.comparing((Rec c) -> c.s("CreateTime")).reversed());
		return s.list(r, out);
	}

	/** ok when the student has collected the teacher. */
	static Object collectStatus(StubServer s, Req r) {
		Rec me = s.me(r);
		return mark(s, COLLECTS, me, r.p("teacherId")) != null ? s.ok("已收藏") : s.fail("未收藏");
	}

	/** Collects the teacher, or drops a collected one; ok means collected now. */
	static Object toggleCollect(StubServer s, Req r) {
		return toggle(s, r, COLLECTS, "收藏成功", "已取消收藏");
	}

	/** Shields the teacher, or un-shields a shielded one; ok means shielded now. */
	static Object shield(StubServer s, Req r) {
		return toggle(s, r, SHIELDS, "已屏蔽", "已取消屏蔽");
	}

	static Object toggle(StubServer s, Req r, String table, String on, String off) {
		Rec me = s.me(r);
		Rec t = teacher(s, r.p("teacherId"));
		if (t == null) {
			return s.fail("该教师不存在");
		}
		Rec m = mark(s, table, me, t.s("Id"));
		if (m != null) {
			s.table(table).remove(m);
			return s.fail(off);
		}
		s.insert(table, new Rec().set("Id", s.nextId(table)).set("UserId", me.s("Id")).set("TeacherId", t.s("Id"))
				.set("CreateTime", StubServer.now()));
		return s.ok(on);
	}
}
