// Backend stand-in written for this project: it stands in for the app's backend (the placeholder hosts
// api.example, server.example, service.example, forum.example, forum-server.example, app.example,
// images.example, update.example), answering every path the app calls from its seed file
// (stubs/server/seed.json) and from what the app sent, kept in memory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The backend stand-in. Tables are lists of rows, a row a Map<String,Object>: the seed tables
 * (stations, detachments, officers, cars, users, news, notices, banners, albums, guides, kinds,
 * applications, vehicles, points, shifts, version, posts, comments, likes, messages, alarms) and the
 * tables of what the app sends (codes, reports, suggestions, signins, records, recordpoints; sent
 * users, posts, comments, likes, messages and alarms go to the seed tables of those names). Values
 * are String, Long (whole numbers), Double, Boolean, List or Map, as Gson reads them from the seed;
 * rows the server adds hold Long ids and the request's values as String.
 * Listens on port 80 of 127.0.0.1 (or of the address in system property "stub.addr"); the seed is read from
 * system property "stub.seed" (default stubs/server/seed.json).
 */
public class StubServer {

	static final String BASE = "http://server.example/";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
			.setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
	private static final String[] ZLL = { "id", "name", "openid", "phone", "statetype", "vuid", "xjid",
			"zcid", "zid", "psId", "pnumber", "zoningid", "ztype", "sta", "cs", "xq", "send" };

	private HttpServer http;
	private ExecutorService pool;
	private Map<String, List<Map<String, Object>>> tables;
	private final Map<String, byte[]> photos = new HashMap<>();
	private final Map<String, Map<String, String>> lastParams = new HashMap<>();
	private final Map<String, Integer> counts = new HashMap<>();
	/** citizen id -> police id of the message thread that citizen opened last */
	private final Map<String, String> openThread = new HashMap<>();
	private final Random random = new Random();

