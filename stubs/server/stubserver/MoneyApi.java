// Stand-in for the app's backend: the student's orders, consumption and recharge records, and the recharge amounts.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.Rec;
import stubserver.StubServer.Req;

class MoneyApi {

	static void register(StubServer s) {
		s.route("demand/studentorderlist", r -> studentOrderList(s, r));
		s.route("other/getconsumption", r -> consumption(s, r));
		s.route("demand/getrechargelist", r -> rechargeList(s, r));
		s.route("other/replylist", r -> s.list(r, s.table("ChargeAmounts")));
	}

	/** The user's orders in the given status (已付款, 学生已确认, ...), newest first. */
	static Object studentOrderList(StubServer s, Req r) {
		Rec u = s.me(r);
		List<Rec> out = new ArrayList<Rec>();
		for (Rec o : newestFirst(s.where("Orders", "BuyerId", u.s("Id")))) {
			if (o.s("Status").equals(r.p("status"))) {
				out.add(o);
			}
		}
		return s.list(r, out);
	}

	/** Everything the user paid for: the user's orders, newest first. */
	static Object consumption(StubServer s, Req r) {
		Rec u = s.me(r);
		return s.list(r, newestFirst(s.where("Orders", "BuyerId", u.s("Id"))));
	}

	/** The user's recharges, newest first. */
	static Object rechargeList(StubServer s, Req r) {
		Rec u = s.me(r);
		return s.list(r, newestFirst(s.where("Recharges", "UserId", u.s("Id"))));
	}

	/** The frozen amount: what the user paid for orders not yet confirmed (status 已付款). */
	static String lockPrice(StubServer s, String userId) {
		double sum = 0;
		for (Rec o : s.where("Orders", "BuyerId", userId)) {
			if (o.s("Status").equals("已付款")) {
				sum += Double.parseDouble(o.s("AmountPay"));
			}
		}
		return String.format("%.2f", sum);
	}

	private static List<Rec> newestFirst(List<Rec> recs) {
		recs.sort(Comparator.comparing((Rec rec) -> rec.s("CreateTime")).reversed());
		return recs;
	}
}
