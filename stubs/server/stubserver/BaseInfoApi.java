// Stand-in for the app's backend, /Service/BaseInfo/*: the base lists.
package stubserver;

class BaseInfoApi {

	static void register(StubServer s) {
		s.route("baseinfo/getgradelist", r -> s.list(r, s.table("Grades")));
	}
}