	public static StubServer start() throws IOException {
		System.setProperty("java.awt.headless", "true");
		StubServer s = new StubServer();
		s.reset();
		s.http = HttpServer.create(new InetSocketAddress(System.getProperty("stub.addr", "127.0.0.1"), 80), 0);
		s.http.createContext("/", s::handle);
		s.pool = Executors.newFixedThreadPool(4);
		s.http.setExecutor(s.pool);
		s.http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public synchronized void reset() {
		try {
			String file = System.getProperty("stub.seed", "stubs/server/seed.json");
			String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)
					.replace("TODAY", today());
			tables = GSON.fromJson(text, new TypeToken<Map<String, List<Map<String, Object>>>>() {
			}.getType());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		photos.clear();
		lastParams.clear();
		counts.clear();
		openThread.clear();
	}

	public synchronized List<Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	public synchronized Map<String, String> last(String path) {
		return lastParams.get(path);
	}

	public synchronized int count(String path) {
		return counts.getOrDefault(path, 0);
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "application/json; charset=UTF-8";
		byte[] out;
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = new LinkedHashMap<>();
			form(ex.getRequestURI().getRawQuery(), p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct == null || !ct.startsWith("multipart/"))
				form(new String(body, StandardCharsets.UTF_8), p);
			synchronized (this) {
				lastParams.put(path, p);
				counts.merge(path, 1, Integer::sum);
				Object reply;
				if (path.endsWith(".png") || path.endsWith(".jpg")) {
					type = "image/png";
					out = photos.containsKey(path) ? photos.get(path) : png(path);
				} else if (path.endsWith(".jsp")) {
					type = "text/html;charset=UTF-8";
					out = html(path).getBytes(StandardCharsets.UTF_8);
				} else if (find("version", "weburl", path.substring(1)) != null) {
					type = "application/vnd.android.package-archive";
					out = apk();
				} else if ((reply = answer(path, p)) != null) {
					out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
				} else {
					status = 404;
					out = "{\"flag\":false}".getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = "{\"flag\":false}".getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private Object answer(String path, Map<String, String> p) {
		switch (path) {
		// account
		case "/admin/zoninginfoAloginApp.do": return login(p);
		case "/admin/zoninginfoAsendMs.do": return sendCode(p);
		case "/admin/zoninginfoAupdatemi.do": return newPassword(p);
		case "/home/zoningAshowzoingJson.do": return registerAreas();
		case "/home/zoninginfoAregisterApp.do": return register(p);
		case "/admin/zoningAshowpolice.do": return stationTree(p);
		case "/admin/zoningAupdateShe.do": return changeCommunity(p);
		case "/home/appVersionAappVersion.do": return version(p);
		// news and images
		case "/admin/rollAshowAppImg.do": return newsBanner();
		case "/admin/rollAshowRoll.do": return banner(p);
		case "/admin/newsbulletinAshowAppNews.do": return newsList("news");
		case "/admin/newsbulletinAshowgong.do": return newsList("notices");
		case "/admin/newsbulletinAshowAppOneNew.do": return newsOne("news", p);
		case "/admin/newsbulletinAshowgongOneNew.do": return newsOne("notices", p);
		case "/admin/imgsAshowAppImgs.do": return gallery(p);
		case "/admin/zoningAshowzoing.do": return districtStations();
		case "/admin/reportAaddReport.do": return suggest(p);
		// forum
		case "/admin/zoningAshoemin.do": return officers(p);
		case "/admin/zoningpoliceAquerypai.do": return stationPicker();
		case "/admin/postAallpost.do":
		case "/admin/postAshowWord.do":
		case "/admin/postApolicepost.do": return posts(p);
		case "/admin/postAaddparise.do": return like(p);
		case "/admin/postAaddcontent.do": return comment(p);
		case "/admin/postAdelpost.do": return deletePost(p);
		case "/admin/postAaddPost.do": return addPost(p);
		case "/home/leaveAgetCountnum.do": return unread(p);
		case "/home/leaveAshowLeave.do": return threads(p);
		case "/home/leaveAallShowLeave.do": return thread(p);
		case "/admin/leaveAaddLeave.do": return addMessage(p);
		case "/admin/reportAaddReportOne.do": return report(p);
		// alarm
		case "/admin/zoningAappjson.do": return callStations();
		case "/admin/zoningAshowNear.do": return nearStation(p);
		case "/home/carAnearbyCar.do": return nearCar(p);
		case "/admin/alarmAaddAlarm.do": return addAlarm(p);
		case "/admin/alarmAtoday.do": return todayAlarms(p);
		// business
		case "/admin/typeAshowAll.do": return guides(p);
		case "/home/frcAshowAll.do": return applications(p);
		case "/home/carAweizhangApp.do": return violations(p);
		// patrol
		case "/home/zoningattlistAattendanceDitance.do": return p.containsKey("state") ? checkPoints(p) : myPoints(p);
		case "/home/zoningattlistAattendanceDitancePolice.do": return unitPoints(p);
		case "/home/zoningattlistAqiandao.do": return signIn(p);
		case "/home/zoningattlistAgetStart.do": return endDuty(p);
		case "/admin/zoningattlistAshowPointPolice.do": return mapPoints(p, false);
		case "/admin/zoningattlistAshowAllLngLat.do": return mapPoints(p, true);
		case "/home/beondutypatrolAdayApp.do": return shifts(p);
		case "/home/reportrecordAmarkAPP.do": return patrolLine(p);
		case "/home/reportrecordAstartAPP.do": return startRecord(p);
		case "/home/reportrecordAinAPP.do": return recordPoint(p);
		case "/home/reportrecordAendAPP.do": return endRecord(p);
		}
		return null;
	}

	// ---------------------------------------------------------------- account

	private Object login(Map<String, String> p) {
		Map<String, Object> u = find("users", "account", p.get("account"));
		if (u == null || blank(p.get("pwass")) || !s(u.get("password")).equals(p.get("pwass")))
			return o("flag", false);
		return o("flag", true, "zll", zll(u));
	}

	private Map<String, Object> zll(Map<String, Object> u) {
		Map<String, Object> z = new LinkedHashMap<>();
		for (String k : ZLL)
			z.put(k, u.get(k));
		return z;
	}

	private Object sendCode(Map<String, String> p) {
		String phone = p.getOrDefault("phones", "");
		if (blank(phone))
			return o("flag", false);
		String code = String.valueOf(10000 + random.nextInt(90000));
		table("codes").removeIf(r -> phone.equals(r.get("phone")));
		table("codes").add(o("phone", phone, "code", code, "time", now()));
		return o("flag", true, "yanz", code);
	}

	private Object newPassword(Map<String, String> p) {
		Map<String, Object> u = find("users", "phone", p.get("info"));
		if (u == null || blank(p.get("pwass")))
			return o("flag", false);
		u.put("password", p.get("pwass"));
		return o("flag", true);
	}

	private Object registerAreas() {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> st : table("stations"))
			list.add(o("id", st.get("id"), "name", st.get("name"), "zoningcommunity", communities(st)));
		return list;
	}

	private List<Object> communities(Map<String, Object> st) {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> c : rows(st.get("communities")))
			list.add(o("id", c.get("id"), "name", c.get("name")));
		return list;
	}

	private Object register(Map<String, String> p) {
		if (find("users", "account", p.get("accout")) != null)
			return o("flag", false, "msg", 1);
		Map<String, Object> c = community(p.get("zcid"));
		if (blank(p.get("accout")) || blank(p.get("pwass")) || c == null || !s(c.get("zid")).equals(p.get("zid")))
			return o("flag", false, "msg", 0);
		if (find("users", "phone", p.get("phones")) != null)
			return o("flag", false, "msg", 2);
		Map<String, Object> u = o("id", nextId("users"), "account", p.get("accout"), "password", p.get("pwass"),
				"name", p.getOrDefault("nice", ""), "openid", "", "phone", p.getOrDefault("phones", ""),
				"statetype", 1L, "vuid", num(p.get("vuid"), 4), "xjid", 0L, "zcid", num(p.get("zcid"), 0),
				"zid", num(p.get("zid"), 0), "psId", 0L, "pnumber", "", "zoningid", num(p.get("zcid"), 0),
				"ztype", 0L, "sta", "1", "cs", "", "xq", "", "send", "1", "headimg", "");
		table("users").add(u);
		return o("flag", true, "zll", zll(u));
	}

	/** The community with that id, with "zid" (its station's id) and "zname" added to a copy. */
	private Map<String, Object> community(String id) {
		for (Map<String, Object> st : table("stations"))
			for (Map<String, Object> c : rows(st.get("communities")))
				if (s(c.get("id")).equals(id)) {
					Map<String, Object> r = new LinkedHashMap<>(c);
					r.put("zid", st.get("id"));
					r.put("zname", st.get("name"));
					return r;
				}
		return null;
	}

	private Object stationTree(Map<String, String> p) {
		List<Object> ll = new ArrayList<>();
		for (Map<String, Object> st : table("stations")) {
			List<Object> all = new ArrayList<>();
			for (Map<String, Object> c : rows(st.get("communities")))
				all.add(o("id", c.get("id"), "name", c.get("name"), "remark", st.get("name")));
			ll.add(o("cll", o("stationhouse", st.get("name"), "id", st.get("id")), "mll", o("all", all)));
		}
		Map<String, Object> r = o("flag", true, "ll", ll);
		// The detachment group is shown to the police side (police, auxiliaries, civil staff, detachment).
		if (!table("detachments").isEmpty() && List.of("0", "2", "3", "4").contains(p.getOrDefault("statetype", "")))
			r.put("z", table("detachments").get(0));
		return r;
	}

	private Object changeCommunity(Map<String, String> p) {
		Map<String, Object> u = find("users", "id", p.get("info"));
		Map<String, Object> c = community(p.get("zcid"));
		if (u == null || c == null || !s(c.get("zid")).equals(p.get("pid")))
			return o("flag", false);
		u.put("zid", c.get("zid"));
		u.put("zcid", c.get("id"));
		u.put("zoningid", c.get("id"));
		return o("flag", true);
	}

	private Object version(Map<String, String> p) {
		Map<String, Object> v = find("version", "vertype", p.getOrDefault("vertype", "0"));
		if (v == null)
			return o("flag", false);
		return o("flag", true, "vername", v.get("vername"), "weburl", v.get("weburl"));
	}

	// ---------------------------------------------------------------- news and images

	private Object newsBanner() {
		List<Object> urls = new ArrayList<>();
		for (Map<String, Object> b : where("banners", "type", "app"))
			urls.add(BASE + b.get("img"));
		return o("flag", !urls.isEmpty(), "rjson", urls);
	}

	private Object banner(Map<String, String> p) {
		List<Object> rll = new ArrayList<>();
		for (Map<String, Object> b : where("banners", "type", p.get("type")))
			rll.add(o("imgurl", b.get("img")));
		return o("flag", !rll.isEmpty(), "rll", rll);
	}

	private Object newsList(String name) {
		List<Map<String, Object>> list = new ArrayList<>(table(name));
		list.sort((a, b) -> s(b.get("time")).compareTo(s(a.get("time"))));
		List<Object> nall = new ArrayList<>();
		for (Map<String, Object> n : list)
			nall.add(o("id", s(n.get("id")), "title", n.get("title"), "time", n.get("time"), "zhaiyao",
					n.get("zhaiyao"), "path", BASE + n.get("img")));
		return o("flag", !nall.isEmpty(), "nall", nall);
	}

	private Object newsOne(String name, Map<String, String> p) {
		Map<String, Object> n = find(name, "id", p.get("newsid"));
		if (n == null)
			return o("flag", false);
		return o("flag", true, "oall", List.of(o("title", n.get("title"), "time", n.get("time"), "content", n.get("content"))));
	}

	private Object gallery(Map<String, String> p) {
		if (blank(p.get("id"))) {
			List<Object> pall = new ArrayList<>();
			for (Map<String, Object> a : page(table("albums"), p))
				pall.add(o("id", a.get("id"), "imgs", BASE + rows(a.get("images")).get(0).get("img")));
			return o("flag", !pall.isEmpty(), "pall", pall);
		}
		Map<String, Object> a = find("albums", "id", p.get("id"));
		if (a == null)
			return o("flag", false);
		List<Object> oall = new ArrayList<>();
		for (Map<String, Object> i : page(rows(a.get("images")), p))
			oall.add(o("title", i.get("title"), "cim", BASE + i.get("img")));
		return o("flag", !oall.isEmpty(), "oall", oall);
	}

	private Object districtStations() {
		List<Object> ja = new ArrayList<>();
		for (Map<String, Object> st : table("stations"))
			ja.add(o("name", st.get("name"), "address", st.get("address"), "num", stationOfficers(st).size(),
					"path", BASE + st.get("img")));
		return o("flag", true, "ja", ja);
	}

	private List<Map<String, Object>> stationOfficers(Map<String, Object> st) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> c : rows(st.get("communities")))
			list.addAll(where("officers", "zcid", s(c.get("id"))));
		return list;
	}

