package com.telnozo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the app's servers, none of which can be had: the content server cms.media.example
 * (/v1.4/api/..., /html5/..., pictures), the user server user.media.example/xinyu (accounts,
 * activities, coins, shake), the chat-room server talk.media.example, the user portal
 * a.portal.example, the programme guide and upgrade server epgs.media.example:8080, the SOAP
 * servers ois/micro.media.example:5001, the stream server media.example:5000 and the mall pages
 * (shop.media.example, yf.media.example:8081). One com.sun.net.httpserver server per port on
 * 127.0.0.1; stubs/hosts points the names here (-Djdk.net.hosts.file=stubs/hosts).
 * Content comes from the JSON-lines files in stubs/data (one object a line, read with plain
 * regular expressions) and is picked by the request's parameters; accounts, codes, collections,
 * comments, coins, uploads and chat messages live in memory while the server runs.
 */
public class StubServer {
	static final int[] PORTS = { 80, 8080, 5000, 5001, 8081 };
	static final String CMS = "http://cms.media.example";

	static final List<HttpServer> servers = new ArrayList<HttpServer>();
	static File dataDir;
	static File upDir;
	static final Map<String, List<String>> tables = new HashMap<String, List<String>>();
	static final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>();
	static final Map<String, String> sessions = new HashMap<String, String>();
	static final Map<String, String> codes = new HashMap<String, String>();
	static final Map<String, Integer> coins = new HashMap<String, Integer>();
	static final Map<String, String> signed = new HashMap<String, String>();
	static final Map<String, Integer> shakes = new HashMap<String, Integer>();
	static final Map<String, String> tokens = new LinkedHashMap<String, String>();
	static final Random random = new Random();
	static int seq = 1000;

