// Stand-in for the app's backend: an in-memory HTTP server on a free loopback port, seeded from seed.json.
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The app's server as far as the app uses it. Every request is routed by the last two segments of
 * its path, lower-cased ("user/login", "home/cimg"); the controllers (UserApi, OtherApi, ...)
 * register one small handler per route. State lives in tables of records (one map of string
 * values per record, keyed like the app's entity fields), read from seed.json at start.
 */
public class StubServer {

	static final String STUDENT = "学生";
	static final String TEACHER = "教师";
	static final String TIMEOUT = "登录超时";

	/** One endpoint: answers an envelope (a Rec) or a Raw body. */
	public interface Handler {
		Object handle(Req r) throws Exception;
	}

	private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final Map<String, List<Rec>> tables = new LinkedHashMap<String, List<Rec>>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, Raw> uploads = new HashMap<String, Raw>();
	private final Random random = new Random();
	private HttpServer server;
	private ExecutorService executor;

	public static StubServer start() throws IOException {
		StubServer s = new StubServer();
		s.load(seedText());
		UserApi.register(s);
		OtherApi.register(s);
		DemandApi.register(s);
		BaseInfoApi.register(s);
		VersionApi.register(s);
		PayApi.register(s);
		AddressApi.register(s);
		CourseDemandApi.register(s);
		s.route("home/cimg", r -> s.picture(r.p("id"), 120, 120));
		s.route("home/img", r -> s.picture(r.p("id"), 720, 360));
		s.route("h5/agreement", s::page);
		s.listen();
		return s;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Back to the seeded state: tables reloaded, tokens, codes and uploads dropped. */
	public synchronized void reset() throws IOException {
		tables.clear();
		tokens.clear();
		codes.clear();
		uploads.clear();
		load(seedText());
	}

	/** The last verification code sent to this phone, or null if none is pending. */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start();
		System.out.println(s.baseUrl());
	}

	// ---------------------------------------------------------------- HTTP

	private void listen() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		executor = Executors.newCachedThreadPool(task -> {
			Thread t = new Thread(task, "stubserver");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::exchange);
		server.start();
	}

	void route(String key, Handler handler) {
		routes.put(key.toLowerCase(), handler);
	}

	private void exchange(HttpExchange ex) throws IOException {
		Object out;
		int status = 200;
		try {
			Req r = Req.parse(ex);
			Handler h = routes.get(routeKey(r.path));
			if (h == null) {
				status = 404;
				out = fail("接口不存在：" + r.path);
			} else {
				synchronized (this) {
					try {
						out = h.handle(r);
					} catch (Timeout t) {
						out = fail(TIMEOUT);
					}
				}
			}
		} catch (Exception e) {
			status = 500;
			out = fail(e.toString());
		}
		Raw raw = out instanceof Raw ? (Raw) out
				: new Raw(gson.toJson(out).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
		if (raw.status != 0) {
			status = raw.status;
		}
		ex.getResponseHeaders().set("Content-Type", raw.type);
		ex.sendResponseHeaders(status, raw.body.length == 0 ? -1 : raw.body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(raw.body);
		}
	}

	static String routeKey(String path) {
		String[] parts = path.split("/");
		List<String> segs = new ArrayList<String>();
		for (String p : parts) {
			if (!p.isEmpty()) {
				segs.add(p);
			}
		}
		int n = segs.size();
		if (n == 0) {
			return "";
		}
		String key = n == 1 ? segs.get(0) : segs.get(n - 2) + "/" + segs.get(n - 1);
		return key.toLowerCase();
	}

	// ---------------------------------------------------------------- envelope

	Rec envelope(boolean ok, String info, String type, Object data, List<?> datas, int pagecount) {
		return new Rec().set("ok", ok).set("info", info).set("type", type).set("data", data)
				.set("datas", datas == null ? new ArrayList<Object>() : datas).set("pagecount", pagecount)
				.set("isLogin", 0);
	}

	Rec ok(String info) {
		return envelope(true, info, "info", null, null, 0);
	}

	Rec fail(String info) {
		return envelope(false, info, "info", null, null, 0);
	}

	Rec data(Object data, String info) {
		return envelope(true, info, "data", data, null, 0);
	}

	/**
	 * A list reply. When the request has a page param, only that page (1-based, pagesize items,
	 * 10 by default) is sent; pagecount is the number of pages of the whole list.
	 */
	Rec list(Req r, List<?> items) {
		int size = items.size();
		if (r.p("page").isEmpty()) {
			return envelope(true, "", "datas", null, items, size == 0 ? 0 : 1);
		}
		int page = Math.max(1, r.i("page", 1));
		int pagesize = Math.max(1, r.i("pagesize", 10));
		int pagecount = (int) ((size + (long) pagesize - 1) / pagesize);
		long from = Math.min((long) (page - 1) * pagesize, size);
		long to = Math.min(from + pagesize, size);
		return envelope(true, "", "datas", null, new ArrayList<Object>(items.subList((int) from, (int) to)), pagecount);
	}

	// ---------------------------------------------------------------- state

	private static String seedText() throws IOException {
		Path p = Paths.get("stubs", "server", "seed.json");
		if (Files.isRegularFile(p)) {
			return Files.readString(p);
		}
		try {
			Path at = Paths.get(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			for (Path d = at; d != null; d = d.getParent()) {
				for (Path c : new Path[] { d.resolve("seed.json"), d.resolve("stubs/server/seed.json") }) {
					if (Files.isRegularFile(c)) {
						return Files.readString(c);
					}
				}
			}
		} catch (Exception e) {
			// fall through to the class path
		}
		try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
			if (in != null) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		throw new IOException("seed.json not found (looked for " + p.toAbsolutePath() + ")");
	}

	private void load(String json) {
		Map<String, List<Rec>> seed = gson.fromJson(json, new TypeToken<LinkedHashMap<String, List<Rec>>>() {}.getType());
		tables.putAll(seed);
	}

	List<Rec> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<Rec>());
	}

	Rec find(String table, String key, String value) {
		for (Rec rec : table(table)) {
			if (rec.s(key).equals(value)) {
				return rec;
			}
		}
		return null;
	}

	List<Rec> where(String table, String key, String value) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec rec : table(table)) {
			if (rec.s(key).equals(value)) {
				out.add(rec);
			}
		}
		return out;
	}

	/** One more than the largest numeric Id in the table. */
	String nextId(String table) {
		long max = 0;
		for (Rec rec : table(table)) {
			try {
				max = Math.max(max, Long.parseLong(rec.s("Id")));
			} catch (NumberFormatException e) {
				// ids that are not numbers do not count
			}
		}
		return String.valueOf(max + 1);
	}

	Rec insert(String table, Rec rec) {
		if (rec.s("Id").isEmpty()) {
			rec.set("Id", nextId(table));
		}
		table(table).add(rec);
		return rec;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---------------------------------------------------------------- sessions and codes

	/** The user the request's token belongs to; a missing or stale token ends the request with 登录超时. */
	Rec me(Req r) {
		Rec u = userOf(r.p("token"));
		if (u == null) {
			throw new Timeout();
		}
		return u;
	}

	Rec userOf(String token) {
		String id = tokens.get(token);
		return id == null ? null : find("Users", "Id", id);
	}

	/** Hands out a new token for the user; an earlier token of the same user goes stale. */
	Rec session(Rec user) {
		String id = user.s("Id");
		tokens.values().removeIf(id::equals);
		String token = UUID.randomUUID().toString();
		tokens.put(token, id);
		return new Rec().set("Id", token).set("CacheKey", token).set("CacheValue", id).set("Remark", "")
				.set("CacheTimes", now()).set("DelFlag", "0").set("CreateMan", id).set("CreateTime", now())
				.set("CacheType", user.s("UserType"));
	}

	String issueCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		return code;
	}

	/** True once per issued code: a matching code is used up. */
	boolean useCode(String phone, String code) {
		String last = codes.get(phone);
		if (last == null || !last.equals(code)) {
			return false;
		}
		codes.remove(phone);
		return true;
	}

	/** The user as the app reads an XUserModel: without the password, with live counts. */
	Rec userJson(Rec u) {
		Rec out = new Rec(u);
		out.remove("Password");
		int vouchers = 0;
		for (Rec v : where("Vouchers", "UserId", u.s("Id"))) {
			if (v.s("IsExpired").equals("未使用")) {
				vouchers++;
			}
		}
		out.set("VoucherCount", String.valueOf(vouchers));
		return out;
	}

	// ---------------------------------------------------------------- pictures and pages

	/** Stores an uploaded picture and returns its new id. */
	String storePicture(Upload f, String userId) {
		Rec pic = insert("Pictures", new Rec().set("Id", nextId("Pictures")).set("FileName", f.fileName)
				.set("UserId", userId).set("CreateTime", now()));
		uploads.put(pic.s("Id"), new Raw(f.bytes, f.contentType));
		return pic.s("Id");
	}

	/** An uploaded picture as stored, or a solid PNG in the seeded picture's colour. */
	private Object picture(String id, int w, int h) throws IOException {
		Raw stored = uploads.get(id);
		if (stored != null) {
			return stored;
		}
		Rec pic = find("Pictures", "Id", id);
		if (pic == null || pic.s("Color").isEmpty()) {
			Raw none = new Raw("no picture".getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
			none.status = 404;
			return none;
		}
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.decode(pic.s("Color")).getRGB();
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bos);
		return new Raw(bos.toByteArray(), "image/png");
	}

	/** A page of the Pages table as HTML, chosen by the last path segment (e.g. /h5/Agreement). */
	private Object page(Req r) {
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		Rec page = null;
		for (Rec p : table("Pages")) {
			if (p.s("Name").equalsIgnoreCase(name)) {
				page = p;
			}
		}
		if (page == null) {
			Raw none = new Raw("no page".getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
			none.status = 404;
			return none;
		}
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page.s("Title")
				+ "</title></head><body><h3>" + page.s("Title") + "</h3>" + page.s("Body") + "</body></html>";
		return new Raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
	}

	// ---------------------------------------------------------------- small types

	/** One record: entity field name to value (strings, as the app's entities hold them). */
	public static class Rec extends LinkedHashMap<String, Object> {
		private static final long serialVersionUID = 1L;

		public Rec() {
		}

		public Rec(Map<String, Object> from) {
			super(from);
		}

		public String s(String key) {
			Object v = get(key);
			return v == null ? "" : v.toString();
		}

		public Rec set(String key, Object value) {
			put(key, value);
			return this;
		}
	}

	/** A reply that is not the JSON envelope: an image, a page, a file. */
	static class Raw {
		final byte[] body;
		final String type;
		int status;

		Raw(byte[] body, String type) {
			this.body = body;
			this.type = type;
		}
	}

	/** A file part of a multipart form. */
	static class Upload {
		final String fileName;
		final String contentType;
		final byte[] bytes;

		Upload(String fileName, String contentType, byte[] bytes) {
			this.fileName = fileName;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	static class Timeout extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}

	/** A parsed request: query params, form or multipart fields, and uploaded files. */
	public static class Req {
		final String method;
		final String path;
		final Map<String, String> params = new LinkedHashMap<String, String>();
		final Map<String, Upload> files = new LinkedHashMap<String, Upload>();

		Req(String method, String path) {
			this.method = method;
			this.path = path;
		}

		/** The param's value, or "" when absent. */
		public String p(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}

		public int i(String key, int dflt) {
			try {
				return Integer.parseInt(p(key).trim());
			} catch (NumberFormatException e) {
				return dflt;
			}
		}

		/** The named file, or the first one when no part has that name. */
		Upload file(String name) {
			Upload f = files.get(name);
			if (f == null && !files.isEmpty()) {
				f = files.values().iterator().next();
			}
			return f;
		}

		static Req parse(HttpExchange ex) throws IOException {
			Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath());
			form(ex.getRequestURI().getRawQuery(), r.params);
			byte[] body;
			try (InputStream in = ex.getRequestBody()) {
				body = in.readAllBytes();
			}
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			ct = ct == null ? "" : ct;
			if (ct.toLowerCase().startsWith("multipart/form-data")) {
				multipart(body, boundary(ct), r);
			} else if (body.length > 0) {
				form(new String(body, StandardCharsets.UTF_8), r.params);
			}
			return r;
		}

		private static void form(String text, Map<String, String> into) {
			if (text == null || text.isEmpty()) {
				return;
			}
			for (String pair : text.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}

		private static String boundary(String ct) {
			for (String part : ct.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("boundary=")) {
					String b = part.substring(9);
					if (b.startsWith("\"") && b.endsWith("\"") && b.length() > 1) {
						b = b.substring(1, b.length() - 1);
					}
					return b;
				}
			}
			throw new IllegalArgumentException("multipart without boundary");
		}

		private static void multipart(byte[] body, String boundary, Req r) {
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
					break;
				}
				start += 2; // CRLF after the boundary line
				int next = indexOf(body, delim, start);
				if (next < 0) {
					break;
				}
				int end = next - 2; // CRLF before the next boundary
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (headEnd >= 0 && headEnd < end) {
					String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
					byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
					String name = null;
					String fileName = null;
					String type = "application/octet-stream";
					for (String line : head.split("\r\n")) {
						String lower = line.toLowerCase();
						if (lower.startsWith("content-disposition:")) {
							name = attr(line, "name");
							fileName = attr(line, "filename");
						} else if (lower.startsWith("content-type:")) {
							type = line.substring(13).trim();
						}
					}
					if (name != null) {
						if (fileName != null) {
							r.files.put(name, new Upload(fileName, type, content));
						} else {
							r.params.put(name, new String(content, StandardCharsets.UTF_8));
						}
					}
				}
				pos = next;
			}
		}

		private static String attr(String line, String attr) {
			for (String part : line.split(";")) {
				part = part.trim();
				if (part.startsWith(attr + "=")) {
					String v = part.substring(attr.length() + 1);
					if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
						v = v.substring(1, v.length() - 1);
					}
					return v;
				}
			}
			return null;
		}

		private static int indexOf(byte[] data, byte[] pat, int from) {
			outer:
			for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
				for (int j = 0; j < pat.length; j++) {
					if (data[i + j] != pat[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}
	}
}