	private Object suggest(Map<String, String> p) {
		if (blank(p.get("content")))
			return o("flag", false);
		table("suggestions").add(o("id", nextId("suggestions"), "vuid", p.get("vuid"), "rename", p.get("rename"),
				"rphone", p.get("rphone"), "content", p.get("content"), "idcard", p.get("idcard"), "time", now()));
		return o("flag", true);
	}

	// ---------------------------------------------------------------- forum

	private Object officers(Map<String, String> p) {
		List<Map<String, Object>> list = !blank(p.get("zcid")) ? where("officers", "zcid", p.get("zcid"))
				: !blank(p.get("zd")) ? where("officers", "zd", p.get("zd")) : new ArrayList<>();
		List<Object> ll = new ArrayList<>();
		for (Map<String, Object> m : list)
			ll.add(o("ml", o("name", m.get("name"), "phone", m.get("phone"), "headimg", m.get("headimg"), "infoid", m.get("id"))));
		return o("flag", !ll.isEmpty(), "ll", ll);
	}

	private Object stationPicker() {
		List<Object> z = new ArrayList<>();
		for (Map<String, Object> st : table("stations"))
			z.add(o("name", st.get("name"), "id", st.get("id")));
		return o("falg", !z.isEmpty(), "z", z);
	}

	/** A post's value: its own, else its author's (users row of "info"). */
	private Object pv(Map<String, Object> post, String key) {
		if (post.containsKey(key))
			return post.get(key);
		Map<String, Object> u = find("users", "id", s(post.get("info")));
		return u == null ? null : u.get(key);
	}

