// Stand-in for the app's backend: red-packet lists, WeChat recharge orders and push requests.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Rec;
import stubserver.StubServer.Req;

class PayApi {

	static void register(StubServer s) {
		s.route("demand/getvoucherlist", r -> voucherList(s, r));
		s.route("demand/wxrecharge", r -> wxRecharge(s, r));
		s.route("demand/wxrechargealopay", r -> wxRechargePaid(s, r));
		s.route("jpush/teacherindex", r -> push(s, r));
	}

	/** type "1": the user's unused red packets; otherwise the used and expired ones. */
	static Object voucherList(StubServer s, Req r) {
		Rec u = s.me(r);
		boolean usable = r.p("type").equals("1");
		List<Rec> out = new ArrayList<Rec>();
		for (Rec v : s.where("Vouchers", "UserId", u.s("Id"))) {
			if (v.s("IsExpired").equals("未使用") == usable) {
				out.add(v);
			}
		}
		return s.list(r, out);
	}

	/** A pending recharge order of money yuan; its fields go into the WeChat pay request. */
	static Object wxRecharge(StubServer s, Req r) {
		Rec u = s.me(r);
		double money;
		try {
			money = Double.parseDouble(r.p("money"));
		} catch (NumberFormatException e) {
			money = 0;
		}
		if (money <= 0) {
			return s.fail("请输入正确的金额");
		}
		String id = s.nextId("RechargeOrders");
		Rec order = s.insert("RechargeOrders", new Rec().set("Id", id).set("UserId", u.s("Id"))
				.set("Money", String.format("%.2f", money)).set("OutTradeNo", "WX" + System.currentTimeMillis() + id)
				.set("PrepayId", "prepay" + id).set("NonceStr", Long.toHexString(System.nanoTime()))
				.set("TimeStamp", String.valueOf(System.currentTimeMillis() / 1000)).set("Sign", "")
				.set("Paid", "0").set("CreateTime", StubServer.now()));
		return s.data(order, "");
	}

	/** Called after WeChat reported the order paid: credits it to the balance once. */
	static Object wxRechargePaid(StubServer s, Req r) {
		Rec u = s.me(r);
		Rec order = s.find("RechargeOrders", "OutTradeNo", r.p("OutTradeNo"));
		if (order == null || !order.s("UserId").equals(u.s("Id"))) {
			return s.fail("订单不存在");
		}
		if (order.s("Paid").equals("0")) {
			order.set("Paid", "1");
			double balance = Double.parseDouble(u.s("RemainAmount").isEmpty() ? "0" : u.s("RemainAmount"));
			u.set("RemainAmount", String.format("%.2f", balance + Double.parseDouble(order.s("Money"))));
			s.insert("Recharges", new Rec().set("UserId", u.s("Id")).set("Money", order.s("Money"))
					.set("RechargeType", "微信充值").set("Balance", u.s("RemainAmount")).set("CreateTime", StubServer.now()));
		}
		return s.ok("充值成功");
	}

	/** A push request: kept so a test can see what would have been sent. */
	static Object push(StubServer s, Req r) {
		s.insert("Pushes", new Rec().set("Title", r.p("title")).set("Alert", r.p("alert")).set("Alias", r.p("alias"))
				.set("Activity", r.p("activity")).set("CreateTime", StubServer.now()));
		return s.ok("");
	}
}
