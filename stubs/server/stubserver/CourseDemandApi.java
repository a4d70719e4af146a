// Stand-in for the app's backend: single-person course demands (约课): the form rows, their option
// lists, posting, listing, details and every action on a demand.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Rec;
import stubserver.StubServer.Req;

class CourseDemandApi {

	/** The option lists the form rows name: GetXList answers the Options records with List X. */
	static final String[] LISTS = { "ClassTime", "ClassLocation", "PriceRange", "ChineseAbility", "AgeRange",
			"LearnSituation", "MaxNum", "GoodAt" };

	static void register(StubServer s) {
		s.route("baseinfo/getneedlist", r -> needList(s, r));
		for (String name : LISTS) {
			s.route("baseinfo/get" + name.toLowerCase() + "list", r -> s.list(r, s.where("Options", "List", name)));
		}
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
}
