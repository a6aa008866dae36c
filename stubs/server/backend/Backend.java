/*
 * Stand-in for the app's backend at Urls.url, which can't be had here: a small HTTP server (the JDK's
 * com.sun.net.httpserver) that answers the 25 endpoints of Urls from the data in data.json beside this
 * file, keeps accounts, tokens, verify codes, favourites and top orders in memory, and serves plain
 * one-colour placeholder images under /img/. The token comes in the request header "token". A verify
 * code (the SMS) is printed on the console and written to <propertygang.sms>/<mobile>.txt. Payment is
 * billing: nothing here confirms one.
 */
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class Backend implements HttpHandler {

	static final String DATA = "stubs/server/backend/data.json";
	static final Charset UTF8 = Charset.forName("UTF-8"), LATIN1 = Charset.forName("ISO-8859-1");
	static final String[] HOUSE_TYPE = {"", "普通住宅", "公寓", "别墅", "平房", "四合院", "其他"};
	static final String[] DIRECTION = {"", "东", "南", "西", "北", "南北", "东西", "东南", "东北", "西南", "西北"};
	static final String[] DECORATE = {"", "毛坯", "简装", "中等装修", "精装修", "豪华装修"};
	static final String[] RENT_TYPE = {"", "合租", "整租"};

	private static HttpServer server;
	// Kept across stop and start: a server keeps its accounts and sessions while a phone is offline.
	private static Backend state;

	/** Starts the server on localhost:port (once). */
	public static synchronized void start(int port) throws IOException {
		if (server != null) return;
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", state == null ? state = new Backend() : state);
		server.start();
		System.out.println("Backend stand-in on http://localhost:" + port);
	}

	public static synchronized void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	/** Runs the stand-in alone; port from -Dstub.port (default 18080). */
	public static void main(String[] args) throws IOException {
		start(Integer.getInteger("stub.port", 18080));
	}

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Random random = new Random();
	// id -> city or area (areas carry preid)
	private final Map<String, JsonObject> places = new LinkedHashMap<String, JsonObject>();
	private final Map<String, JsonObject> comus = new LinkedHashMap<String, JsonObject>();
	private final Map<String, JsonObject> wuyes = new LinkedHashMap<String, JsonObject>();
	private final List<JsonObject> fangs = new ArrayList<JsonObject>();
	private final List<JsonObject> users = new ArrayList<JsonObject>();
	private final Map<String, JsonObject> tokens = new HashMap<String, JsonObject>();
	private final Map<String, String> codes = new HashMap<String, String>();
	// "uid,fang_type,fang_id", oldest first
	private final List<String> favors = new ArrayList<String>();
	private final List<JsonObject> orders = new ArrayList<JsonObject>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final JsonObject db;

	Backend() throws IOException {
		InputStreamReader in = new InputStreamReader(new FileInputStream(DATA), UTF8);
		try {
			db = JsonParser.parseReader(in).getAsJsonObject();
		} finally {
			in.close();
		}
		JsonObject defaults = db.getAsJsonObject("defaults");
		for (JsonObject o : list("cities")) places.put(s(o, "id"), o);
		for (JsonObject o : list("areas")) places.put(s(o, "id"), o);
		for (JsonObject o : list("wuye")) wuyes.put(s(o, "wid"), o);
		for (JsonObject o : list("comus")) comus.put(s(o, "id"), merge(defaults, "comu", o));
		for (JsonObject o : list("fangs")) fangs.add(merge(defaults, "fang", merge(defaults, s(o, "type"), o)));
		users.addAll(list("users"));
	}

	private List<JsonObject> list(String name) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : db.getAsJsonArray(name)) l.add(e.getAsJsonObject());
		return l;
	}

	/** The defaults named, overridden by o's own fields. */
	private static JsonObject merge(JsonObject defaults, String name, JsonObject o) {
		JsonObject r = defaults.has(name) ? defaults.getAsJsonObject(name).deepCopy() : new JsonObject();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) r.add(e.getKey(), e.getValue());
		return r;
	}

	static String s(JsonObject o, String k) {
		return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
	}

	static double n(JsonObject o, String k) {
		try {
			return Double.parseDouble(s(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 5.0 -> "5", 4.5 -> "4.5". */
	static String num(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
	}

	/** A JSON object of name/value pairs. */
	private JsonObject o(Object... kv) {
		JsonObject r = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) r.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
		return r;
	}

	private JsonObject ok(Object data) {
		return o("code", "100000", "msg", "成功", "data", data);
	}

	private JsonObject fail(String msg) {
		return o("code", "100001", "msg", msg);
	}

	private JsonObject relogin() {
		return o("code", "200011", "msg", "登录失效，请重新登录");
	}

	/** One request: its query and form parameters, uploaded files, the token's user. */
	static class Req {
		String path, base, token;
		Map<String, String> p = new HashMap<String, String>();
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		JsonObject user;

		String p(String k) {
			return p.containsKey(k) ? p.get(k) : "";
		}

		int i(String k, int d) {
			try {
				return Integer.parseInt(p(k));
			} catch (NumberFormatException e) {
				return d;
			}
		}
	}

	// The default executor runs one exchange at a time, so the state needs no locks.
	public void handle(HttpExchange ex) throws IOException {
		try {
			Req r = new Req();
			r.path = ex.getRequestURI().getPath();
			r.base = "http://" + ex.getRequestHeaders().getFirst("Host");
			r.token = ex.getRequestHeaders().getFirst("token");
			r.user = r.token == null ? null : tokens.get(r.token);
			form(ex.getRequestURI().getRawQuery(), r.p);
			body(ex, r);
			String type = "application/json; charset=utf-8";
			byte[] out;
			if (r.path.startsWith("/img/")) {
				out = image(r.path.substring(5).replace(".png", ""));
				type = out.length > 1 && out[1] == 'P' ? "image/png" : "image/jpeg";
			} else if (r.path.startsWith("/page/")) {
				out = page(r.path.split("/")).getBytes(UTF8);
				type = "text/html; charset=utf-8";
			} else {
				JsonObject res = api(r);
				out = res == null ? null : gson.toJson(res).getBytes(UTF8);
			}
			if (out == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	static void form(String s, Map<String, String> into) {
		if (s == null) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i <= 0) continue;
			String v = kv.substring(i + 1);
			try {
				v = URLDecoder.decode(v, "UTF-8");
			} catch (Exception e) {
				// not encoded: kept as it came
			}
			into.put(kv.substring(0, i), v);
		}
	}

	/** Form fields, or multipart fields and files, into r. */
	static void body(HttpExchange ex, Req r) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int k; (k = in.read(b)) > 0;) buf.write(b, 0, k);
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct == null || !ct.startsWith("multipart/form-data")) {
			form(new String(buf.toByteArray(), UTF8), r.p);
			return;
		}
		String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
		Pattern name = Pattern.compile(" name=\"([^\"]*)\"");
		for (String part : new String(buf.toByteArray(), LATIN1).split(Pattern.quote(boundary))) {
			int i = part.indexOf("\r\n\r\n");
			Matcher m = name.matcher(part);
			if (i < 0 || !m.find() || m.start() > i) continue;
			String v = part.substring(i + 4);
			byte[] bytes = (v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v).getBytes(LATIN1);
			if (part.substring(0, i).contains("filename=")) r.files.put(m.group(1), bytes);
			else r.p.put(m.group(1), new String(bytes, UTF8));
		}
	}

	private JsonObject api(Req r) {
		switch (r.path) {
		case "/account/getverifycode": return sendCode(r);
		case "/account/login": return login(r);
		case "/account/register": return register(r);
		case "/account/codechgpwd": return codeChgPwd(r);
		case "/district/getsitelist": return ok(list("cities"));
		case "/district/getnextlist": return ok(areas(r.p("cityid")));
		case "/district/getpricetemplate": return ok(db.get("prices"));
		case "/fang/getlist": return fangList(r);
		case "/fang/getdetail": return fangDetail(r);
		case "/map/getlist": return mapList(r);
		case "/main/index": return index(r);
		case "/search/get": return search(r);
		case "/xiaoqu/getlist": return comuList(r);
		case "/xiaoqu/getdetail":
			JsonObject c = comus.get(r.p("comu_id"));
			return c == null ? fail("小区不存在") : ok(comu(c, r.base));
		case "/wuye/getlist": return ok(page(wuyeIn(r.p("_district"), r.base), r, 10));
		case "/wuye/getdetail":
			JsonObject w = wuyes.get(r.p("wuye_id"));
			return w == null ? fail("物业不存在") : ok(wuye(w, r.base));
		case "/article/getlist": return articles(r);
		default:
		}
		if (!r.path.startsWith("/account/") && !r.path.startsWith("/user/") && !r.path.startsWith("/favor/")
				&& !r.path.equals("/message/getlist") && !r.path.equals("/order_top/create")) return null;
		if (r.user == null) return relogin();
		switch (r.path) {
		case "/account/logout":
			tokens.remove(r.token);
			return ok(o());
		case "/user/getinfo": return ok(user(r.user, r.base));
		case "/user/setinfo": return setInfo(r);
		case "/user/chgpwd":
			if (!s(r.user, "password").equals(r.p("origin_pwd"))) return fail("原密码错误");
			if (r.p("password").isEmpty()) return fail("请输入新密码");
			r.user.addProperty("password", r.p("password"));
			return ok(o());
		case "/message/getlist": return messages(r);
		case "/favor/add": return favorAdd(r);
		case "/favor/getlist": return favorList(r);
		case "/order_top/create": return orderTop(r);
		default: return null;
		}
	}

	// ---- accounts

	private JsonObject byMobile(String mobile) {
		for (JsonObject u : users) if (s(u, "mobile").equals(mobile)) return u;
		return null;
	}

	private JsonObject sendCode(Req r) {
		String mobile = r.p("mobile"), type = r.p("type");
		if (!mobile.matches("1\\d{10}")) return fail("手机号格式错误");
		if (!type.matches("login|reg|fpwd")) return fail("验证码类型错误");
		if (type.equals("reg") && byMobile(mobile) != null) return fail("该手机号已注册");
		if (!type.equals("reg") && byMobile(mobile) == null) return fail("该手机号未注册");
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(type + mobile, code);
		System.out.println("SMS to " + mobile + " (" + type + "): verify code " + code);
		File dir = new File(System.getProperty("propertygang.sms", "target/sms"));
		try {
			dir.mkdirs();
			Files.write(new File(dir, mobile + ".txt").toPath(), code.getBytes(UTF8));
		} catch (IOException e) {
			return fail("短信发送失败");
		}
		return ok(o());
	}

	/** Checks the code sent to mobile for type; a code is good once. */
	private boolean code(String type, String mobile, String code) {
		if (code.isEmpty() || !code.equals(codes.get(type + mobile))) return false;
		codes.remove(type + mobile);
		return true;
	}

	private JsonObject login(Req r) {
		JsonObject u = byMobile(r.p("mobile"));
		if (r.p("ltype").equals("vcode")) {
			if (u == null || !code("login", r.p("mobile"), r.p("verifyCode"))) return fail("验证码错误");
		} else if (u == null || r.p("password").isEmpty() || !s(u, "password").equals(r.p("password"))) {
			return fail("手机号或密码错误");
		}
		return ok(signIn(u, r.base));
	}

	private JsonObject signIn(JsonObject u, String base) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u);
		JsonObject d = user(u, base);
		d.addProperty("token", token);
		return d;
	}

	private JsonObject register(Req r) {
		String mobile = r.p("mobile");
		if (byMobile(mobile) != null) return fail("该手机号已注册");
		if (!code("reg", mobile, r.p("verifyCode"))) return fail("验证码错误");
		if (r.p("password").isEmpty()) return fail("请输入密码");
		JsonObject u = o("uid", String.valueOf(users.size() + 1), "mobile", mobile, "password", r.p("password"),
				"nickName", "用户" + mobile.substring(mobile.length() - 4), "createTimeTxt", LocalDate.now().toString());
		users.add(u);
		return ok(signIn(u, r.base));
	}

	private JsonObject codeChgPwd(Req r) {
		JsonObject u = byMobile(r.p("mobile"));
		if (u == null || !code("fpwd", r.p("mobile"), r.p("verifyCode"))) return fail("验证码错误");
		if (r.p("password").isEmpty()) return fail("请输入新密码");
		u.addProperty("password", r.p("password"));
		return ok(o());
	}

	private JsonObject user(JsonObject u, String base) {
		JsonObject d = u.deepCopy();
		d.remove("password");
		d.addProperty("avatar", img(base, u.has("avatar") ? s(u, "avatar") : "u" + s(u, "uid")));
		d.addProperty("createTime", time(s(u, "createTimeTxt")));
		d.addProperty("accountStatus", "1");
		d.addProperty("mobileStatus", "1");
		return d;
	}

	private JsonObject setInfo(Req r) {
		if (r.p.containsKey("nickname")) r.user.addProperty("nickName", r.p("nickname"));
		if (r.p.containsKey("push_token")) r.user.addProperty("push_token", r.p("push_token"));
		byte[] image = r.files.get("wy_image");
		if (image != null) {
			String key = "u" + s(r.user, "uid") + "-" + uploads.size();
			uploads.put(key, image);
			r.user.addProperty("avatar", key);
		}
		return ok(user(r.user, r.base));
	}

	// ---- places

	/** id, its parent, ..., its city. */
	private List<String> chain(String id) {
		List<String> l = new ArrayList<String>();
		for (JsonObject p = places.get(id); p != null; p = places.get(s(p, "preid"))) l.add(s(p, "id"));
		return l;
	}

	/** "" and "0" are no limit. */
	private boolean under(String id, String place) {
		return place.isEmpty() || place.equals("0") || chain(id).contains(place);
	}

	private String title(String id) {
		return s(places.get(id), "title");
	}

	private List<JsonObject> areas(String parent) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject a : places.values()) {
			if (!a.has("preid") || !s(a, "preid").equals(parent)) continue;
			List<String> c = chain(parent);
			l.add(o("id", s(a, "id"), "preid", parent, "title", s(a, "title"), "pinyin", s(a, "pinyin"),
					"level", String.valueOf(c.size()), "citycode", c.get(c.size() - 1)));
		}
		return l;
	}

	// ---- listings

	private String img(String base, String key) {
		return base + "/img/" + key + ".png";
	}

	private JsonObject imgBean(String base, String key) {
		String url = img(base, key);
		return o("pid", key, "file_type", "png", "width", "160", "height", "120", "origin_url", url, "large_url", url,
				"thumb_url", url);
	}

	private String sub(JsonObject f) {
		return s(comus.get(s(f, "comu")), "business");
	}

	private static String text(String[] names, JsonObject f, String code) {
		int i = (int) n(f, code);
		return i > 0 && i < names.length ? names[i] : "";
	}

	/** A listing as both HouseBean (lists) and HouseInfoBean (detail) read it. */
	private JsonObject house(JsonObject f, Req r) {
		JsonObject h = f.deepCopy();
		String id = s(f, "id"), type = s(f, "type"), sub = sub(f);
		JsonObject c = comus.get(s(f, "comu"));
		double price = n(f, "price"), area = n(f, "area");
		h.addProperty("fangId", id);
		h.addProperty("fangType", type);
		h.addProperty("createTime", time(s(f, "createTimeTxt")));
		h.addProperty(type.startsWith("shangpu") ? "shopArea" : "houseArea", num(area));
		if (type.equals("ershou") || type.endsWith("_shou")) {
			h.addProperty("totalPrice", num(price));
			h.addProperty("totalPriceTxt", num(price / 10000) + "万");
			h.addProperty("unitPriceTxt", num(Math.round(price / area)));
		} else {
			h.addProperty("rentPrice", num(price));
			h.addProperty("rentPriceTxt", num(price));
			h.addProperty("rentUnitType", type.equals("xiezi_zu") ? "元/㎡/天" : "元/月");
			if (type.equals("xiezi_zu")) h.addProperty("rentPriceMonth", num(Math.round(price * area * 30)));
		}
		if (f.has("house_type")) h.addProperty("houseType", text(HOUSE_TYPE, f, "house_type"));
		if (f.has("direction_type")) h.addProperty("directionType", text(DIRECTION, f, "direction_type"));
		if (f.has("decorate_type")) h.addProperty("decorateType", text(DECORATE, f, "decorate_type"));
		if (f.has("rent_type")) h.addProperty("rentType", text(RENT_TYPE, f, "rent_type"));
		if (f.has("is_elevator")) h.addProperty("isElevator", s(f, "is_elevator"));
		h.addProperty("comuId", s(c, "id"));
		h.addProperty("comuTitle", s(c, "title"));
		h.addProperty("wid", s(c, "wid"));
		h.addProperty("wuyeName", s(wuyes.get(s(c, "wid")), "name"));
		h.addProperty("businessTxt", title(sub));
		h.addProperty("areaTxt", title(s(places.get(sub), "preid")));
		List<String> chain = chain(sub);
		h.addProperty("cityCode", chain.get(chain.size() - 1));
		h.add("comuInfo", o("city", chain.get(chain.size() - 1)));
		h.addProperty("thumbPath", img(r.base, "f" + id));
		h.add("housePicTxt", gson.toJsonTree(new JsonObject[] {imgBean(r.base, "f" + id), imgBean(r.base, "f" + id + "b")}));
		h.add("roomPicTxt", gson.toJsonTree(new JsonObject[] {imgBean(r.base, "f" + id + "r")}));
		// Pinned until: a listing's own expireTime (paid before); no payment here is ever confirmed.
		if (!f.has("expireTime")) h.addProperty("expireTime", 0);
		boolean favor = r.user != null && favors.contains(s(r.user, "uid") + "," + type + "," + id);
		h.addProperty("isFavor", favor ? "1" : "0");
		return h;
	}

	private List<JsonObject> houses(List<JsonObject> fs, Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject f : fs) l.add(house(f, r));
		return l;
	}

	/** "min,max" with 0 an open end; "", "0" or anything else: no limit. */
	static boolean range(String range, double v) {
		String[] mm = range.split(",");
		if (mm.length != 2) return true;
		double min = Double.parseDouble(mm[0].trim()), max = Double.parseDouble(mm[1].trim());
		return (min == 0 || v >= min) && (max == 0 || v <= max);
	}

	private boolean matches(JsonObject f, Req r) {
		String sub = sub(f);
		if (!s(f, "type").equals(r.p("fang_type")) || !under(sub, r.p("_district")) || !under(sub, r.p("district_id")))
			return false;
		String words = s(f, "title") + s(comus.get(s(f, "comu")), "title") + title(sub) + title(s(places.get(sub), "preid"));
		if (!words.contains(r.p("keyword"))) return false;
		if (!range(r.p("total_price") + r.p("rent_price"), n(f, "price"))) return false;
		if (!range(r.p("house_area") + r.p("shop_area"), n(f, "area"))) return false;
		if (!range(r.p("floor_now"), n(f, "floorNow"))) return false;
		int room = r.i("house_room", 0);
		if (room > 0 && (room < 6 ? n(f, "houseRoom") != room : n(f, "houseRoom") < 6)) return false;
		for (String code : new String[] {"house_type", "direction_type", "decorate_type", "rent_type"}) {
			String v = r.p(code);
			if (!v.isEmpty() && !v.equals("0") && !v.equals(s(f, code))) return false;
		}
		return r.p("is_elevator").isEmpty() || r.p("is_elevator").equals(s(f, "is_elevator"));
	}

	/** order_type: 1 newest; 2, 8, 10 price up and 3, 9, 11 down; 4, 6 area up and 5, 7 down (odd: descending). */
	static void sort(List<JsonObject> l, String order) {
		if (!order.matches("[1-9]|1[01]")) return;
		final int c = Integer.parseInt(order);
		final String key = c == 1 ? "createTimeTxt" : c >= 4 && c <= 7 ? "area" : "price";
		Collections.sort(l, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				int d = c == 1 ? s(a, key).compareTo(s(b, key)) : Double.compare(n(a, key), n(b, key));
				return c % 2 == 1 ? -d : d;
			}
		});
	}

	/** {next_page, list}: page (from 1) of count rows. */
	private JsonObject page(List<JsonObject> rows, Req r, int count) {
		int page = Math.max(1, r.i("page", 1)), size = Math.max(1, r.i("count", count));
		int from = Math.min(rows.size(), (page - 1) * size), to = Math.min(rows.size(), from + size);
		return o("next_page", to < rows.size() ? String.valueOf(page + 1) : "0", "list", rows.subList(from, to));
	}

	private JsonObject fangList(Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject f : fangs) if (matches(f, r)) l.add(f);
		sort(l, r.p("order_type"));
		return ok(page(houses(l, r), r, 20));
	}

	private JsonObject fang(String type, String id) {
		for (JsonObject f : fangs) if (s(f, "id").equals(id) && s(f, "type").equals(type)) return f;
		return null;
	}

	private JsonObject fangDetail(Req r) {
		JsonObject f = fang(r.p("fang_type"), r.p("fang_id"));
		if (f == null) return fail("房源不存在");
		f.addProperty("views", (int) n(f, "views") + 1);
		return ok(house(f, r));
	}

	private int count(String type, String place, String comu) {
		int k = 0;
		for (JsonObject f : fangs)
			if (s(f, "type").equals(type) && (comu != null ? s(f, "comu").equals(comu) : chain(sub(f)).contains(place))) k++;
		return k;
	}

	/** _district a city: its districts; a district: its sub-areas; a sub-area: its communities. Those with listings. */
	private JsonObject mapList(Req r) {
		String d = r.p("_district"), type = r.p("fang_type");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject a : areas(d)) {
			String id = s(a, "id");
			double lat = 0, lng = 0;
			int k = 0;
			for (JsonObject c : comus.values()) {
				if (!chain(s(c, "business")).contains(id)) continue;
				lat += n(c, "mapLat");
				lng += n(c, "mapLng");
				k++;
			}
			int count = count(type, id, null);
			if (count > 0) l.add(o("id", id, "title", s(a, "title"), "count", String.valueOf(count),
					"mapLat", String.valueOf(lat / k), "mapLng", String.valueOf(lng / k)));
		}
		for (JsonObject c : comus.values()) {
			int count = count(type, null, s(c, "id"));
			if (s(c, "business").equals(d) && count > 0) l.add(o("id", s(c, "id"), "title", s(c, "title"),
					"count", String.valueOf(count), "mapLat", s(c, "mapLat"), "mapLng", s(c, "mapLng")));
		}
		return ok(l);
	}

	private JsonObject index(Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject f : fangs) if (s(f, "type").equals("ershou") && under(sub(f), r.p("_district"))) l.add(f);
		Collections.sort(l, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Double.compare(n(b, "views"), n(a, "views"));
			}
		});
		List<JsonObject> w = wuyeIn(r.p("_district"), r.base);
		return ok(o("ershou", houses(l.subList(0, Math.min(4, l.size())), r), "wuye", w.subList(0, Math.min(4, w.size()))));
	}

	/** Communities and areas of the city whose title holds the keyword. */
	private JsonObject search(Req r) {
		String k = r.p("keyword");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : comus.values())
			if (!k.isEmpty() && s(c, "title").contains(k) && under(s(c, "business"), r.p("_district")))
				l.add(o("id", s(c, "id"), "title", s(c, "title")));
		for (JsonObject a : places.values())
			if (!k.isEmpty() && a.has("preid") && s(a, "title").contains(k) && under(s(a, "id"), r.p("_district")))
				l.add(o("id", s(a, "id"), "title", s(a, "title")));
		return ok(page(l, r, 20));
	}

	// ---- communities and property companies

	private JsonObject comu(JsonObject c, String base) {
		JsonObject v = c.deepCopy();
		String id = s(c, "id"), sub = s(c, "business");
		List<String> chain = chain(sub);
		v.addProperty("business", title(sub));
		v.addProperty("area", title(chain.get(1)));
		v.addProperty("city", chain.get(chain.size() - 1));
		v.addProperty("thumbPath", img(base, "c" + id));
		v.addProperty("wuyeName", s(wuyes.get(s(c, "wid")), "name"));
		v.add("countZu", o("zu", count("zu", null, id), "shangpu", count("shangpu_zu", null, id), "xiezi", count("xiezi_zu", null, id)));
		v.add("counShou", o("ershou", count("ershou", null, id), "shangpu", count("shangpu_shou", null, id),
				"xiezi", count("xiezi_shou", null, id)));
		JsonObject env = v.getAsJsonObject("environ");
		env.addProperty("id", id);
		env.addProperty("comuId", id);
		env.add("picsTxt", gson.toJsonTree(new JsonObject[] {imgBean(base, "c" + id + "a"), imgBean(base, "c" + id + "b")}));
		int i = 0;
		for (JsonElement e : v.getAsJsonArray("linkman")) {
			JsonObject t = e.getAsJsonObject();
			t.addProperty("id", id + "-" + ++i);
			t.addProperty("comuId", id);
			t.addProperty("avatar", img(base, "t" + id + "-" + i));
		}
		return v;
	}

	private JsonObject comuList(Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		String bt = r.p("build_type");
		for (JsonObject c : comus.values()) {
			String sub = s(c, "business");
			String words = s(c, "title") + s(c, "address") + title(sub) + title(s(places.get(sub), "preid"));
			if (under(sub, r.p("_district")) && under(sub, r.p("district_id")) && words.contains(r.p("keyword"))
					&& (bt.isEmpty() || bt.equals("0") || bt.equals(s(c, "build_type")))) l.add(comu(c, r.base));
		}
		return ok(page(l, r, 10));
	}

	private JsonObject wuye(JsonObject w, String base) {
		JsonObject d = w.deepCopy();
		String wid = s(w, "wid");
		int comuCount = 0, pub = 0;
		for (JsonObject c : comus.values()) {
			if (!s(c, "wid").equals(wid)) continue;
			comuCount++;
			for (JsonObject f : fangs) if (s(f, "comu").equals(s(c, "id"))) pub++;
		}
		d.addProperty("avatar", img(base, "w" + wid));
		d.addProperty("communityCount", String.valueOf(comuCount));
		d.addProperty("pubCount", String.valueOf(pub));
		d.addProperty("createTxt", s(w, "createTime"));
		return d;
	}

	/** Companies that serve a community in the place. */
	private List<JsonObject> wuyeIn(String place, String base) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject w : wuyes.values()) {
			for (JsonObject c : comus.values()) {
				if (s(c, "wid").equals(s(w, "wid")) && under(s(c, "business"), place)) {
					l.add(wuye(w, base));
					break;
				}
			}
		}
		return l;
	}

	// ---- articles, messages, pages

	static String time(String day) {
		return day.isEmpty() ? "" : String.valueOf(LocalDate.parse(day).atStartOfDay(ZoneId.of("Asia/Shanghai")).toEpochSecond());
	}

	private JsonObject articles(Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject a : list("articles")) {
			JsonObject d = a.deepCopy();
			d.addProperty("createTime", time(s(a, "createTimeTxt")));
			d.addProperty("thumbPath", img(r.base, "a" + s(a, "id")));
			d.addProperty("target_url", r.base + "/page/article");
			l.add(d);
		}
		return ok(page(l, r, 10));
	}

	private JsonObject messages(Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject m : list("messages")) {
			if (!s(m, "receiveUid").equals(s(r.user, "uid"))) continue;
			JsonObject d = m.deepCopy();
			d.addProperty("sendUid", "0");
			d.addProperty("createTime", time(s(m, "createTimeTxt")));
			d.addProperty("target_url", r.base + "/page/msg");
			l.add(d);
		}
		return ok(page(l, r, 10));
	}

	/** The web pages that the app opens: /page/article/{id} and /page/msg/{token}/{id} (marks it read). */
	private String page(String[] p) {
		JsonObject found = null;
		if (p.length == 4 && p[2].equals("article")) {
			for (JsonObject a : list("articles")) if (s(a, "id").equals(p[3])) found = o("title", s(a, "title"), "content", s(a, "summary"));
		} else if (p.length == 5 && p[2].equals("msg") && tokens.containsKey(p[3])) {
			for (JsonObject m : list("messages")) {
				if (!s(m, "id").equals(p[4]) || !s(m, "receiveUid").equals(s(tokens.get(p[3]), "uid"))) continue;
				m.addProperty("readStatus", "1");
				m.addProperty("readTime", String.valueOf(System.currentTimeMillis() / 1000));
				found = m;
			}
		}
		if (found == null) return "<html><body>页面不存在</body></html>";
		return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + s(found, "title") + "</h3><p>" + s(found, "content")
				+ "</p></body></html>";
	}

	// ---- favourites and top orders

	private JsonObject favorAdd(Req r) {
		String type = r.p("fang_type"), id = r.p("fang_id");
		if (fang(type, id) == null) return fail("房源不存在");
		String key = s(r.user, "uid") + "," + type + "," + id;
		boolean added = !favors.remove(key);
		if (added) favors.add(key);
		return ok(o("action", added ? "inc" : "dec"));
	}

	private JsonObject favorList(Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		String prefix = s(r.user, "uid") + "," + r.p("fang_type") + ",";
		for (int i = favors.size() - 1; i >= 0; i--)
			if (favors.get(i).startsWith(prefix)) l.add(fang(r.p("fang_type"), favors.get(i).substring(prefix.length())));
		return ok(page(houses(l, r), r, 20));
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8))) b.append(String.format("%02X", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Records an unpaid order and answers what the payment SDK is started with: for pay_type 1 the
	 * WeChat request fields, for 2 the Alipay order string. The app strips every "/" from this body,
	 * so none may be in it.
	 */
	private JsonObject orderTop(Req r) {
		String type = r.p("fang_type"), id = r.p("fang_id"), pay = r.p("pay_type");
		JsonObject f = fang(type, id);
		if (f == null) return fail("房源不存在");
		if (!pay.equals("1") && !pay.equals("2")) return fail("请选择支付方式");
		String no = "T" + System.currentTimeMillis() + orders.size();
		int amount = (int) n(f, "topPrice");
		orders.add(o("order_no", no, "uid", s(r.user, "uid"), "fang_type", type, "fang_id", id, "pay_type", pay,
				"amount", amount, "status", "unpaid"));
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		// For WeChat the appid, partnerid and prepayid are fixed or built from the order number
		// here, but a real WeChat app payment needs a prepayid issued by WeChat's order API, so
		// the WeChat client cannot complete a payment with these fields.
		if (pay.equals("1")) {
			Map<String, String> wx = new LinkedHashMap<String, String>();
			wx.put("appid", "wx00000000backend");
			wx.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
			wx.put("package", "Sign=WXPay");
			wx.put("partnerid", "1000000001");
			wx.put("prepayid", "wx" + no);
			wx.put("timestamp", now);
			StringBuilder b = new StringBuilder();
			for (Map.Entry<String, String> e : wx.entrySet()) b.append(e.getKey()).append('=').append(e.getValue()).append('&');
			wx.put("sign", md5(b + "key=backendstandinkey"));
			return ok(wx);
		}
		// This Alipay order string is signed with MD5 over the string and a fixed key, but
		// Alipay's app payment method takes RSA or RSA2 signatures, so Alipay cannot accept this
		// order.
		String order = "app_id=2021000000000000&biz_content={\"out_trade_no\":\"" + no + "\",\"total_amount\":\""
				+ String.format("%.2f", amount / 100.0) + "\",\"subject\":\"房源置顶\"}&charset=utf-8"
				+ "&method=alipay.trade.app.pay&sign_type=MD5&timestamp=" + now + "&version=1.0";
		return ok(order + "&sign=" + md5(order + "backendstandinkey"));
	}

	// ---- images

	/** An uploaded image, or a 160x120 PNG in one colour picked by the key. */
	private byte[] image(String key) throws IOException {
		if (uploads.containsKey(key)) return uploads.get(key);
		BufferedImage im = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(((key.hashCode() * 0x9E3779B9) >>> 24) / 256f, 0.45f, 0.85f);
		for (int x = 0; x < 160; x++) for (int y = 0; y < 120; y++) im.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		return out.toByteArray();
	}
}