	private Object posts(Map<String, String> p) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> post : table("posts")) {
			String zjob = s(post.get("zjob"));
			if (!blank(p.get("zjob")) && !zjob.equals(p.get("zjob")))
				continue;
			if (!blank(p.get("xq")) && !List.of(p.get("xq").split(", ")).contains(zjob))
				continue;
			if (p.containsKey("pcid") && p.get("pcid").matches("-?\\d+") && !s(pv(post, "zid")).equals(p.get("pcid")))
				continue;
			if (!blank(p.get("myid")) && !s(pv(post, "statetype")).equals(p.get("myid")))
				continue;
			if (!blank(p.get("cs")) && !s(pv(post, "cs")).equals(p.get("cs")))
				continue;
			if (p.containsKey("zcid") && !s(pv(post, "zcid")).equals(p.get("zcid")))
				continue;
			list.add(post);
		}
		if (list.isEmpty())
			return o("flag", false);
		list.sort((a, b) -> Long.compare(num(s(b.get("id")), 0), num(s(a.get("id")), 0)));
		List<Object> mlls = new ArrayList<>();
		for (Map<String, Object> post : page(list, p))
			mlls.add(mlls(post, p.getOrDefault("info", "")));
		return o("flag", true, "mlls", mlls);
	}

	private Map<String, Object> mlls(Map<String, Object> post, String info) {
		String id = s(post.get("id"));
		Map<String, Object> author = find("users", "id", s(post.get("info")));
		Map<String, Object> c = community(s(pv(post, "zcid")));
		List<Map<String, Object>> comments = where("comments", "pid", id);
		Map<String, Object> pp = o("id", post.get("id"), "name", author == null ? post.get("name") : author.get("name"),
				"content", post.get("content"), "imgpath", author == null ? "" : author.get("headimg"),
				"talkingtime", post.get("talkingtime"), "zoname", c == null ? "" : c.get("name"),
				"statetype", pv(post, "statetype"), "commentnum", comments.size());
		List<Object> img = new ArrayList<>();
		for (Object path : (List<?>) post.get("imgs"))
			img.add(o("imgpath", path));
		List<Object> r = new ArrayList<>();
		for (Map<String, Object> top : comments) {
			if (!s(top.get("fid")).equals("0"))
				continue;
			List<Object> hll = new ArrayList<>();
			for (Map<String, Object> re : comments) {
				if (s(re.get("fid")).equals("0") || !s(root(re).get("id")).equals(s(top.get("id"))))
					continue;
				Map<String, Object> to = find("comments", "id", s(re.get("fid")));
				hll.add(o("content", re.get("content"), "id", re.get("id"), "rname", userName(to == null ? null : to.get("infoid")),
						"talkingtime", re.get("talkingtime"), "zname", userName(re.get("infoid"))));
			}
			r.add(o("tll", o("content", top.get("content"), "id", top.get("id"), "talkingtime", top.get("talkingtime"),
					"zname", userName(top.get("infoid"))), "hll", hll));
		}
		boolean liked = false;
		for (Map<String, Object> l : table("likes"))
			liked |= s(l.get("pid")).equals(id) && s(l.get("info")).equals(info);
		return o("p", pp, "img", img, "r", r, "isPraise", liked ? "1" : "0");
	}

	/** The top-level comment a reply belongs to. */
	private Map<String, Object> root(Map<String, Object> c) {
		while (!s(c.get("fid")).equals("0")) {
			Map<String, Object> up = find("comments", "id", s(c.get("fid")));
			if (up == null)
				break;
			c = up;
		}
		return c;
	}

	private String userName(Object id) {
		Map<String, Object> u = find("users", "id", s(id));
		return u == null ? "" : s(u.get("name"));
	}

	private Object like(Map<String, String> p) {
		if (find("posts", "id", p.get("id")) == null || find("users", "id", p.get("info")) == null)
			return o("flag", false, "msg", "点赞失败");
		for (Map<String, Object> l : table("likes"))
			if (s(l.get("pid")).equals(p.get("id")) && s(l.get("info")).equals(p.get("info")))
				return o("flag", false, "msg", "您已经赞过了");
		table("likes").add(o("pid", num(p.get("id"), 0), "info", num(p.get("info"), 0)));
		return o("flag", true, "msg", "点赞成功");
	}

	private Object comment(Map<String, String> p) {
		String fid = blank(p.get("fid")) ? "0" : p.get("fid");
		if (find("posts", "id", p.get("pid")) == null || (!fid.equals("0") && find("comments", "id", fid) == null))
			return o("flag", false);
		table("comments").add(o("id", nextId("comments"), "pid", num(p.get("pid"), 0), "fid", num(fid, 0),
				"infoid", num(p.get("infoid"), 0), "infotype", p.get("infotype"), "zcid", p.get("zcid"),
				"content", p.getOrDefault("content", ""), "talkingtime", now()));
		return o("flag", true);
	}

	private Object deletePost(Map<String, String> p) {
		String pid = p.getOrDefault("pid", "");
		boolean removed = table("posts").removeIf(r -> s(r.get("id")).equals(pid));
		if (removed) {
			table("comments").removeIf(r -> s(r.get("pid")).equals(pid));
			table("likes").removeIf(r -> s(r.get("pid")).equals(pid));
		}
		return o("issuc", removed);
	}

	private Object addPost(Map<String, String> p) {
		Map<String, Object> u = find("users", "id", p.get("info"));
		if (u == null)
			return o("flag", false);
		long id = nextId("posts");
		List<Object> imgs = new ArrayList<>();
		for (String k : new String[] { "photo1", "photo2", "photo3" }) {
			String b64 = p.get(k);
			if (blank(b64))
				continue;
			String path = "upload/post/" + id + "_" + (imgs.size() + 1) + ".png";
			photos.put("/" + path, Base64.getMimeDecoder().decode(b64));
			imgs.add(path);
		}
		String zid = find("stations", "id", p.get("zid")) != null ? p.get("zid") : s(u.get("zid"));
		String zjob = "-1".equals(p.get("zjob")) ? "" : p.getOrDefault("zjob", "");
		table("posts").add(o("id", id, "info", u.get("id"), "content", p.getOrDefault("txt", ""),
				"talkingtime", now(), "zjob", zjob, "cs", p.getOrDefault("cs", ""), "send", p.get("send"),
				"statetype", num(p.get("Infoid"), num(s(u.get("statetype")), 1)), "zid", num(zid, 0),
				"zcid", num(p.get("zcid"), 0), "imgs", imgs));
		return o("flag", true, "id", id);
	}

	// messages: rows {id, citizenid, policeid (officer id), from "c"|"p", content, ltime, read, zpid}

	private Object unread(Map<String, String> p) {
		boolean police = "0".equals(p.get("type"));
		String key = police ? "policeid" : "citizenid";
		String who = police ? p.get("psId") : p.get("did");
		int n = 0;
		for (Map<String, Object> m : table("messages"))
			if (s(m.get(key)).equals(who) && s(m.get("from")).equals(police ? "c" : "p") && !Boolean.TRUE.equals(m.get("read")))
				n++;
		return o("flag", true, "num", n);
	}

	/** The officer id of a police user, else the id as sent. */
	private String officerOf(String userId) {
		Map<String, Object> u = find("users", "id", userId);
		return u == null ? "" : s(u.get("psId"));
	}

	private Object threads(Map<String, String> p) {
		boolean police = "0".equals(p.get("type"));
		String me = police ? officerOf(p.get("did")) : p.getOrDefault("did", "");
		Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
		List<Map<String, Object>> msgs = new ArrayList<>(table("messages"));
		msgs.sort((a, b) -> s(b.get("ltime")).compareTo(s(a.get("ltime"))));
		for (Map<String, Object> m : msgs) {
			if (!s(m.get(police ? "policeid" : "citizenid")).equals(me))
				continue;
			String key = s(m.get("citizenid")) + "/" + s(m.get("policeid"));
			Map<String, Object> row = rows.get(key);
			if (row == null) {
				Map<String, Object> other = police ? find("users", "id", s(m.get("citizenid")))
						: find("officers", "id", s(m.get("policeid")));
				row = o("citizenid", m.get("citizenid"), "name", other == null ? "" : other.get("name"),
						"policeid", m.get("policeid"), "sta", "n",
						"statetype", police ? (other == null ? 1L : other.get("statetype")) : 0L);
				rows.put(key, row);
			}
			if (s(m.get("from")).equals(police ? "c" : "p") && !Boolean.TRUE.equals(m.get("read")))
				row.put("sta", "y");
		}
		return o("flag", !rows.isEmpty(), "rjson", new ArrayList<>(rows.values()));
	}

	private Object thread(Map<String, String> p) {
		boolean police = "0".equals(p.get("type"));
		String did = p.getOrDefault("did", ""), psId = p.getOrDefault("psId", "");
		if (!police)
			openThread.put(did, psId);
		List<Map<String, Object>> msgs = new ArrayList<>();
		for (Map<String, Object> m : table("messages"))
			if (s(m.get("citizenid")).equals(did) && s(m.get("policeid")).equals(psId))
				msgs.add(m);
		if (msgs.isEmpty())
			return o("flag", false);
		msgs.sort((a, b) -> Long.compare(num(s(b.get("id")), 0), num(s(a.get("id")), 0)));
		List<Object> rjson = new ArrayList<>();
		for (Map<String, Object> m : page(msgs, p)) {
			if (s(m.get("from")).equals(police ? "c" : "p"))
				m.put("read", true);
			Map<String, Object> sender = s(m.get("from")).equals("p") ? find("officers", "id", psId) : find("users", "id", did);
			Map<String, Object> c = community(s(m.get("zpid")));
			rjson.add(o("citizenid", m.get("citizenid"), "content", m.get("content"), "id", m.get("id"),
					"ltime", m.get("ltime"), "name", sender == null ? "" : sender.get("name"), "policeid", m.get("policeid"),
					"zname", c == null ? "" : c.get("name")));
		}
		return o("flag", true, "rjson", rjson);
	}

	private Object addMessage(Map<String, String> p) {
		Map<String, Object> sender = find("users", "id", p.get("did"));
		if (sender == null || blank(p.get("conent")))
			return o("flag", false);
		String citizen, police, from;
		if (s(sender.get("statetype")).equals("0")) {
			from = "p";
			police = s(sender.get("psId"));
			citizen = p.getOrDefault("psId", "");
			if (find("users", "id", citizen) == null)
				return o("flag", false);
		} else {
			from = "c";
			citizen = s(sender.get("id"));
			police = p.getOrDefault("psId", "");
			// The thread screen sends the citizen's own id as psId: the officer is the one of the
			// thread this citizen opened last.
			if (find("officers", "id", police) == null || police.equals(citizen))
				police = openThread.getOrDefault(citizen, "");
			if (find("officers", "id", police) == null)
				return o("flag", false);
		}
		table("messages").add(o("id", nextId("messages"), "citizenid", num(citizen, 0), "policeid", num(police, 0),
				"from", from, "content", p.get("conent"), "ltime", now(), "read", false, "zpid", p.get("zpid")));
		return o("flag", true);
	}

	private Object report(Map<String, String> p) {
		if (blank(p.get("content")))
			return o("flag", false);
		table("reports").add(o("id", nextId("reports"), "vuid", p.get("vuid"), "info", p.get("id"), "zpid", p.get("zpid"),
				"content", p.get("content"), "time", now()));
		return o("flag", true);
	}

	// ---------------------------------------------------------------- alarm

	private Object callStations() {
		List<Object> rjson = new ArrayList<>();
		for (Map<String, Object> st : table("stations"))
			rjson.add(o("name", st.get("name"), "phone", st.get("phone"), "id", st.get("id")));
		return o("flag", !rjson.isEmpty(), "rjson", rjson);
	}

	private Object nearStation(Map<String, String> p) {
		double lng = dbl(p.get("jd")), lat = dbl(p.get("wd"));
		if (Double.isNaN(lng) || Double.isNaN(lat))
			return o("flag", false);
		Map<String, Object> best = null;
		double bestD = Double.MAX_VALUE;
		for (Map<String, Object> st : table("stations")) {
			double d = distance(lat, lng, dbl(st.get("lat")), dbl(st.get("lng")));
			if (d < bestD) {
				bestD = d;
				best = st;
			}
		}
		if (best == null)
			return o("flag", false);
		return o("flag", true, "near", o("name", best.get("name"), "phone", best.get("phone"), "zid", best.get("id"),
				"address", best.get("address"), "distance", Math.round(bestD)));
	}

	private Object nearCar(Map<String, String> p) {
		String sta = p.getOrDefault("sta", "");
		for (Map<String, Object> car : table("cars"))
			for (Object area : (List<?>) car.get("area"))
				if (!blank(sta) && sta.contains(s(area)))
					return o("flag", true, "name", car.get("name"), "phone", car.get("phone"), "zid", car.get("zid"));
		return o("flag", false, "msg", "附近暂无流动平台");
	}

	private Object addAlarm(Map<String, String> p) {
		Map<String, Object> u = "a".equals(p.get("m")) ? find("users", "id", p.get("info")) : null;
		table("alarms").add(o("id", nextId("alarms"), "vuid", p.get("vuid"), "zid", p.get("zid"), "sta", p.get("sta"),
				"info", p.get("info"), "lng", p.get("lng"), "lat", p.get("lat"), "type", p.get("type"), "p", p.get("p"),
				"m", p.get("m"), "name", u == null ? "群众" : u.get("name"), "time", now()));
		return o("flag", true);
	}

	private Object todayAlarms(Map<String, String> p) {
		List<Object> all = new ArrayList<>();
		for (Map<String, Object> a : where("alarms", "zid", p.get("zid")))
			if (s(a.get("time")).startsWith(today()))
				all.add(o("name", a.get("name"), "pone", a.get("p"), "sta", a.get("sta"), "type", num(s(a.get("type")), 0),
						"lat", s(a.get("lat")), "lng", s(a.get("lng"))));
		return o("flag", !all.isEmpty(), "all", all);
	}

	// ---------------------------------------------------------------- business

	private Object guides(Map<String, String> p) {
		List<Map<String, Object>> list = blank(p.get("ida")) ? table("guides") : where("guides", "id", p.get("ida"));
		List<Object> tll = new ArrayList<>();
		for (Map<String, Object> g : list)
			tll.add(o("id", g.get("id"), "ti", g.get("ti"), "con", g.get("con"), "tim", g.get("tim")));
		return o("flag", !tll.isEmpty(), "tll", tll);
	}

	private Object applications(Map<String, String> p) {
		List<Object> out = new ArrayList<>();
		for (String kind : new String[] { "0", "1", "2" }) {
			List<Object> rjsons = new ArrayList<>();
			for (Map<String, Object> a : where("applications", "info", p.get("info")))
				if (s(a.get("kind")).equals(kind))
					rjsons.add(o("shenqintime", a.get("shenqintime"), "rjson", a.get("steps")));
			out.add(o("fg", !rjsons.isEmpty(), "sta", kind, "rjsons", rjsons));
		}
		return out;
	}

	private Object violations(Map<String, String> p) {
		String hphm = p.getOrDefault("hphm", "").toUpperCase(), classno = p.getOrDefault("classno", "");
		for (Map<String, Object> v : table("vehicles")) {
			if (blank(hphm) || !s(v.get("plate")).toUpperCase().endsWith(hphm) || !s(v.get("frame")).equalsIgnoreCase(classno))
				continue;
			long score = 0, money = 0;
			List<Object> historys = new ArrayList<>();
			for (Map<String, Object> w : rows(v.get("violations"))) {
				score += num(s(w.get("fen")), 0);
				money += num(s(w.get("money")), 0);
				historys.add(o("date", w.get("date"), "status", w.get("status"), "area", w.get("area"), "info", w.get("info"),
						"fen", s(w.get("fen")), "money", s(w.get("money"))));
			}
			return o("falg", 1, "count", String.valueOf(historys.size()), "score", String.valueOf(score),
					"money", String.valueOf(money), "historys", historys);
		}
		return o("falg", 0, "msg", "没有查询到该车辆的信息，请核对车牌号和车架号");
	}

	// ---------------------------------------------------------------- patrol

	private List<Map<String, Object>> userPoints(String userId) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> pt : table("points"))
			for (Object u : (List<?>) pt.get("users"))
				if (s(u).equals(userId))
					list.add(pt);
		return list;
	}

	private List<Map<String, Object>> byDistance(List<Map<String, Object>> list, Map<String, String> p) {
		double lat = dbl(p.get("lat")), lng = dbl(p.get("lng"));
		if (!Double.isNaN(lat) && !Double.isNaN(lng))
			list.sort((a, b) -> Double.compare(distance(lat, lng, dbl(a.get("lat")), dbl(a.get("lng"))),
					distance(lat, lng, dbl(b.get("lat")), dbl(b.get("lng")))));
		return list;
	}

	/** Today's duty shift of a user (by pnumber), or null. */
	private Map<String, Object> todayShift(Map<String, Object> u) {
		if (u == null || blank(s(u.get("pnumber"))))
			return null;
		for (Map<String, Object> sh : where("shifts", "pnumber", s(u.get("pnumber"))))
			if (s(sh.get("workshift")).startsWith(today()))
				return sh;
		return null;
	}

	/** PoliceCheckActivity: state 1 with the user's points (listmap), 3 without a shift today, 0 unknown user. */
	private Object checkPoints(Map<String, String> p) {
		Map<String, Object> u = find("users", "id", p.get("policeId"));
		if (u == null)
			return o("state", 0);
		if (todayShift(u) == null)
			return o("state", 3);
		List<Object> listmap = new ArrayList<>();
		for (Map<String, Object> pt : byDistance(userPoints(s(u.get("id"))), p))
			listmap.add(o("startTime", today() + " " + pt.get("start"), "endTime", today() + " " + pt.get("end"),
					"lng", pt.get("lng"), "lat", pt.get("lat"), "pointname", pt.get("name"), "rangelong", pt.get("range"),
					"zid", pt.get("id")));
		return o("state", 1, "listmap", listmap);
	}

	/** XunluoPointsActivity (statetype 1, 2, 6): state 0 with the user's points (json), 1 without. */
	private Object myPoints(Map<String, String> p) {
		List<Object> json = new ArrayList<>();
		for (Map<String, Object> pt : byDistance(userPoints(p.getOrDefault("policeId", "")), p))
			json.add(o("id", s(pt.get("id")), "pointId", s(pt.get("id")), "rangelong", s(pt.get("range")),
					"coordinate", GSON.toJson(o("lat", s(pt.get("lat")), "lng", s(pt.get("lng")))),
					"pointname", pt.get("name"), "attendance", s(pt.get("attendance"))));
		return o("state", json.isEmpty() ? 1 : 0, "json", json);
	}

	/** XunluoPointsActivity (statetype 0, 3, 4, 5): the unit's points (json), state 0, or 1 without. */
	private Object unitPoints(Map<String, String> p) {
		List<Object> json = new ArrayList<>();
		for (Map<String, Object> pt : byDistance(where("points", "vuid", p.get("vuid")), p))
			json.add(o("id", s(pt.get("id")), "rangLong", s(pt.get("range")), "lat", s(pt.get("lat")), "lng", s(pt.get("lng")),
					"pointName", pt.get("name")));
		return o("state", json.isEmpty() ? 1 : 0, "json", json);
	}

	/** MyLocationActivity: the unit's points, all of them (police) or those within 5 km of lng/lat. */
	private Object mapPoints(Map<String, String> p, boolean near) {
		List<Object> json = new ArrayList<>();
		for (Map<String, Object> pt : where("points", "vuid", p.get("vuid"))) {
			if (near && !(distance(dbl(p.get("lat")), dbl(p.get("lng")), dbl(pt.get("lat")), dbl(pt.get("lng"))) <= 5000))
				continue;
			json.add(o("pointName", pt.get("name"), "lat", s(pt.get("lat")), "lng", s(pt.get("lng"))));
		}
		return o("state", json.isEmpty() ? 1 : 0, "json", json);
	}

	private boolean signedToday(String user, String point) {
		for (Map<String, Object> r : table("signins"))
			if (s(r.get("user")).equals(user) && s(r.get("point")).equals(point) && s(r.get("time")).startsWith(today())
					&& !"report".equals(r.get("kind")))
				return true;
		return false;
	}

	/**
	 * PoliceCheckActivity (sends "state"): 1 signed in, 2 already signed in today, 0 failed.
	 * XunluoPointsActivity: 0 done, 1 failed, 2 already signed in today, 3 bad position; zid "0" with
	 * attendance "1" is a position report.
	 */
	private Object signIn(Map<String, String> p) {
		boolean check = p.containsKey("state");
		double lat = dbl(p.get("lat")), lng = dbl(p.get("lng"));
		String user = p.getOrDefault("policeId", "");
		Map<String, Object> pt = find("points", "id", p.get("zid"));
		if (Double.isNaN(lat) || Double.isNaN(lng))
			return o("state", check ? 0 : 3);
		if (!check && "0".equals(p.get("zid"))) {
			table("signins").add(o("id", nextId("signins"), "kind", "report", "user", user, "point", "0", "lat", lat,
					"lng", lng, "time", now()));
			return o("state", 0);
		}
		if (pt == null || (check && find("users", "id", user) == null)
				|| distance(lat, lng, dbl(pt.get("lat")), dbl(pt.get("lng"))) > dbl(pt.get("range")))
			return o("state", check ? 0 : 1);
		if (signedToday(user, s(pt.get("id"))))
			return o("state", 2);
		table("signins").add(o("id", nextId("signins"), "kind", check ? "check" : "xunluo", "user", user,
				"point", pt.get("id"), "mark", p.get("mark"), "attendance", p.get("attendance"), "lat", lat, "lng", lng,
				"time", now()));
		return o("state", check ? 1 : 0);
	}

	/** End of duty: 5 before the end of today's shift, 4 after (recorded), 0 without a shift. */
	private Object endDuty(Map<String, String> p) {
		Map<String, Object> u = find("users", "id", p.get("policeId"));
		Map<String, Object> sh = todayShift(u);
		if (sh == null)
			return o("state", 0);
		if (now().compareTo(s(sh.get("closingtime"))) < 0)
			return o("state", 5);
		table("signins").add(o("id", nextId("signins"), "kind", "end", "user", s(u.get("id")), "point", "0",
				"lat", dbl(p.get("lat")), "lng", dbl(p.get("lng")), "time", now()));
		return o("state", 4);
	}

	private Object shifts(Map<String, String> p) {
		if (blank(p.get("pnumber")))
			return o("flag", false);
		List<Object> rjson = new ArrayList<>();
		for (Map<String, Object> sh : where("shifts", "pnumber", p.get("pnumber")))
			rjson.add(o("id", sh.get("id"), "workshift", sh.get("workshift"), "closingtime", sh.get("closingtime"),
					"timeslot", sh.get("timeslot")));
		return o("flag", !rjson.isEmpty(), "rjson", rjson);
	}

	/** The user's patrol area: the user's points (or station) as rows, the first point's range as radius. */
	private Object patrolLine(Map<String, String> p) {
		Map<String, Object> u = find("users", "id", p.get("info"));
		if (u == null)
			return o("flag", false);
		List<Object> rowsOut = new ArrayList<>();
		List<Map<String, Object>> pts = userPoints(s(u.get("id")));
		for (Map<String, Object> pt : pts)
			rowsOut.add(o("lat", pt.get("lat"), "lng", pt.get("lng")));
		Map<String, Object> st = find("stations", "id", s(u.get("zid")));
		if (rowsOut.isEmpty() && st != null)
			rowsOut.add(o("lat", st.get("lat"), "lng", st.get("lng")));
		return o("flag", true, "pnumber", u.get("pnumber"), "radius", pts.isEmpty() ? "500" : s(pts.get(0).get("range")),
				"psId", u.get("psId"), "zid", u.get("zid"), "zoningid", u.get("zoningid"), "ztype", u.get("ztype"),
				"rows", rowsOut);
	}

	private Object startRecord(Map<String, String> p) {
		long rid = nextId("records");
		Map<String, Object> r = o("id", rid, "time", now());
		r.putAll(p);
		table("records").add(r);
		return o("flag", true, "rid", rid);
	}

	private Object recordPoint(Map<String, String> p) {
		if (find("records", "id", p.get("entid")) == null || Double.isNaN(dbl(p.get("lat"))) || Double.isNaN(dbl(p.get("lng"))))
			return o("flag", false);
		table("recordpoints").add(o("entid", num(p.get("entid"), 0), "lat", dbl(p.get("lat")), "lng", dbl(p.get("lng")),
				"rlong", p.get("rlong"), "time", now()));
		return o("flag", true);
	}

	private Object endRecord(Map<String, String> p) {
		Map<String, Object> data;
		try {
			data = GSON.fromJson(p.getOrDefault("rjson", ""), new TypeToken<Map<String, Object>>() {
			}.getType());
		} catch (RuntimeException e) {
			data = null;
		}
		Map<String, Object> r = data == null ? null : find("records", "id", s(data.get("entid")));
		if (r == null)
			return o("issuc", false);
		r.put("end", data);
		r.put("endtime", now());
		return o("issuc", true);
	}

	// ---------------------------------------------------------------- pages, images, APK

	private String html(String path) {
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>");
		if (path.equals("/home/newsPart/zoing.jsp")) {
			b.append("辖区派出所</title></head><body><h3>辖区派出所</h3><ul>");
			for (Map<String, Object> st : table("stations")) {
				b.append("<li><b>").append(st.get("name")).append("</b><br>地址：").append(st.get("address"))
						.append("<br>电话：").append(st.get("phone")).append("<br>辖区社区：");
				for (Map<String, Object> c : rows(st.get("communities")))
					b.append(c.get("name")).append(' ');
				b.append("</li>");
			}
			return b.append("</ul></body></html>").toString();
		}
		String page = path.substring(path.lastIndexOf('/') + 1).replace(".jsp", "");
		Map<String, Object> k = find("kinds", "page", page);
		if (k == null)
			return b.append("无此页面</title></head><body>无此页面</body></html>").toString();
		b.append(k.get("name")).append("</title></head><body><h3>").append(k.get("name")).append("</h3><form>");
		for (Object f : (List<?>) k.get("fields"))
			b.append("<p>").append(f).append("：<input type=\"text\" name=\"").append(f).append("\"></p>");
		return b.append("<p><input type=\"submit\" value=\"提交申请\"></p></form></body></html>").toString();
	}

	private static byte[] png(String path) throws IOException {
		int h = path.hashCode();
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(h & 0xffffff));
		g.fillRect(0, 0, 64, 48);
		g.setColor(new Color(~h & 0xffffff));
		g.fillRect(16, 12, 32, 24);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static byte[] apk() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("placeholder.txt"));
			zip.write("update APK placeholder of the backend stand-in".getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- helpers

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> rows(Object list) {
		return list == null ? new ArrayList<>() : (List<Map<String, Object>>) list;
	}

	private Map<String, Object> find(String table, String key, String value) {
		for (Map<String, Object> r : table(table))
			if (value != null && s(r.get(key)).equals(value))
				return r;
		return null;
	}

	private List<Map<String, Object>> where(String table, String key, String value) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> r : table(table))
			if (value != null && s(r.get(key)).equals(value))
				list.add(r);
		return list;
	}

	private long nextId(String table) {
		long max = 0;
		for (Map<String, Object> r : table(table))
			max = Math.max(max, num(s(r.get("id")), 0));
		return max + 1;
	}

	/** The page "page" (from 1) of "rows" rows; all rows without those params. */
	private static <T> List<T> page(List<T> list, Map<String, String> p) {
		long page = num(p.get("page"), 1), rows = num(p.get("rows"), list.size());
		int from = (int) Math.min(list.size(), Math.max(0, (page - 1) * rows));
		return new ArrayList<>(list.subList(from, (int) Math.min(list.size(), from + rows)));
	}

	static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** A value as text; whole numbers without ".0". */
	static String s(Object v) {
		if (v == null)
			return "";
		if (v instanceof Double && (Double) v == Math.rint((Double) v) && !((Double) v).isInfinite())
			return String.valueOf(((Double) v).longValue());
		return v.toString();
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static long num(String s, long def) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	static double dbl(Object v) {
		try {
			return Double.parseDouble(s(v).trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
