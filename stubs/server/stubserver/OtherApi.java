// Stand-in for the app's backend, /Service/Other/*: banners, push settings, location reports.
package stubserver;

import stubserver.StubServer.Rec;
import stubserver.StubServer.Req;

class OtherApi {

	static void register(StubServer s) {
		s.route("other/getappbanner", r -> s.list(r, s.table("Banners")));
		s.route("other/getjpush", r -> s.data(jpush(s, s.me(r)), ""));
		s.route("other/insertmap", r -> insertMap(s, r));
	}

	/** The user's push settings (Push, Voice, Shock: "0" on, "1" off); made with defaults on first use. */
	static Rec jpush(StubServer s, Rec user) {
		Rec j = s.find("Jpush", "UserId", user.s("Id"));
		if (j == null) {
			j = s.insert("Jpush", new Rec().set("Id", s.nextId("Jpush")).set("UserId", user.s("Id")).set("Push", "0")
					.set("Voice", "0").set("Shock", "0"));
		}
		return j;
	}

	/** Keeps the user's latest position (loco is "lng,lat") and address; no token, the user comes by id. */
	static Object insertMap(StubServer s, Req r) {
		Rec u = s.find("Users", "Id", r.p("userid"));
		if (u == null) {
			return s.fail("用户不存在");
		}
		String[] ll = r.p("loco").split(",");
		if (ll.length != 2) {
			return s.fail("位置格式错误");
		}
		String lng = ll[0].trim();
		String lat = ll[1].trim();
		Rec at = s.find("Locations", "UserId", u.s("Id"));
		if (at == null) {
			at = s.insert("Locations", new Rec().set("Id", s.nextId("Locations")).set("UserId", u.s("Id")));
		}
		at.set("Locotion", lng + "," + lat).set("Address", r.p("address")).set("CreateTime", StubServer.now());
		u.set("LastLocation", lng + "," + lat).set("Latitude", lat).set("Longitude", lng);
		if (!r.p("address").isEmpty()) {
			u.set("AreaName", r.p("address"));
		}
		return s.ok("保存成功");
	}
}