	/** Starts the servers (once) and returns when they listen. */
	public static synchronized void start() throws IOException {
		if (!servers.isEmpty()) {
			return;
		}
		dataDir = new File(System.getProperty("stubserver.data", "stubs/data"));
		if (!dataDir.isDirectory()) {
			dataDir = new File(new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().getPath()),
					"../../stubs/data");
		}
		upDir = Files.createTempDirectory("stubserver-uploads").toFile();
		for (String line : rows("users.json")) {
			Map<String, String> u = new HashMap<String, String>();
			for (String k : new String[] { "mpno", "password", "nickname", "gender", "birthday", "img", "phone", "userID" }) {
				u.put(k, val(line, k) == null ? "" : val(line, k));
			}
			users.put(u.get("mpno"), u);
		}
		for (int port : PORTS) {
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
			s.createContext("/", StubServer::serve);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stubserver");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			servers.add(s);
		}
	}

	public static synchronized void stop() {
		for (HttpServer s : servers) {
			s.stop(0);
		}
		servers.clear();
		tables.clear();
		users.clear();
		sessions.clear();
		codes.clear();
		coins.clear();
		signed.clear();
		shakes.clear();
		tokens.clear();
		channels.clear();
		oisTokens.clear();
	}

	/** The last verification code the server sent to this phone (what the SMS would carry). */
	public static synchronized String code(String mpno) {
		return codes.get(mpno);
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("StubServer listening on 127.0.0.1 ports 80 8080 5000 5001 8081, data " + dataDir);
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- request

	static class Req {
		String host, path, method, cookie, contentType = "application/json; charset=utf-8";
		int port, status = 200;
		Map<String, String> p = new HashMap<String, String>();
		List<String[]> files = new ArrayList<String[]>(); // field, stored name, original name
		Map<String, String> headers = new HashMap<String, String>();
		byte[] bin;

		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}

		int num(String k, int def) {
			try {
				return Integer.parseInt(get(k).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	static void serve(HttpExchange ex) throws IOException {
		Req r = new Req();
		try {
			r.method = ex.getRequestMethod();
			r.port = ex.getLocalAddress().getPort();
			String h = ex.getRequestHeaders().getFirst("Host");
			r.host = h == null ? "" : h.replaceAll(":\\d+$", "");
			r.path = ex.getRequestURI().getRawPath();
			r.cookie = ex.getRequestHeaders().getFirst("Cookie");
			form(r, ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/")) {
				multipart(r, body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
			} else if (ct != null && ct.contains("xml")) {
				r.p.put("_body", new String(body, StandardCharsets.UTF_8));
			} else {
				form(r, new String(body, StandardCharsets.UTF_8));
			}
			String out;
			synchronized (StubServer.class) {
				out = route(r);
			}
			byte[] b = r.bin != null ? r.bin : out.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", r.contentType);
			for (Map.Entry<String, String> e : r.headers.entrySet()) {
				ex.getResponseHeaders().set(e.getKey(), e.getValue());
			}
			System.out.println("stubserver " + r.method + " " + r.host + ":" + r.port + ex.getRequestURI() + " -> " + r.status);
			ex.sendResponseHeaders(r.status, b.length == 0 ? -1 : b.length);
			OutputStream os = ex.getResponseBody();
			os.write(b);
			os.close();
		} catch (Throwable t) {
			t.printStackTrace();
			byte[] b = ("{\"code\":0,\"message\":\"" + t + "\"}").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(500, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
	}

	static void form(Req r, String s) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				r.p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
	}

	/** Text parts become parameters; file parts are stored in the upload folder. */
	static void multipart(Req r, byte[] body, String boundary) throws IOException {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + Pattern.quote(boundary))) {
			int he = part.indexOf("\r\n\r\n");
			if (he < 0) {
				continue;
			}
			String head = part.substring(0, he);
			String content = part.substring(he + 4, Math.max(he + 4, part.length() - 2));
			String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=\"")) {
				String fn = new String(head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
				String stored = (++seq) + "_" + new File(fn).getName().replaceAll("[^\\w.-]", "_");
				Files.write(new File(upDir, stored).toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
				r.files.add(new String[] { name, stored, fn });
			} else {
				r.p.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	// ---------------------------------------------------------------- json and data

	static List<String> rows(String file) {
		List<String> l = tables.get(file);
		if (l == null) {
			l = new ArrayList<String>();
			try {
				for (String line : Files.readAllLines(new File(dataDir, file).toPath(), StandardCharsets.UTF_8)) {
					if (line.trim().startsWith("{")) {
						l.add(line.trim());
					}
				}
			} catch (IOException e) {
				System.out.println("stubserver: no data file " + file);
			}
			tables.put(file, l);
		}
		return l;
	}

	static String text(String file) throws IOException {
		return new String(Files.readAllBytes(new File(dataDir, file).toPath()), StandardCharsets.UTF_8);
	}

	/** The first value of a key in a JSON text: a string (unescaped), a number or a word; null if absent. */
	static String val(String json, String key) {
		Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\]\\s]+))").matcher(json);
		if (!m.find()) {
			return null;
		}
		return m.group(1) != null ? m.group(1).replace("\\\"", "\"").replace("\\/", "/").replace("\\\\", "\\") : m.group(2);
	}

	static String q(String s) {
		if (s == null) {
			return "\"\"";
		}
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				b.append('\\').append(c);
			} else if (c == '\n') {
				b.append("\\n");
			} else if (c < 0x20) {
				b.append(' ');
			} else {
				b.append(c);
			}
		}
		return b.append('"').toString();
	}

	/** Raw JSON, put into o() without quoting. */
	static class J {
		final String s;

		J(String s) {
			this.s = s;
		}
	}

	static String o(Object... kv) {
		StringBuilder b = new StringBuilder("{");
		for (int i = 0; i + 1 < kv.length; i += 2) {
			Object v = kv[i + 1];
			b.append(i == 0 ? "" : ",").append(q((String) kv[i])).append(':');
			b.append(v instanceof String ? q((String) v) : v instanceof J ? ((J) v).s : String.valueOf(v));
		}
		return b.append('}').toString();
	}

	static J arr(List<String> items) {
		return new J("[" + String.join(",", items) + "]");
	}

	/** Sets (or adds) a top-level field of a one-line object. */
	static String put(String obj, String key, Object v) {
		String nv = v instanceof String ? q((String) v) : v instanceof J ? ((J) v).s : String.valueOf(v);
		Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|[^,}\\]\\s]+)").matcher(obj);
		if (m.find()) {
			return obj.substring(0, m.start(1)) + nv + obj.substring(m.end(1));
		}
		return "{" + q(key) + ":" + nv + (obj.trim().equals("{}") ? "}" : "," + obj.trim().substring(1));
	}

	static List<String> where(List<String> l, String key, String value) {
		List<String> out = new ArrayList<String>();
		for (String s : l) {
			if (value.equals(val(s, key))) {
				out.add(s);
			}
		}
		return out;
	}

	static String find(List<String> l, String key, String value) {
		List<String> w = where(l, key, value);
		return w.isEmpty() ? null : w.get(0);
	}

	/** One page (0-based "page", "pagesize" default 10) in the cms list form. */
	static String page(Req r, List<String> l) {
		int size = r.num("pagesize", 10);
		size = size <= 0 ? 10 : size;
		int page = Math.max(0, r.num("page", 0));
		int from = Math.min(l.size(), page * size), to = Math.min(l.size(), from + size);
		return o("code", 1, "page", page, "pagesize", size, "pagecount", (l.size() + size - 1) / size,
				"totalcount", l.size(), "list", arr(l.subList(from, to)));
	}

	static String ok(Object... more) {
		Object[] kv = new Object[more.length + 4];
		kv[0] = "code";
		kv[1] = 1;
		kv[2] = "message";
		kv[3] = "成功";
		System.arraycopy(more, 0, kv, 4, more.length);
		return o(kv);
	}

	static String fail(String msg) {
		return o("code", 0, "message", msg);
	}

	static String id() {
		return Long.toHexString(new Date().getTime()) + (++seq);
	}

	static long now() {
		return new Date().getTime() / 1000;
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	// ---------------------------------------------------------------- users

	static String mpno(Req r) {
		if (r.cookie != null) {
			Matcher m = Pattern.compile("sid=([^;\\s]+)").matcher(r.cookie);
			if (m.find() && sessions.containsKey(m.group(1))) {
				return sessions.get(m.group(1));
			}
		}
		return null;
	}

	static String userJson(Map<String, String> u, String sid, String msg) {
		return o("result", "true", "message", msg, "userID", u.get("userID"), "nickname", u.get("nickname"), "mpno", u.get("mpno"),
				"img", u.get("img"), "sid", sid, "gender", u.get("gender"), "phone", u.get("phone"), "birthday", u.get("birthday"));
	}

	static String session(Req r, Map<String, String> u, String msg) {
		String sid = id();
		sessions.put(sid, u.get("mpno"));
		r.headers.put("Set-Cookie", "sid=" + sid + "; Path=/");
		return userJson(u, sid, msg);
	}

	static String res(boolean ok, String msg) {
		return o("result", ok ? "true" : "false", "message", msg);
	}

	static boolean codeOk(Req r) {
		String c = codes.get(r.get("mpno"));
		return c != null && c.equals(r.get("checkcode"));
	}

	static int coin(String mpno, int add) {
		int c = (coins.containsKey(mpno) ? coins.get(mpno) : 100) + add;
		coins.put(mpno, c);
		return c;
	}

	// ---------------------------------------------------------------- routes

	static String route(Req r) throws Exception {
		String path = r.path.replaceFirst("^/v\\d+(\\.\\d+)?/", "/").replaceFirst("^/xinyu/", "/").replaceAll("/+$", "");
		String user = mpno(r);
		switch (path) {
		// ---- content: menus, columns, areas, trades, config
		case "/api/get_menu":
			return ok("list", arr(where(rows("columns.json"), "pid", "0")));
		case "/api/get_columns": {
			List<String> l = r.p.containsKey("pid") ? where(rows("columns.json"), "pid", r.get("pid"))
					: r.p.containsKey("cid") ? where(rows("columns.json"), "pid", r.get("cid")) : rows("columns.json");
			return ok("list", arr(l));
		}
		case "/api/get_areas":
			return ok("list", arr(rows("areas.json")));
		case "/api/get_hangyes":
			return ok("list", arr(rows("hangyes.json")));
		case "/api/get_init_config":
			return ok("list", arr(rows("config.json")));
		case "/api/get_android_home":
		case "/api/get_service":
			return home(path.endsWith("home") ? "home" : "service");
		case "/api/get_slide_menu":
			return ok("list", arr(where(rows("columns.json"), "pid", "9")));
		case "/api/get_found": {
			Map<String, List<String>> groups = new LinkedHashMap<String, List<String>>();
			for (String c : where(rows("columns.json"), "pid", "8")) {
				if (!groups.containsKey(val(c, "group"))) {
					groups.put(val(c, "group"), new ArrayList<String>());
				}
				groups.get(val(c, "group")).add(c);
			}
			List<String> l = new ArrayList<String>();
			for (List<String> g : groups.values()) {
				l.add(arr(g).s);
			}
			return ok("list", arr(l));
		}
		case "/api/get_neighbors":
			return ok("list", arr(rows("neighbors.json")));
		case "/api/get_start_ads":
		case "/api/get_ads": {
			List<String> l = where(rows("ads.json"), "cid", r.get("cid").isEmpty() ? "0" : r.get("cid"));
			List<String> out = new ArrayList<String>();
			for (String a : l) {
				String m = find(rows("medias.json"), "mid", val(a, "mid") == null ? "" : val(a, "mid"));
				out.add(m == null ? a : put(a, "mediaitem", new J(m)));
			}
			return ok("list", arr(out));
		}
		// ---- content: media
		case "/api/get_medias": {
			List<String> l = new ArrayList<String>();
			for (String m : medias(r)) {
				l.add(put(m, "commentcount", where(rows("comments.json"), "mid", val(m, "mid")).size()));
			}
			return page(r, l);
		}
		case "/api/get_slides": {
			List<String> l = where(medias(r), "slide", "1");
			return ok("list", arr(l.isEmpty() ? medias(r).subList(0, Math.min(3, medias(r).size())) : l));
		}
		case "/api/get_detail": {
			String m = find(rows("medias.json"), "mid", r.get("mid"));
			if (m == null) {
				return fail("内容不存在");
			}
			return ok("data", new J(put(put(m, "assisted", 0), "commentcount", where(rows("comments.json"), "mid", r.get("mid")).size())));
		}
		case "/api/get_specials": {
			// with "page" the flat list (MediaUtil.getTopic), without it the sections (MenuUtils)
			List<String> l = where(rows("medias.json"), "special", r.get("mid"));
			if (r.p.containsKey("page")) {
				return page(r, l);
			}
			Map<String, List<String>> sections = new LinkedHashMap<String, List<String>>();
			for (String m : l) {
				if (!sections.containsKey(val(m, "section"))) {
					sections.put(val(m, "section"), new ArrayList<String>());
				}
				sections.get(val(m, "section")).add(m);
			}
			List<String> out = new ArrayList<String>();
			for (Map.Entry<String, List<String>> e : sections.entrySet()) {
				out.add(o("name", e.getKey(), "item", arr(e.getValue())));
			}
			return l.isEmpty() ? fail("专题不存在") : ok("list", arr(out));
		}
		case "/api/get_comments": {
			List<String> l = "1".equals(r.get("type")) ? where(rows("comments.json"), "uid", r.get("uid")) : where(rows("comments.json"), "mid", r.get("mid"));
			List<String> rev = new ArrayList<String>(l);
			Collections.reverse(rev);
			return page(r, rev);
		}
		case "/api/set_comments": {
			if (r.get("content").trim().isEmpty() || find(rows("medias.json"), "mid", r.get("mid")) == null) {
				return fail("评论失败");
			}
			rows("comments.json").add(o("commentid", id(), "mid", r.get("mid"), "uid", r.get("uid"), "username", r.get("username"),
					"content", r.get("content"), "createtime", now(), "assistcount", 0, "assisted", 0));
			return ok();
		}
		case "/api/set_assist": {
			List<String> l = rows("comments.json");
			for (int i = 0; i < l.size(); i++) {
				if (r.get("commentid").equals(val(l.get(i), "commentid"))) {
					l.set(i, put(put(l.get(i), "assistcount", Integer.parseInt(val(l.get(i), "assistcount")) + 1), "assisted", 1));
					return ok();
				}
			}
			return fail("评论不存在");
		}
		// ---- collections
		case "/api/get_favorites":
			return ok("list", arr(where(rows("favorites.json"), "mpno", r.get("mpno"))));
		case "/api/set_favorites": {
			String m = find(rows("medias.json"), "mid", r.get("mid"));
			if (m == null || r.get("mpno").isEmpty()) {
				return fail("收藏失败");
			}
			for (String f : where(rows("favorites.json"), "mpno", r.get("mpno"))) {
				if (r.get("mid").equals(val(f, "mid"))) {
					return fail("已收藏");
				}
			}
			rows("favorites.json").add(put(put(m, "mpno", r.get("mpno")), "_id", id()));
			return ok();
		}
		case "/api/delete_favorites": {
			List<String> l = rows("favorites.json");
			int n = l.size();
			for (int i = l.size() - 1; i >= 0; i--) {
				// the collections screen deletes its picked rows in one request: "_id=a,b"
				boolean byId = !r.get("_id").isEmpty() && ("," + r.get("_id") + ",").contains("," + val(l.get(i), "_id") + ",");
				boolean all = r.get("_id").isEmpty() && !r.get("mpno").isEmpty() && r.get("mpno").equals(val(l.get(i), "mpno"));
				if (byId || all) {
					l.remove(i);
				}
			}
			return n == l.size() ? fail("没有可删除的收藏") : ok();
		}
		// ---- coins, check-in
		case "/api/get_sign_status":
			return o("code", today().equals(signed.get(r.get("mpno"))) ? 2 : 1, "message", "");
		case "/api/set_coin": {
			String m = r.get("mpno");
			if (m.isEmpty()) {
				return fail("请先登录");
			}
			if ("1".equals(r.get("cointype"))) {
				if (today().equals(signed.get(m))) {
					return o("code", 2, "message", "今天已经签到过了", "num", 0);
				}
				signed.put(m, today());
			}
			int n = "1".equals(r.get("cointype")) ? 5 : 2;
			coin(m, n);
			return o("code", 1, "message", "获得" + n + "个福币", "num", n);
		}
		// ---- uploads
		case "/api/set_attachs":
		case "/api/set_upload":
		case "/api/set_posts":
			return upload(r);
		case "/api/get_myuploads":
			return ok("list", arr(where(rows("uploads.json"), "mpno", r.get("mpno"))));
		case "/api/delete_myuploads": {
			List<String> l = rows("uploads.json");
			int n = l.size();
			for (String one : r.get("_ids").split(",")) {
				for (int i = l.size() - 1; i >= 0; i--) {
					if (one.equals(val(l.get(i), "_id")) && r.get("mpno").equals(val(l.get(i), "mpno"))) {
						l.remove(i);
					}
				}
			}
			return n == l.size() ? fail("删除失败") : ok();
		}
		// ---- business (cooperation)
		case "/api/get_cooper":
			return r.p.containsKey("id") ? cooper(r) : page(r, rows("coopers.json"));
		case "/api/cooper_detail":
			return cooper(r);
		case "/api/set_cooper": {
			if (r.get("name").isEmpty() || r.get("phone").isEmpty()) {
				return fail("请填写商家名称和电话");
			}
			String oid = r.get("id").isEmpty() ? id() : r.get("id");
			String img = stored(r, "img", find(rows("coopers.json"), "_id", oid));
			rows("coopers.json").removeAll(where(rows("coopers.json"), "_id", oid));
			rows("coopers.json").add(o("_id", oid, "name", r.get("name"), "mpno", r.get("mpno"), "phone", r.get("phone"), "img", img,
					"ads", r.get("ads"), "nickname", r.get("nickname"), "cause", r.get("cause"), "desc", r.get("desc"), "status", "1", "faith", "0",
					"reject", "", "__v", "0", "createtime", String.valueOf(now())));
			return ok();
		}
		case "/api/set_feedback":
			if (r.get("content").trim().isEmpty()) {
				return fail("内容不能为空");
			}
			rows("feedbacks.json").add(o("mid", r.get("mid"), "mpno", r.get("mpno"), "content", r.get("content"), "createtime", now()));
			return ok();
		// ---- micro-live (WeLive)
		case "/api/lives/get_home": {
			List<String> l = new ArrayList<String>();
			for (String c : rows("livecolumns.json")) {
				String t = val(c, "type");
				l.add(o("title", val(c, "name"), "hometype", "1", "rowcount", "2", "columncount", "2", "icon", val(c, "icon"),
						"condition", new J(o("columntype", t, "livetype", "", "columnname", val(c, "name"), "listtype", "2")),
						"list", arr(where(rows("lives.json"), "columntype", t))));
			}
			return ok("list", arr(l));
		}
		case "/api/lives/get_lives": {
			List<String> l = rows("lives.json");
			if (!r.get("columntype").isEmpty()) {
				l = where(l, "columntype", r.get("columntype"));
			}
			if (!r.get("livetype").isEmpty()) {
				l = where(l, "type", r.get("livetype"));
			}
			if (!r.get("columnname").isEmpty() && r.get("columntype").isEmpty()) {
				l = where(l, "columnname", r.get("columnname"));
			}
			return page(r, l);
		}
		case "/api/lives/get_columns":
			return ok("list", arr(rows("livecolumns.json")));
		case "/api/lives/get_trailer_near": {
			List<String> l = new ArrayList<String>();
			for (String s : rows("lives.json")) {
				if ("0".equals(val(s, "type")) || Long.parseLong(val(s, "starttime")) > now()) {
					l.add(s);
				}
			}
			return page(r, l);
		}
		case "/api/lives/get_detail": {
			String s = find(rows("lives.json"), "_id", r.get("_id"));
			return s == null ? fail("直播不存在") : ok("data", new J(s));
		}
		case "/api/lives/set_lives":
			return setLive(r);
		case "/api/lives/set_lives_destroy":
		case "/api/lives/set_lives_notice":
		case "/api/lives/set_lives_assist": {
			List<String> l = rows("lives.json");
			for (int i = 0; i < l.size(); i++) {
				if (r.get("_id").equals(val(l.get(i), "_id"))) {
					if (path.endsWith("destroy")) {
						l.remove(i);
					} else if (path.endsWith("notice")) {
						l.set(i, put(l.get(i), "type", "1"));
					} else {
						l.set(i, put(l.get(i), "assistcount", Integer.parseInt(val(l.get(i), "assistcount")) + Math.max(1, r.num("assistcount", 1))));
					}
					return ok();
				}
			}
			return fail("直播不存在");
		}
		case "/api/lives/set_users": {
			if (r.get("mpno").isEmpty() || r.get("name").isEmpty() || r.get("idnumber").isEmpty()) {
				return fail("资料不完整");
			}
			String idpics = stored(r, "idpics", find(rows("liveusers.json"), "mpno", r.get("mpno")));
			rows("liveusers.json").removeAll(where(rows("liveusers.json"), "mpno", r.get("mpno")));
			rows("liveusers.json").add(o("_id", id(), "mpno", r.get("mpno"), "__v", "0", "createtime", String.valueOf(now()), "times", "1",
					"status", 0, "rejectreasons", "", "applyreasons", r.get("applyreasons"), "idpics", idpics, "phone", r.get("phone"),
					"idnumber", r.get("idnumber"), "name", r.get("name"), "occupation", r.get("occupation"), "place", r.get("place")));
			return ok();
		}
		case "/api/lives/get_status": {
			String s = find(rows("liveusers.json"), "mpno", r.get("mpno"));
			int st = s == null ? 1 : "1".equals(val(s, "status")) ? 3 : 2;
			return ok("data", new J(o("status", st, "message", st == 1 ? "请先申请实名认证" : st == 2 ? "实名认证审核中，请耐心等待" : "")));
		}
		case "/api/lives/get_finish": {
			String s = find(rows("lives.json"), "_id", r.get("_id"));
			return s == null ? fail("直播不存在") : ok("data", new J(o("viewcount", val(s, "viewcount") == null ? "0" : val(s, "viewcount"))));
		}
		case "/api/lives/set_sign":
			if (r.get("mpno").isEmpty() || r.get("address").isEmpty()) {
				return fail("签到失败");
			}
			rows("signs.json").add(o("mpno", r.get("mpno"), "address", r.get("address"), "lot", r.get("lot"), "lat", r.get("lat"), "city", r.get("city"), "createtime", now()));
			return ok();
		case "/api/lives/get_users": {
			String s = find(rows("liveusers.json"), "mpno", r.get("mpno"));
			return s == null ? fail("未申请认证") : ok("data", new J(s));
		}
		// ---- users (user.media.example/xinyu)
		case "/user/sendregistercheckcode":
		case "/user/sendfindpasswordcheckcode": {
			String m = r.get("mpno");
			if (!m.matches("1\\d{10}")) {
				return res(false, "手机号码格式不正确");
			}
			boolean reg = path.contains("register");
			if (reg == users.containsKey(m)) {
				return res(false, reg ? "该手机号已注册" : "该手机号未注册");
			}
			String c = String.format("%06d", random.nextInt(1000000));
			codes.put(m, c);
			System.out.println("stubserver: verification code for " + m + " is " + c);
			return res(true, "验证码已发送");
		}
		case "/user/register": {
			String m = r.get("mpno");
			if (users.containsKey(m)) {
				return res(false, "该手机号已注册");
			}
			if (!codeOk(r)) {
				return res(false, "验证码错误");
			}
			if (r.get("password").length() < 6) {
				return res(false, "密码至少6位");
			}
			Map<String, String> u = new HashMap<String, String>();
			u.put("mpno", m);
			u.put("password", r.get("password"));
			u.put("nickname", "用户" + m.substring(m.length() - 4));
			u.put("gender", "1");
			u.put("birthday", "");
			u.put("img", "");
			u.put("phone", m);
			u.put("userID", String.valueOf(++seq));
			users.put(m, u);
			codes.remove(m);
			return session(r, u, "注册成功");
		}
		case "/user/login": {
			Map<String, String> u = users.get(r.get("mpno"));
			if (u == null) {
				return res(false, "用户不存在");
			}
			if (!u.get("password").equals(r.get("password"))) {
				return res(false, "密码错误");
			}
			return session(r, u, "登录成功");
		}
		case "/user/authcheck": {
			String m = r.get("fromauth") + "_" + r.get("openid");
			Map<String, String> u = users.get(m);
			if (u == null) {
				u = new HashMap<String, String>();
				u.put("mpno", m);
				u.put("password", id());
				u.put("nickname", r.get("nickname"));
				u.put("gender", r.get("gender"));
				u.put("birthday", "");
				u.put("img", "");
				u.put("phone", "");
				u.put("userID", String.valueOf(++seq));
				users.put(m, u);
			}
			return session(r, u, "登录成功");
		}
		case "/user/findpassword": {
			Map<String, String> u = users.get(r.get("mpno"));
			if (u == null || !codeOk(r)) {
				return res(false, u == null ? "用户不存在" : "验证码错误");
			}
			u.put("password", r.get("newpassword"));
			codes.remove(r.get("mpno"));
			return res(true, "密码已重置");
		}
		case "/user/info": {
			if (user == null) {
				return res(false, "未登录");
			}
			return userJson(users.get(user), r.cookie.replaceAll(".*sid=([^;\\s]+).*", "$1"), "帐号存在");
		}
		case "/user/changepassword": {
			if (user == null) {
				return res(false, "未登录");
			}
			Map<String, String> u = users.get(user);
			if (!u.get("password").equals(r.get("oldpassword"))) {
				return res(false, "原密码错误");
			}
			u.put("password", r.get("newpassword"));
			return res(true, "修改成功");
		}
		case "/user/setval":
		case "/user/setvals": {
			if (user == null) {
				return res(false, "未登录");
			}
			Map<String, String> u = users.get(user);
			if (path.endsWith("setvals")) {
				for (String k : new String[] { "nickname", "gender", "birthday" }) {
					if (r.p.containsKey(k)) {
						u.put(k, r.get(k));
					}
				}
			} else if ("img".equals(r.get("key"))) {
				u.put("img", user + "_" + (++seq));
				tables.put("headimg:" + u.get("img"), Collections.singletonList(r.get("value")));
			} else if ("phone".equals(r.get("key")) && !r.get("value").matches("1\\d{10}")) {
				return res(false, "手机号码格式不正确");
			} else {
				u.put(r.get("key"), r.get("value"));
			}
			return res(true, "修改成功");
		}
		case "/user/headimg": {
			List<String> b64 = tables.get("headimg:" + r.get("img"));
			r.contentType = "image/png";
			r.bin = b64 != null ? java.util.Base64.getMimeDecoder().decode(b64.get(0)) : png(r.get("img"));
			return "";
		}
		case "/coin/total": {
			if (user == null) {
				return res(false, "未登录");
			}
			int c = coin(user, 0);
			return o("result", "true", "message", "", "money1", "10", "money2", "20", "money3", "50", "money4", "100",
					"num", String.valueOf(c), "nordre", "1", "currentcoin", String.valueOf(c), "totalcoin", String.valueOf(c));
		}
		case "/discount/total":
			return user == null ? res(false, "未登录") : o("result", "true", "message", "", "totalnums", String.valueOf(shakeCount(user, "kind4")));
		case "/user/supertotal": {
			if (user == null) {
				return res(false, "未登录");
			}
			String c = String.valueOf(coin(user, 0));
			return o("result", "true", "message", "", "coin", new J(o("validnum", c, "total", c)),
					"discount", new J(o("validnum", String.valueOf(shakeCount(user, "kind4")), "total", String.valueOf(shakeCount(user, "kind4")))));
		}
		case "/adv/ADPicList":
			return o("result", "true", "message", "", "list", arr(rows("activityads.json")));
		case "/activity/list": {
			List<String> l = rows("activities.json");
			int size = Math.max(1, r.num("pagesize", 20)), pi = Math.max(1, r.num("Pageindex", 1));
			int from = Math.min(l.size(), (pi - 1) * size);
			return o("result", "true", "message", "", "lists", arr(l.subList(from, Math.min(l.size(), from + size))));
		}
		case "/activity/detail":
		case "/activity/skip": {
			List<String> l = rows("activities.json");
			String a = find(l, "activityid", r.get("activityid"));
			if (a != null && path.endsWith("skip")) {
				int i = l.indexOf(a) + ("next".equals(r.get("kind")) || "1".equals(r.get("kind")) ? 1 : -1);
				a = i >= 0 && i < l.size() ? l.get(i) : null;
			}
			if (a == null) {
				return res(false, "没有更多活动了");
			}
			return put(put(put(a, "result", "true"), "message", ""), "guests", guests(val(a, "chatroomid")));
		}
		case "/activity/detailguest": {
			String a = find(rows("activities.json"), "activityid", r.get("activityid"));
			return a == null ? o("result", false, "message", "活动不存在") : o("result", true, "message", "", "list", guests(val(a, "chatroomid")));
		}
		case "/activity/img":
			r.contentType = "image/png";
			r.bin = png("activity" + r.get("activityid"));
			return "";
		case "/shake/request":
			return shake(r, user);
		case "/shake/currenttotal": {
			int totals = 0, winning = 0;
			for (Map.Entry<String, Integer> e : shakes.entrySet()) {
				if (!e.getKey().endsWith("kind4")) { // a user's shakes: every fourth finds the activity not started (shake())
					totals += e.getValue();
					winning += e.getValue() - e.getValue() / 4;
				}
			}
			return o("result", "true", "message", "", "totals", String.valueOf(totals), "winning", String.valueOf(winning));
		}
		// ---- chat rooms (talk.media.example)
		case "/chatroomapi/gettoken": {
			if (r.get("userid").isEmpty() || "null".equals(r.get("userid"))) {
				return o("code", 400, "message", "userid不能为空");
			}
			tokens.put(r.get("userid"), o("id", r.get("userid"), "name", r.get("name"), "picid", r.get("picurl")));
			return o("code", 200, "userId", r.get("userid"), "token", "tok_" + Integer.toHexString(r.get("userid").hashCode()) + "_" + (++seq));
		}
		case "/chatroomapi/getuserlist": {
			String room = find(rows("chatrooms.json"), "chatroomid", r.get("chatroomId"));
			if (room == null) {
				return o("code", 404, "message", "聊天室不存在");
			}
			// the room's users: each who has spoken in it, as their token names them, and the asker, who asks from inside it
			Map<String, String> inRoom = new LinkedHashMap<String, String>();
			for (String m : where(rows("chatmsgs.json"), "roomid", r.get("chatroomId"))) {
				String id = val(m, "userid");
				inRoom.put(id, tokens.containsKey(id) ? tokens.get(id) : o("id", id, "name", val(m, "nickname"), "picid", val(m, "headurl")));
			}
			if (user != null && tokens.containsKey(user)) {
				inRoom.put(user, tokens.get(user));
			}
			return o("code", 200, "users", arr(new ArrayList<String>(inRoom.values())));
		}
		case "/customservice/chatroomcontentlist": {
			List<String> l = new ArrayList<String>(where(rows("chatmsgs.json"), "roomid", r.get("roomid")));
			Collections.reverse(l);
			int size = Math.max(1, r.num("pagesize", 20)), pi = Math.max(1, r.num("pageindex", 1));
			int from = Math.min(l.size(), (pi - 1) * size);
			List<String> pg = new ArrayList<String>(l.subList(from, Math.min(l.size(), from + size)));
			Collections.reverse(pg);
			return o("result", true, "message", "", "list", arr(pg));
		}
		case "/customservice/chatroomcontentsave":
			if (r.get("roomid").isEmpty() || r.get("content").isEmpty()) {
				return o("result", false, "message", "内容不能为空");
			}
			rows("chatmsgs.json").add(o("roomid", r.get("roomid"), "userid", r.get("userid"), "nickname", r.get("nickname"),
					"headurl", r.get("headurl"), "content", r.get("content"), "sendtime", r.num("sendtime", (int) now())));
			return o("result", true, "message", "");
		// ---- radio
		case "/api/get_broadcasts":
			return ok("list", arr(rows("broadcasts.json")));
		case "/api/get_programs": {
			if (find(rows("broadcasts.json"), "_id", r.get("broadid")) == null) {
				return fail("电台不存在");
			}
			long st, et;
			try {
				st = Long.parseLong(r.get("stime"));
				et = Long.parseLong(r.get("etime"));
			} catch (NumberFormatException e) {
				st = now() - 3600;
				et = now() + 3600;
			}
			Calendar day = Calendar.getInstance();
			day.setTimeInMillis(st * 1000);
			day.set(Calendar.HOUR_OF_DAY, 0);
			day.set(Calendar.MINUTE, 0);
			day.set(Calendar.SECOND, 0);
			day.set(Calendar.MILLISECOND, 0);
			List<String> l = new ArrayList<String>();
			List<String> t = where(rows("programtemplate.json"), "broadid", r.get("broadid"));
			for (int d = 0; day.getTimeInMillis() / 1000 < et && d < 7; d++, day.add(Calendar.DAY_OF_MONTH, 1)) {
				for (String p : schedule(t, day.getTimeInMillis(), 1, "stime", "etime", "")) {
					long ps = Long.parseLong(val(p, "stime")), pe = Long.parseLong(val(p, "etime"));
					if (pe > st && ps < et) {
						l.add(o("_id", r.get("broadid") + "_" + ps, "broadid", r.get("broadid"), "title", val(p, "title"), "stime", ps, "etime", pe,
								"desc", val(find(t, "title", val(p, "title")), "desc"), "anchor", val(find(t, "title", val(p, "title")), "anchor"),
								"createtime", ps, "pics", val(find(rows("broadcasts.json"), "_id", r.get("broadid")), "pics"),
								"url", "http://media.example:5000/radio/" + r.get("broadid") + "_" + ps + ".m3u8", "isplay", pe <= now() ? 1 : 0));
					}
				}
			}
			return ok("list", arr(l));
		}
		case "/api/set_broadcasts_assist": {
			List<String> l = rows("broadcasts.json");
			for (int i = 0; i < l.size(); i++) {
				if (r.get("_id").equals(val(l.get(i), "_id"))) {
					l.set(i, put(l.get(i), "assistcount", Integer.parseInt(val(l.get(i), "assistcount")) + Math.max(1, r.num("assistcount", 1))));
					return ok();
				}
			}
			return fail("电台不存在");
		}
		// ---- upgrade: the description of the latest package, isupgrade when the asking soft_ver is older
		case "/apk/xinyu/upgrade.xml": {
			r.contentType = "text/xml; charset=utf-8";
			String xml = text("upgrade.xml");
			for (String k : new String[] { "appVersionCode", "appVersionName" }) {
				// a run may offer another version: -Dstubserver.appVersionCode=2 -Dstubserver.appVersionName=1.1 (README)
				if (System.getProperty("stubserver." + k) != null) {
					xml = xml.replaceAll("<" + k + ">[^<]*", "<" + k + ">" + System.getProperty("stubserver." + k));
				}
			}
			String latest = xml.replaceAll("(?s).*<appVersionName>([^<]*)</appVersionName>.*", "$1");
			boolean older = compareVersions(r.get("soft_ver"), latest) < 0;
			// the message's first line names the offered version
			xml = xml.replaceAll("(<msg(_cn)?>[^<|]*) [^ <|]+\\|", "$1 " + latest + "|");
			return xml.replaceAll("<isupgrade>[^<]*</isupgrade>", "<isupgrade>" + older + "</isupgrade>");
		}
		case "/apk/xinyu/xinyu.apk":
			r.contentType = "application/vnd.android.package-archive";
			r.bin = Files.readAllBytes(new File(dataDir, "xinyu.apk").toPath());
			return "";
		default:
			return other(r, path, user);
		}
	}

	static String other(Req r, String path, String user) throws Exception {
		if (path.startsWith("/img/") || path.endsWith("/headimg")) {
			r.contentType = "image/png";
			r.bin = png(path);
			return "";
		}
		if (path.startsWith("/uploads/")) {
			File f = new File(upDir, new File(path).getName());
			if (f.isFile()) {
				r.contentType = path.endsWith(".mp4") ? "video/mp4" : "image/jpeg";
				r.bin = Files.readAllBytes(f.toPath());
				return "";
			}
		}
		if (path.endsWith(".ts")) {
			// one MPEG-TS null packet: the stream server's media is not rebuilt
			r.contentType = "video/mp2t";
			r.bin = new byte[188];
			java.util.Arrays.fill(r.bin, (byte) 0xff);
			r.bin[0] = 0x47;
			r.bin[1] = 0x1f;
			r.bin[3] = 0x10;
			return "";
		}
		if (path.endsWith(".m3u8") || r.port == 5000) {
			r.contentType = "application/vnd.apple.mpegurl";
			String seg = path.replaceAll("^.*/", "").replaceAll("\\.m3u8$", "");
			return "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\n" + (seg.isEmpty() ? "live" : seg) + "_0.ts\n#EXT-X-ENDLIST\n";
		}
		if (r.port == 5001 || r.get("_body").contains("Envelope>")) {
			r.contentType = "text/xml; charset=utf-8";
			return soap(r);
		}
		Matcher em = Pattern.compile("^/[^/]+/(columns|categories|areas|epg|medias|detail|relates|log)$").matcher(path);
		if (r.port == 8080 && em.matches()) {
			return epgs(r, em.group(1));
		}
		if (path.startsWith("/html5/") || path.endsWith(".html") || r.host.startsWith("shop.") || r.host.startsWith("yf.") || path.startsWith("/MShop")) {
			r.contentType = "text/html; charset=utf-8";
			String title = html(path);
			String body = r.p.isEmpty() ? "" : "<p>" + String.join(" ", r.p.keySet()).replace("<", "") + "</p>";
			String m = r.p.containsKey("id") ? find(rows("medias.json"), "mid", r.get("id")) : r.p.containsKey("mid") ? find(rows("medias.json"), "mid", r.get("mid")) : null;
			if (m != null) {
				body = "<h2>" + val(m, "title") + "</h2><p>" + val(m, "desc") + "</p><img src=\"" + val(m, "pics") + "\" width=\"100%\">";
				if (!r.get("mpno").isEmpty()) {
					body += "<p><a href=\"/v1.4/api/set_favorites?mid=" + val(m, "mid") + "&mpno=" + r.get("mpno") + "\">收藏</a></p>";
				}
			}
			String who = user != null ? user : users.containsKey(r.get("mpno")) ? r.get("mpno") : null;
			if (path.contains("my_coin") && who != null) {
				body = "<p>我的福币：" + coin(who, 0) + "</p>";
			} else if (path.contains("feedback")) {
				body = "<form method=\"post\" action=\"/v1.4/api/set_feedback\"><input type=\"hidden\" name=\"mpno\" value=\"" + r.get("mpno").replace("\"", "")
						+ "\"><textarea name=\"content\"></textarea><button type=\"submit\">提交</button></form>";
			}
			return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
		}
		r.status = 404;
		return fail("没有这个接口: " + r.path);
	}

	static String html(String path) {
		String[][] names = { { "discount", "我的代金券" }, { "my_coin", "我的福币" }, { "coin_desc", "福币说明" }, { "feedback", "意见反馈" },
				{ "about", "关于我们" }, { "broadcast_share", "电台分享" }, { "vod/share", "视频分享" }, { "businesses", "商家详情" }, { "MShop", "购物车" },
				{ "news", "新闻详情" }, { "upload", "我要报料" } };
		for (String[] n : names) {
			if (path.contains(n[0])) {
				return n[1];
			}
		}
		return path.isEmpty() || path.equals("/") ? "新余商城" : "新余广电";
	}

	// ---------------------------------------------------------------- helpers of the routes

	static List<String> medias(Req r) {
		List<String> out = new ArrayList<String>();
		for (String m : rows("medias.json")) {
			if (r.num("cid", 0) > 0 && !r.get("cid").equals(val(m, "cid"))) {
				continue;
			}
			if (r.num("area", 0) > 0 && !r.get("area").equals(val(m, "area"))) {
				continue;
			}
			if (r.num("hangye", 0) > 0 && !r.get("hangye").equals(val(m, "hangye"))) {
				continue;
			}
			if (!r.get("tag").isEmpty() && !r.get("tag").equals(val(m, "tag"))) {
				continue;
			}
			String key = !r.get("title").isEmpty() ? r.get("title") : r.get("keyword");
			if (!key.isEmpty() && !(val(m, "title") + " " + val(m, "desc")).contains(key)) {
				continue;
			}
			out.add(m);
		}
		return out;
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	static String home(String which) {
		List<String> l = new ArrayList<String>();
		for (String s : where(rows("home.json"), "page", which)) {
			String type = val(s, "hometype");
			List<String> items = new ArrayList<String>();
			String from = val(s, "from");
			if ("0".equals(type) || "2".equals(type)) {
				items = where(rows("medias.json"), "cid", from);
			} else if ("7".equals(type)) {
				items = rows("lives.json");
			} else if ("8".equals(type)) {
				items = where(rows("ads.json"), "cid", "0");
			} else {
				for (String c : from.split(",")) {
					String col = find(rows("columns.json"), "cid", c);
					if (col != null) {
						items.add(col);
					}
				}
			}
			int max = Integer.parseInt(val(s, "rowcount")) * Integer.parseInt(val(s, "columncount"));
			l.add(put(s, "list", arr(items.subList(0, Math.min(items.size(), Math.max(max, 1))))));
		}
		return ok("list", arr(l));
	}

	static String upload(Req r) {
		String m = r.get("mpno");
		if (m.isEmpty() || !users.containsKey(m)) {
			return fail("请先登录");
		}
		List<String> pics = new ArrayList<String>();
		String video = "";
		for (String[] f : r.files) {
			String url = CMS + "/uploads/" + f[1];
			if (f[1].matches("(?i).*\\.(mp4|3gp|mov|avi)$")) {
				video = url;
			} else {
				pics.add(url);
			}
		}
		if (r.files.isEmpty() && r.get("path").isEmpty() && r.get("content").isEmpty()) {
			return fail("没有上传内容");
		}
		String path = r.get("path");
		if (pics.isEmpty() && path.startsWith("http")) {
			pics.add(path);
		}
		String oid = id();
		rows("uploads.json").add(o("_id", oid, "mpno", m, "title", r.get("title"), "content", r.get("content"), "pics", pics.isEmpty() ? "" : pics.get(0),
				"video", video, "type", r.num("type", video.isEmpty() ? 1 : 2), "columnid", r.get("columnid"), "address", r.get("address"),
				"createtime", now()));
		return ok("_id", oid, "pics", String.join(",", pics), "video", video);
	}

	/**
	 * A picture sent as base64 in the given field, stored as an upload; its address, or when none was sent the address in the
	 * record it replaces, or "" when there is none.
	 */
	private static String stored(Req r, String field, String replaced) throws IOException {
		if (r.get(field).isEmpty()) {
			return replaced == null || val(replaced, field) == null ? "" : val(replaced, field);
		}
		String pic = (++seq) + "_" + field + ".jpg";
		Files.write(new File(upDir, pic).toPath(), Base64.getMimeDecoder().decode(r.get(field)));
		return CMS + "/uploads/" + pic;
	}

	static String cooper(Req r) {
		List<String> l = !r.get("id").isEmpty() ? where(rows("coopers.json"), "_id", r.get("id")) : where(rows("coopers.json"), "mpno", r.get("mpno"));
		return l.isEmpty() ? fail("商家不存在") : ok("list", arr(l));
	}

	static String setLive(Req r) {
		if (r.get("mpno").isEmpty() || r.get("title").isEmpty()) {
			return fail("请填写直播标题");
		}
		String oid = r.get("_id").isEmpty() ? id() : r.get("_id");
		List<String> l = rows("lives.json");
		l.removeAll(where(l, "_id", oid));
		String room = "room_" + oid;
		String show = r.get("show");
		l.add(0, o("_id", oid, "columntype", r.get("columnstype"), "columnname", r.get("columnsname"), "type", r.get("type").isEmpty() ? "0" : r.get("type"),
				"title", r.get("title"), "desc", r.get("desc"), "pics", r.get("pics"), "createtime", now(),
				"starttime", r.get("starttime").isEmpty() ? now() : Long.parseLong(r.get("starttime")), "assistcount", 0, "attr", 0, "tagicon", "",
				"delaytime", 0, "show", show, "columns", new J(o("type", r.num("columnstype", 0), "name", r.get("columnsname"))),
				"chatroom", new J(o("chatroomid", room, "chatroomname", r.get("title"), "isjoin", true)), "guest", new J("[]"),
				"cds", new J(o("cid", r.get("cid"), "url", r.get("url"))),
				"user", new J(o("roles", "1", "face", r.get("face"), "nickname", r.get("nickname"), "mpno", r.get("mpno"))),
				"location", new J(o("city", "新余", "address", "", "lat", "", "lon", "")), "isads", 0));
		rows("chatrooms.json").add(o("chatroomid", room, "chatroomname", r.get("title")));
		return ok("data", new J(o("_id", oid, "chatroomid", room, "chatroomname", r.get("title"))));
	}

	static J guests(String room) {
		List<String> l = new ArrayList<String>();
		for (String g : where(rows("guests.json"), "chatroomid", room == null ? "" : room)) {
			l.add(g);
		}
		return arr(l);
	}

	static int shakeCount(String mpno, String kind) {
		return shakes.containsKey(mpno + kind) ? shakes.get(mpno + kind) : 0;
	}

	/** Each shake of a logged-in user gives the next prize of a fixed round: nothing, coins, goods, a voucher. */
	static String shake(Req r, String user) {
		if (user == null) {
			return res(false, "请先登录");
		}
		int n = shakes.containsKey(user) ? shakes.get(user) + 1 : 1;
		shakes.put(user, n);
		String tvid = r.get("tvid");
		String tvname = "新余新闻综合频道";
		String act = find(rows("activities.json"), "activityid", r.get("activityid"));
		if (act != null) {
			tvname = val(act, "tvname");
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String t = f.format(new Date());
		switch (n % 4) {
		case 1: {
			coin(user, 5);
			return o("result", "true", "message", "恭喜您摇到福币", "kind", "1", "kind1", new J(o("tvid", tvid, "tvname", tvname, "shakemoney", "5")));
		}
		case 2:
			return o("result", "true", "message", "恭喜您摇到奖品", "kind", "2", "kind2", new J(o("goodsname", "新余蜜橘礼盒", "goodsmoney", "68",
					"goodsimgurl", CMS + "/img/goods1.png", "url", CMS + "/html5/page/discount/discount.html", "dicscountmoney", "20", "money", "48",
					"coinnum", "10", "shaketime", t, "status", "0")));
		case 3: {
			shakes.put(user + "kind4", shakeCount(user, "kind4") + 1);
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, 30);
			return o("result", "true", "message", "恭喜您摇到代金券", "kind", "4", "kind4", new J(o("discountname", "商城10元代金券", "discountno", "DJQ" + (++seq),
					"begindate", today(), "enddate", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()), "enddays", "30", "discountmoney", "10")));
		}
		default:
			Calendar c = Calendar.getInstance();
			c.add(Calendar.MINUTE, 10);
			return o("result", "true", "message", "活动还没有开始", "kind", "0", "kind0", new J(o("tvid", tvid, "tvname", tvname, "begin", f.format(c.getTime()),
					"end", f.format(new Date(c.getTimeInMillis() + 3600000)), "title", "摇一摇赢福币")));
		}
	}

	// ---------------------------------------------------------------- epgs and ois

	static final Map<String, String[]> channels = new HashMap<String, String[]>(); // cid: uid, cds_id, state
	static final List<String> oisTokens = new ArrayList<String>();

	/** The SOAP calls of SoapClient: Login, WlCreate, WlStart, WlStop, WlDestroy. */
	static String soap(Req r) {
		String body = r.get("_body");
		Matcher mm = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)").matcher(body);
		String method = mm.find() ? mm.group(1) : "";
		Map<String, String> a = new HashMap<String, String>();
		Matcher pm = Pattern.compile("<(?:\\w+:)?(\\w+)>([^<]*)</").matcher(body);
		while (pm.find()) {
			a.put(pm.group(1), pm.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&"));
		}
		List<String> out = new ArrayList<String>();
		String status = "200";
		String cid = a.containsKey("cid") ? a.get("cid") : "";
		String[] ch = channels.get(cid);
		if ("Login".equals(method)) {
			String acc = find(rows("ois.json"), "user", a.containsKey("user") ? a.get("user") : "");
			if (acc == null || !val(acc, "password").equals(a.get("password"))) {
				status = "401";
			} else {
				String t = "ois" + id();
				oisTokens.add(t);
				out.add("token:" + t);
				out.add("epgs:epgs.media.example:8080");
			}
		} else if ("WlCreate".equals(method)) {
			if (isEmpty(a.get("uid")) || isEmpty(a.get("title"))) {
				status = "400";
			} else {
				cid = "wl" + id();
				channels.put(cid, new String[] { a.get("uid"), "cds1", "created" });
				out.add("cid:" + cid);
				out.add("cds_id:cds1");
				out.add("cds_ip:media.example");
				out.add("cds_port:5000");
			}
		} else if (method.matches("Wl(Start|Stop|Destroy)")) {
			if (ch == null || !ch[0].equals(a.get("uid"))) {
				status = "404";
			} else if ("WlDestroy".equals(method)) {
				channels.remove(cid);
			} else {
				ch[2] = "WlStart".equals(method) ? "started" : "stopped";
			}
		} else {
			status = "501";
		}
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><");
		b.append(method).append("Response><statusCode>").append(status).append("</statusCode>");
		for (String kv : out) {
			int i = kv.indexOf(':');
			b.append('<').append(kv, 0, i).append('>').append(kv.substring(i + 1)).append("</").append(kv, 0, i).append('>');
		}
		return b.append("</").append(method).append("Response></soap:Body></soap:Envelope>").toString();
	}

	static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/** The programme guide server (epgs.media.example:8080/{epg}/...): columns, categories, areas, programme guide, media lists and detail. */
	static String epgs(Req r, String api) {
		switch (api) {
		case "columns":
			return o("code", 1, "list", arr(rows("epgcolumns.json")));
		case "areas":
			return o("code", 1, "list", arr(rows("epgareas.json")));
		case "categories":
			return o("code", 1, "list", arr(where(rows("epgcategories.json"), "columnid", r.get("columnid"))));
		case "log":
			return o("code", 1);
		case "epg": {
			long utc;
			try {
				utc = Long.parseLong(r.get("utc"));
			} catch (NumberFormatException e) {
				utc = new Date().getTime();
			}
			Calendar day = Calendar.getInstance();
			day.setTimeInMillis(utc);
			day.set(Calendar.HOUR_OF_DAY, 0);
			day.set(Calendar.MINUTE, 0);
			day.set(Calendar.SECOND, 0);
			day.set(Calendar.MILLISECOND, 0);
			List<String> t = where(rows("epgtemplate.json"), "mediaid", r.get("mediaid"));
			if (find(rows("epgmedias.json"), "id", r.get("mediaid")) == null) {
				return o("code", 0, "list", new J("[]"));
			}
			return o("code", 1, "list", arr(schedule(t.isEmpty() ? where(rows("epgtemplate.json"), "mediaid", "*") : t, day.getTimeInMillis(), 1000, "utc", "endutc",
					new SimpleDateFormat("M月d日").format(day.getTime()))));
		}
		case "detail": {
			String m = find(rows("epgmedias.json"), "id", r.get("mediaid"));
			if (m == null) {
				return o("code", 0, "message", "没有这个节目");
			}
			Matcher um = Pattern.compile(",?\"urls\":\\[([^\\]]*)\\]").matcher(m);
			List<String> urls = new ArrayList<String>();
			if (um.find()) {
				for (String u : um.group(1).split("(?<=\\}),")) {
					urls.add(u);
				}
			}
			int size = r.num("pagesize", 20) <= 0 ? 20 : r.num("pagesize", 20);
			int from = Math.min(urls.size(), Math.max(0, r.num("pageindex", 0)) * size);
			return put(put(um.replaceFirst(""), "urls", arr(urls.subList(from, Math.min(urls.size(), from + size)))), "pagecount", (urls.size() + size - 1) / size);
		}
		case "relates": {
			String m = find(rows("epgmedias.json"), "id", r.get("mediaid"));
			List<String> l = new ArrayList<String>();
			for (String s : rows("epgmedias.json")) {
				if (m != null && s != m && val(s, "columnid").equals(val(m, "columnid")) && l.size() < Math.max(1, r.num("size", 6))) {
					l.add(s);
				}
			}
			return o("code", 1, "list", arr(l));
		}
		default: {
			List<String> l = new ArrayList<String>();
			for (String s : rows("epgmedias.json")) {
				String col = val(s, "columnid");
				String parent = val(find(rows("epgcolumns.json"), "id", col) == null ? "{}" : find(rows("epgcolumns.json"), "id", col), "pid");
				boolean match = r.get("columnid").isEmpty() || r.get("columnid").equals("0") || r.get("columnid").equals(col) || r.get("columnid").equals(parent);
				for (String k : new String[] { "meta", "category", "area", "tag", "year", "actor", "director" }) {
					match &= r.get(k).isEmpty() || (val(s, k) != null && val(s, k).contains(r.get(k)));
				}
				match &= r.get("title").isEmpty() || val(s, "title").contains(r.get("title"));
				match &= r.get("pinyin").isEmpty() || val(s, "pinyin").startsWith(r.get("pinyin").toLowerCase());
				if (match) {
					l.add(s);
				}
			}
			String sort = r.get("sort");
			if (sort.equals("chnlnum") || sort.equals("tag")) { // in the order asked for: channel number or tag, rows without one last
				l.sort(java.util.Comparator.comparing((String s) -> val(s, sort) == null || val(s, sort).isEmpty() ? "\uffff"
						: sort.equals("chnlnum") ? String.format("%9s", val(s, sort)) : val(s, sort)));
			}
			int size = r.num("pagesize", 12) <= 0 ? 12 : r.num("pagesize", 12);
			int from = Math.min(l.size(), Math.max(0, r.num("pageindex", 0)) * size);
			return o("code", 1, "pageindex", r.num("pageindex", 0), "pagecount", (l.size() + size - 1) / size, "totalcount", l.size(),
					"list", arr(l.subList(from, Math.min(l.size(), from + size))));
		}
		}
	}

	/**
	 * One day of programmes from a template of {"start":"HH:mm","end":"HH:mm","title"} rows, with the
	 * times in the unit given (1000: milliseconds, 1: seconds) under the two keys named.
	 */
	static List<String> schedule(List<String> template, long dayStartMs, int unit, String startKey, String endKey, String dayName) {
		List<String> out = new ArrayList<String>();
		for (String t : template) {
			String[] s = val(t, "start").split(":"), e = val(t, "end").split(":");
			long st = dayStartMs + (Integer.parseInt(s[0]) * 60 + Integer.parseInt(s[1])) * 60000L;
			long en = dayStartMs + (Integer.parseInt(e[0]) * 60 + Integer.parseInt(e[1])) * 60000L;
			out.add(o("title", val(t, "title"), startKey, unit == 1000 ? st : st / 1000, endKey, unit == 1000 ? en : en / 1000, "day", dayName));
		}
		return out;
	}

	// ---------------------------------------------------------------- pictures

	/** A 160x120 PNG: a band of a colour taken from the name on a light ground. */
	static byte[] png(String name) throws IOException {
		int w = 160, h = 120, c = name.hashCode();
		byte[] raw = new byte[h * (w * 3 + 1)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				boolean band = y > h / 3 && y < 2 * h / 3 || x < 8;
				raw[i++] = (byte) (band ? (c >> 16) | 0x40 : 0xee);
				raw[i++] = (byte) (band ? (c >> 8) | 0x40 : 0xee);
				raw[i++] = (byte) (band ? c | 0x40 : 0xf2);
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!d.finished()) {
			z.write(buf, 0, d.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		int n = data.length;
		out.write(new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n });
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long v = crc.getValue();
		out.write(new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v });
	}
}
