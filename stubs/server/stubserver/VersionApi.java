// Stand-in for the app's backend, /Service/Version/*: the newest app version and its file.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import io.sigpipe.jbsdiff.Diff;

import stubserver.StubServer.Raw;
import stubserver.StubServer.Rec;
import stubserver.StubServer.Req;

class VersionApi {

	static void register(StubServer s) {
		s.route("version/index", r -> index(s, r));
		s.route("version/patch", r -> patch(s, r));
		s.route("version/file", r -> file(s, r));
	}

	/** The newest version of the program (Type "student" or "teacher"), or null. */
	static Rec newest(StubServer s, String type) {
		Rec best = null;
		for (Rec v : s.where("Versions", "Type", type)) {
			if (best == null || code(v) > code(best)) {
				best = v;
			}
		}
		return best;
	}

	static int code(Rec v) {
		try {
			return Integer.parseInt(v.s("VersionCode"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A version as the app's VersionModel, its FileUrl pointing at this server. */
	static Rec json(StubServer s, Rec v) {
		return new Rec(v).set("FileUrl", s.baseUrl() + "/Service/Version/File?id=" + v.s("Id"));
	}

	/** type=teacher for the teacher program, else the student one. */
	static Object index(StubServer s, Req r) {
		Rec v = newest(s, r.p("type").equals("teacher") ? "teacher" : "student");
		return v == null ? s.ok("暂无版本信息") : s.data(json(s, v), "");
	}

	/**
	 * The newest student version when it is newer than code, else no data. When the version the
	 * app has (code) is on record, the file is a bsdiff patch from it (FileUrl ending ".patch").
	 */
	static Object patch(StubServer s, Req r) {
		Rec v = newest(s, "student");
		if (v == null || code(v) <= r.i("code", 0)) {
			return s.ok("已是最新版本");
		}
		for (Rec old : s.where("Versions", "Type", "student")) {
			if (code(old) == r.i("code", 0)) {
				return s.data(json(s, v).set("FileUrl", s.baseUrl() + "/Service/Version/File?id=" + v.s("Id")
						+ "&from=" + old.s("Id") + "&name=ZhaoWj.patch"), "");
			}
		}
		return s.data(json(s, v), "");
	}

	/** The version's file, or with from= the bsdiff patch from that version's file to it. */
	static Object file(StubServer s, Req r) throws Exception {
		Rec v = s.find("Versions", "Id", r.p("id"));
		Rec from = s.find("Versions", "Id", r.p("from"));
		if (v == null || (from == null && !r.p("from").isEmpty())) {
			Raw none = new Raw("no file".getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
			none.status = 404;
			return none;
		}
		if (from != null) {
			ByteArrayOutputStream patch = new ByteArrayOutputStream();
			Diff.diff(content(from), content(v), patch);
			return new Raw(patch.toByteArray(), "application/octet-stream");
		}
		return new Raw(content(v), "application/vnd.android.package-archive");
	}

	/** FileSize megabytes of a text naming the version. */
	static byte[] content(Rec v) {
		double mb;
		try {
			mb = Double.parseDouble(v.s("FileSize"));
		} catch (NumberFormatException e) {
			mb = 0;
		}
		byte[] line = ("ZhaoWj " + v.s("Type") + " " + v.s("VersionName") + " (" + v.s("VersionCode") + ")\n")
				.getBytes(StandardCharsets.UTF_8);
		// The bytes are not a real package: the version line repeats up to FileSize megabytes,
		// with at least one line and at most 8 MiB. For example, FileSize "2.5" gives 2.5 × 1024 ×
		// 1024 = 2621440 bytes, and a non-numeric FileSize gives one line.
		int size = (int) Math.min(Math.max(mb * 1024 * 1024, line.length), 8 * 1024 * 1024);
		byte[] body = new byte[size];
		for (int i = 0; i < size; i++) {
			body[i] = line[i % line.length];
		}
		return body;
	}
}
