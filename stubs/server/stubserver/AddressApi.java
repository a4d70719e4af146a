// Stand-in for the app's backend, /Service/Other/*UserCommonAddress: the user's saved addresses.
package stubserver;

import stubserver.StubServer.Rec;
import stubserver.StubServer.Req;

/** Table CommonAddress: Id, UserId, Address, Locotion ("lon,lat"), CreateTime. */
class AddressApi {

	static void register(StubServer s) {
		s.route("other/getusercommonaddress", r -> s.list(r, s.where("CommonAddress", "UserId", s.me(r).s("Id"))));
		s.route("other/setusercommonaddress", r -> set(s, r));
		s.route("other/updateusercommonaddress", r -> update(s, r));
		s.route("other/deleteusercommonaddress", r -> delete(s, r));
	}

	static Object set(StubServer s, Req r) {
		Rec u = s.me(r);
		if (r.p("Address").trim().isEmpty() || r.p("Locotion").split(",").length != 2) {
			return s.fail("请选择地址！");
		}
		s.insert("CommonAddress", new Rec().set("Id", s.nextId("CommonAddress")).set("UserId", u.s("Id"))
				.set("Address", r.p("Address").trim()).set("Locotion", r.p("Locotion")).set("CreateTime", StubServer.now()));
		return s.ok("保存成功");
	}

	static Object update(StubServer s, Req r) {
		Rec a = own(s, r);
		if (a == null) {
			return s.fail("地址不存在");
		}
		if (r.p("Address").trim().isEmpty() || r.p("Locotion").split(",").length != 2) {
			return s.fail("请选择地址！");
		}
		a.set("Address", r.p("Address").trim()).set("Locotion", r.p("Locotion"));
		return s.ok("修改成功");
	}

	static Object delete(StubServer s, Req r) {
		Rec a = own(s, r);
		if (a == null) {
			return s.fail("地址不存在");
		}
		s.table("CommonAddress").remove(a);
		return s.ok("删除成功");
	}

	/** The signed-in user's address named by the id param, or null. */
	private static Rec own(StubServer s, Req r) {
		Rec a = s.find("CommonAddress", "Id", r.p("id"));
		return a != null && a.s("UserId").equals(s.me(r).s("Id")) ? a : null;
	}
}
