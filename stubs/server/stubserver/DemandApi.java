// Stand-in for the app's backend, /Service/Demand/*: red packets (vouchers) so far.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Rec;
import stubserver.StubServer.Req;

class DemandApi {

	static void register(StubServer s) {
		s.route("demand/getvoucher", r -> getVoucher(s, r));
		s.route("demand/updatevoucher", r -> updateVoucher(s, r));
	}

	/** The user's red packets not yet announced (Notified "0") and unused. */
	static Object getVoucher(StubServer s, Req r) {
		Rec u = s.me(r);
		List<Rec> out = new ArrayList<Rec>();
		for (Rec v : s.where("Vouchers", "UserId", u.s("Id"))) {
			if (v.s("Notified").equals("0") && v.s("IsExpired").equals("未使用")) {
				out.add(v);
			}
		}
		return s.list(r, out);
	}

	/** Marks one of the user's red packets as announced. */
	static Object updateVoucher(StubServer s, Req r) {
		Rec u = s.me(r);
		Rec v = s.find("Vouchers", "Id", r.p("Id"));
		if (v == null || !v.s("UserId").equals(u.s("Id"))) {
			return s.fail("红包不存在");
		}
		v.set("Notified", "1");
		return s.data(v, "");
	}
}
