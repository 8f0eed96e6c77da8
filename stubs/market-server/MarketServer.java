/*
 * Stand-in for the KY market server, which can't be had here: a small working server, JDK only.
 * It answers every request that com.ky.launcher.DSManager.DSManager sends to http://<host>/qs/qs.php?act=...
 * (navigation pages, app lists, market classes, search, details, update checks, system messages,
 * installed apps' classes, feedback), the alive reports (/report.php), icons and screenshots (/img/, placeholder
 * PNGs of one colour that the path chooses) and APK files (/apk/, with Content-Length and Range). All answers are computed from
 * catalogue.txt beside this file; an APK's bytes are made from its kyid and size, and its md5 from those bytes.
 *
 * Start it on its own:  java stubs/market-server/MarketServer.java [port] [catalogue]
 * or from code:         MarketServer.start(port, new File("stubs/market-server/catalogue.txt"))
 */
package marketserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class MarketServer {

	private final HttpServer mServer;
	private final List<String[]> mNavis = new ArrayList<>();
	private final List<String[]> mClasses = new ArrayList<>();
	private final List<String[]> mApps = new ArrayList<>();
	private String[] mLauncher;
	private String[] mMessage;
	/** feedback texts and alive reports received, in order */
	public final List<String> mSuggestions = Collections.synchronizedList(new ArrayList<>());
	public final List<String> mReports = Collections.synchronizedList(new ArrayList<>());
	/** APK bodies are sent at this rate, as a slow network would (0: at once); the last Range asked for */
	public volatile int mBytesPerSecond = 0;
	public volatile String mLastRange;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File catalogue = new File(args.length > 1 ? args[1] : "stubs/market-server/catalogue.txt");
		MarketServer server = start(port, catalogue);
		System.out.println("market server on 127.0.0.1:" + server.port());
	}

	/** port 0 takes a free port */
	public static MarketServer start(int port, File catalogue) throws IOException {
		return new MarketServer(port, catalogue);
	}

	private MarketServer(int port, File catalogue) throws IOException {
		for (String line : Files.readAllLines(catalogue.toPath(), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\t");
			switch (f[0]) {
			case "launcher": mLauncher = f; break;
			case "message": mMessage = f; break;
			case "navi": mNavis.add(f); break;
			case "class": mClasses.add(f); break;
			case "app": mApps.add(f); break;
			default: throw new IOException("unknown catalogue line: " + line);
			}
		}
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public int port() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = params(ex);
			String base = "http://" + ex.getRequestHeaders().getFirst("Host");
			if (path.equals("/qs/qs.php"))
				send(ex, 200, "application/json", json(answer(q, base)).getBytes(StandardCharsets.UTF_8));
			else if (path.equals("/report.php")) {
				mReports.add(ex.getRequestURI().getRawQuery());
				send(ex, 200, "text/plain", new byte[0]);
			} else if (path.startsWith("/img/"))
				send(ex, 200, "image/png", png(64, 64, colour(path)));
			else if (path.startsWith("/apk/"))
				sendApk(ex, path.substring(5, path.length() - 4));
			else
				send(ex, 404, "text/plain", new byte[0]);
		} catch (RuntimeException e) {
			send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private Object answer(Map<String, String> q, String base) {
		String act = q.getOrDefault("act", "");
		Map<String, Object> r = new LinkedHashMap<>();
		switch (act) {
		case "navilist": {
			List<Object> pages = new ArrayList<>();
			for (String page : distinct(mNavis, 1)) {
				List<Object> navis = new ArrayList<>();
				for (String[] n : mNavis)
					if (n[1].equals(page))
						navis.add(map("naviid", num(n[2]), "naviname", n[3], "flag", num(n[4]), "showtype", num(n[5]),
								"showorder", num(n[6]), "backcolor", num(n[7])));
				pages.add(map("pageid", num(page), "totlepagecount", distinct(mNavis, 1).size(), "navicount", navis.size(), "navis", navis));
			}
			r.put("pagecount", pages.size());
			r.put("pages", pages);
			return r;
		}
		case "applist": {
			int classId = num(q.get("classid"));
			List<String[]> apps = new ArrayList<>();
			for (String[] a : mApps)
				if (listed(a) && classIds(a).contains(classId))
					apps.add(a);
			r.put("classid", classId);
			return page(r, apps, q, base);
		}
		case "search": {
			String key = q.getOrDefault("key", "").trim().toLowerCase();
			List<String[]> apps = new ArrayList<>();
			for (String[] a : mApps)
				if (listed(a) && !key.isEmpty() && (a[3].toLowerCase().contains(key) || a[2].toLowerCase().contains(key)))
					apps.add(a);
			r.put("keyword", q.getOrDefault("key", "").trim());
			page(r, apps, q, base);
			r.put("total", apps.size());
			r.put("count", ((List<?>) r.get("apps")).size());
			return r;
		}
		case "marketclass":
			r.put("classes", classes("0", base));
			return r;
		case "detail": {
			String[] a = app(num(q.get("kyid")));
			List<Object> images = new ArrayList<>();
			for (int i = 0; i < num(a[10]); i++)
				images.add(map("id", i, "vhtype", 1, "url", base + "/img/shot" + a[1] + "_" + i + ".png", "sttype", 0));
			r.putAll(map("kyid", num(a[1]), "intro", a[11], "detailurl", detailUrl(a, base), "images", images));
			return r;
		}
		case "appvercheck": {
			// apps=pkg:versioncode,...
			List<Object> apps = new ArrayList<>();
			for (String item : q.getOrDefault("apps", "").split(",")) {
				int colon = item.lastIndexOf(':');
				if (colon < 0)
					continue;
				for (String[] a : mApps)
					if (listed(a) && a[2].equals(item.substring(0, colon)) && num(a[4]) > num(item.substring(colon + 1))) {
						Map<String, Object> m = appJson(a, base);
						m.put("newversion", a[4]);
						m.put("newdisplayversion", a[5]);
						apps.add(m);
					}
			}
			r.put("apps", apps);
			return r;
		}
		case "qsvercheck": {
			boolean newer = num(mLauncher[1]) > num(q.getOrDefault("ver", "0"));
			r.putAll(map("hasupdate", newer, "ver", mLauncher[1], "disver", mLauncher[2], "log", mLauncher[4],
					"downurl", base + "/apk/launcher" + mLauncher[1] + ".apk", "md5", md5(apk(0, num(mLauncher[3]))), "vertype", 0, "pf", 0));
			return r;
		}
		case "localappcate": {
			List<Object> apps = new ArrayList<>();
			for (String pkg : q.getOrDefault("apps", "").split(","))
				for (String[] a : mApps)
					if (a[2].equals(pkg))
						apps.add(map("kyid", num(a[1]), "appid", a[2], "classid", classIds(a)));
			r.put("apps", apps);
			return r;
		}
		case "sysmessage":
			r.putAll(map("id", num(mMessage[1]), "messagetype", num(mMessage[2]), "title", mMessage[3], "url", mMessage[4], "content", mMessage[5]));
			return r;
		case "suggestion":
			mSuggestions.add(q.getOrDefault("content", ""));
			r.put("ret", 0);
			return r;
		default:
			throw new IllegalArgumentException("unknown act " + act);
		}
	}

	/** begin and end are indices, the end included */
	private Map<String, Object> page(Map<String, Object> r, List<String[]> apps, Map<String, String> q, String base) {
		int begin = Math.max(0, num(q.getOrDefault("begin", "0")));
		int end = Math.min(apps.size() - 1, num(q.getOrDefault("end", "9")));
		List<Object> list = new ArrayList<>();
		for (int i = begin; i <= end; i++)
			list.add(appJson(apps.get(i), base));
		r.put("begin", begin);
		r.put("end", end);
		r.put("totalcount", apps.size());
		r.put("appcount", list.size());
		r.put("apps", list);
		return r;
	}

	private List<Object> classes(String parent, String base) {
		List<Object> list = new ArrayList<>();
		for (String[] c : mClasses)
			if (c[2].equals(parent)) {
				List<Object> sub = classes(c[1], base);
				int count = 0;
				for (String[] a : mApps)
					if (listed(a) && classIds(a).contains(num(c[1])))
						count++;
				list.add(map("id", num(c[1]), "name", c[3], "order", num(c[4]), "appcount", count,
						"iconurl", base + "/img/class" + c[1] + ".png", "tag", 0, "hassubclass", !sub.isEmpty(), "subclasses", sub));
			}
		return list;
	}

	private Map<String, Object> appJson(String[] a, String base) {
		return map("kyid", num(a[1]), "appid", a[2], "name", a[3], "version", a[4], "displayversion", a[5],
				"size", num(a[6]), "language", a[7], "releasetime", num(a[8]), "classid", classIds(a),
				"intro", a[11], "developer", "KY", "iconurl", base + "/img/icon" + a[1] + ".png",
				"downurl", base + "/apk/" + a[1] + ".apk", "md5", md5(apk(num(a[1]), num(a[6]))), "detailurl", detailUrl(a, base));
	}

	private static String detailUrl(String[] a, String base) {
		return base + "/qs/qs.php?act=detail&kyid=" + a[1];
	}

	private static boolean listed(String[] app) {
		return num(app[6]) > 0;
	}

	private String[] app(int kyid) {
		for (String[] a : mApps)
			if (num(a[1]) == kyid)
				return a;
		throw new IllegalArgumentException("no app " + kyid);
	}

	private static List<Integer> classIds(String[] app) {
		List<Integer> ids = new ArrayList<>();
		for (String id : app[9].split(","))
			ids.add(num(id));
		return ids;
	}

	private static List<String> distinct(List<String[]> rows, int column) {
		List<String> values = new ArrayList<>();
		for (String[] row : rows)
			if (!values.contains(row[column]))
				values.add(row[column]);
		return values;
	}

	private void sendApk(HttpExchange ex, String name) throws IOException {
		byte[] data = name.startsWith("launcher") ? apk(0, num(mLauncher[3])) : apk(num(name), num(app(num(name))[6]));
		String range = ex.getRequestHeaders().getFirst("Range");
		mLastRange = range;
		if (range == null) {
			send(ex, 200, "application/vnd.android.package-archive", data);
			return;
		}
		String[] se = range.substring(range.indexOf('=') + 1).split("-", -1);
		int start = num(se[0]);
		int end = se.length > 1 && !se[1].isEmpty() ? Math.min(num(se[1]), data.length - 1) : data.length - 1;
		if (start >= data.length) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
			send(ex, 416, "text/plain", new byte[0]);
			return;
		}
		byte[] part = new byte[end - start + 1];
		System.arraycopy(data, start, part, 0, part.length);
		ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
		send(ex, 206, "application/vnd.android.package-archive", part);
	}

	/** an APK's bytes: the same for the same kyid and size */
	static byte[] apk(int kyid, int size) {
		byte[] data = new byte[size];
		new Random(kyid).nextBytes(data);
		return data;
	}

	static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** an opaque colour (0xAARRGGBB) for this key, its hue spread by the golden ratio so that similar keys differ */
	public static int colour(String key) {
		return Color.HSBtoRGB((float) ((key.hashCode() & 0x7fffffff) * 0.618034 % 1), 0.5f, 0.85f);
	}

	/** a placeholder PNG of one colour (0xAARRGGBB) */
	static byte[] png(int width, int height, int argb) throws IOException {
		byte[] raw = new byte[(width * 4 + 1) * height];
		for (int i = 0; i < raw.length; i++) {
			int channel = i % (width * 4 + 1) - 1;
			raw[i] = (byte) (channel < 0 ? 0 : argb >> (channel % 4 == 3 ? 24 : 16 - channel % 4 * 8));
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished())
			z.write(buf, 0, deflater.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, (byte) (width >> 8), (byte) width, 0, 0, (byte) (height >> 8), (byte) height, 8, 6, 0, 0, 0 });
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(new byte[] { (byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length });
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> q = new LinkedHashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String s : new String[] { ex.getRequestURI().getRawQuery(), body })
			if (s != null)
				for (String pair : s.split("&"))
					if (!pair.isEmpty()) {
						int eq = pair.indexOf('=');
						q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
					}
		return q;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			int step = mBytesPerSecond > 0 && type.endsWith("archive") ? 1024 : Math.max(1, body.length);
			for (int i = 0; i < body.length; i += step) {
				out.write(body, i, Math.min(step, body.length - i));
				if (step == 1024) {
					out.flush();
					sleep(1000L * step / mBytesPerSecond);
				}
			}
		}
	}

	private static int num(String s) {
		return Integer.parseInt(s.trim());
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String json(Object o) {
		if (o instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
				sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			return sb.append('}').toString();
		}
		if (o instanceof List) {
			StringBuilder sb = new StringBuilder("[");
			for (Object v : (List<?>) o)
				sb.append(sb.length() > 1 ? "," : "").append(json(v));
			return sb.append(']').toString();
		}
		if (o instanceof String) {
			StringBuilder sb = new StringBuilder("\"");
			for (char c : ((String) o).toCharArray())
				sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			return sb.append('"').toString();
		}
		return String.valueOf(o);
	}
}
