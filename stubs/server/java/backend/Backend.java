// Backend stand-in: a small working replacement of the app's own server, started in-process by the tests and the
// start example. HttpServer on 127.0.0.1:80 and HttpsServer on 127.0.0.1:443 (stubs/server/keystore.p12) share one
// handler that answers by path alone on any host; state lives in Store. Robolectric loads classes again per sandbox,
// so every public hook forwards to the copy of this class that the system class loader holds (one state per JVM).
package backend;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

public final class Backend {
	static final Object LOCK = new Object();
	private static boolean started;

	/** Starts both listeners once per JVM (idempotent) with the seed state. */
	public static synchronized void start() {
		Class<?> h = home();
		if (h != null) { call(h, "start"); return; }
		if (started) return;
		final Exception[] err = new Exception[1];
		// Threads inherit daemon status: servers started from a daemon thread do not keep the JVM alive.
		Thread t = new Thread(() -> {
			try {
				synchronized (LOCK) { Store.reset(); }
				char[] pw = "changeit".toCharArray();
				// JDK providers by name: Robolectric puts Conscrypt first; the JDK HttpsServer stays on the JDK TLS engine
				KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
				try (InputStream in = new FileInputStream("stubs/server/keystore.p12")) { ks.load(in, pw); }
				KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
				kmf.init(ks, pw);
				SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
				ssl.init(kmf.getKeyManagers(), null, null);
				jdkOnly(ssl);
				HttpHandler handler = Backend::serve;
				// listen where stubs/hosts points the app's hosts (127.0.0.1, or another loopback address)
				java.net.InetAddress ip = java.net.InetAddress.getByName("app.shop.example");
				HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 50);
				HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				for (HttpServer s : new HttpServer[] {http, https}) {
					s.createContext("/", handler);
					s.setExecutor(Executors.newCachedThreadPool(r -> { Thread d = new Thread(r, "backend"); d.setDaemon(true); return d; }));
					s.start();
				}
			} catch (Exception e) { err[0] = e; }
		});
		t.setDaemon(true);
		t.start();
		try { t.join(); } catch (InterruptedException e) { throw new RuntimeException(e); }
		if (err[0] != null) throw new RuntimeException("backend stand-in did not start", err[0]);
		started = true;
	}

	/**
	 * Creates a first SSLEngine while only the JDK's own security providers are installed: the JDK's TLS classes set
	 * up their curve tables once per JVM, and Conscrypt (which Robolectric puts first) cannot describe every curve.
	 */
	private static void jdkOnly(SSLContext ssl) {
		Provider[] all = Security.getProviders();
		ClassLoader platform = ClassLoader.getSystemClassLoader().getParent();
		for (Provider p : all) if (p.getClass().getClassLoader() != null && p.getClass().getClassLoader() != platform) Security.removeProvider(p.getName());
		try {
			ssl.createSSLEngine();
		} finally {
			for (int i = 0; i < all.length; i++) if (Security.getProvider(all[i].getName()) == null) Security.insertProviderAt(all[i], i + 1);
		}
	}

	/** Restores the seed state: catalogue, the seeded users, no sessions, no SMS codes, no uploads. */
	public static void reset() {
		Class<?> h = home();
		if (h != null) { call(h, "reset"); return; }
		synchronized (LOCK) {
			try { Store.reset(); } catch (Exception e) { throw new RuntimeException(e); }
		}
	}

	/** The last SMS code "sent" to phone (by reg, reset_phone_code, upwd_phone_code, reset_phone_code_two), or null. */
	public static String smsCode(String phone) {
		Class<?> h = home();
		if (h != null) return (String) call(h, "smsCode", phone);
		synchronized (LOCK) { String[] s = Store.sms.get(phone); return s == null ? null : s[0]; }
	}

	/** Requests (path and field) that carried a sign or a password over plain HTTP since the last reset; cleared by each call. */
	public static String cleartext() {
		Class<?> h = home();
		if (h != null) return (String) call(h, "cleartext");
		synchronized (LOCK) { String s = Store.cleartext.toString(); Store.cleartext.clear(); return s; }
	}

	/** Marks the account of phone as having paid, so its next do_vip upgrade succeeds. */
	public static void markPaid(String phone) {
		Class<?> h = home();
		if (h != null) { call(h, "markPaid", phone); return; }
		synchronized (LOCK) { Store.User u = Store.byPhone(phone); if (u != null) u.paid = true; }
	}

	/** Deletes every forum topic until the next reset, as the forum's moderators may. */
	public static void deletePosts() {
		Class<?> h = home();
		if (h != null) { call(h, "deletePosts"); return; }
		synchronized (LOCK) { Store.posts.clear(); }
	}

	/** Adds n copies of seeded goods item id (new ids, titles ending " #1".."#n") until the next reset: lists long enough to page. */
	public static void copyGoods(String id, int n) {
		Class<?> h = home();
		if (h != null) { call(h, "copyGoods", id, n); return; }
		synchronized (LOCK) {
			try {
				for (int i = 1; i <= n; i++) {
					JSONObject g = new JSONObject(Store.goods.get(id).toString());
					String k = Store.next();
					Store.goods.put(k, g.put("id", k).put("goods_title", g.getString("goods_title") + " #" + i));
				}
			} catch (JSONException e) { throw new RuntimeException(e); }
		}
	}

	/** Until the next reset, seed list key (e.g. "banners") holds the JSON array json instead (e.g. "[]": nothing to list). */
	public static void seed(String key, String json) {
		Class<?> h = home();
		if (h != null) { call(h, "seed", key, json); return; }
		synchronized (LOCK) {
			try { Store.seed.put(key, new org.json.JSONArray(json)); } catch (JSONException e) { throw new RuntimeException(e); }
		}
	}

	/** Until the next reset, requests to path (e.g. "home/common/get_img") fail (404): the app sees a failed request, as when the server is unreachable. */
	public static void down(String path) {
		Class<?> h = home();
		if (h != null) { call(h, "down", path); return; }
		synchronized (LOCK) { Store.down.add(path); }
	}

	/** The system class loader's copy of this class when this one is another loader's copy, else null. */
	private static Class<?> home() {
		try {
			Class<?> c = ClassLoader.getSystemClassLoader().loadClass(Backend.class.getName());
			return c == Backend.class ? null : c;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	private static Object call(Class<?> c, String name, Object... args) {
		try {
			for (Method m : c.getMethods()) if (m.getName().equals(name)) return m.invoke(null, args);
			throw new NoSuchMethodException(name);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A request's form fields (urlencoded or multipart, plus any query) and uploaded files. */
	static final class Req {
		final Map<String, String> params = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		/** The field trimmed; "" when missing or "null" (what a null value turns into). */
		String p(String k) { String v = params.get(k); return v == null || v.trim().equals("null") ? "" : v.trim(); }
	}

	private static void serve(HttpExchange x) throws IOException {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			try (InputStream in = x.getRequestBody()) { for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n); }
			Req r = new Req();
			form(r, x.getRequestURI().getRawQuery());
			String ct = x.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/form-data")) multipart(r, buf.toByteArray(), ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
			else form(r, new String(buf.toByteArray(), StandardCharsets.UTF_8));
			String path = x.getRequestURI().getPath().replaceAll("^/+", "").replaceFirst("^index\\.php/", "");
			if (!(x instanceof HttpsExchange)) for (String k : new String[] {"sign", "password", "new_password"})
				if (r.params.containsKey(k)) synchronized (LOCK) { Store.cleartext.add(path + " " + k); }
			Object res;
			synchronized (LOCK) {
				res = Store.down.contains(path) ? null : path.startsWith("pic/") ? picture(path.substring(4).replaceFirst("\\.\\w+$", "")) : route(path, r);
			}
			if (res == null) { status = 404; out = "{\"code\":-404}".getBytes(StandardCharsets.UTF_8); }
			else if (res instanceof byte[]) { out = (byte[]) res; type = (out.length > 1 && (out[0] & 0xff) == 0xff) ? "image/jpeg" : "image/png"; }
			else if (res instanceof String) { out = ((String) res).getBytes(StandardCharsets.UTF_8); type = "text/html; charset=utf-8"; }
			else out = res.toString().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, out.length);
		try (OutputStream os = x.getResponseBody()) { os.write(out); }
	}

	private static Object route(String path, Req r) throws Exception {
		if (path.startsWith("home/goods/item/")) return Shop.detail(path.substring(16), r);
		if (path.startsWith("home/app/register/phone/"))
			return "<html><body><h3>注册</h3><p>推荐人手机号：" + path.substring(24).replaceAll("[^0-9]", "") + "</p></body></html>";
		Object res = Users.handle(path, r);
		if (res == null) res = Shop.handle(path, r);
		if (res == null) res = Money.handle(path, r);
		if (res == null) res = Social.handle(path, r);
		return res;
	}

	private static void form(Req r, String s) throws IOException {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) r.params.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	/** multipart/form-data: text parts become params, parts with a filename become files (kept in memory). */
	private static void multipart(Req r, byte[] body, String boundary) {
		String s = new String(body, StandardCharsets.ISO_8859_1), sep = "--" + boundary;
		for (int i = s.indexOf(sep); i >= 0; ) {
			int next = s.indexOf("\r\n" + sep, i + sep.length());
			if (next < 0) break;
			int h = s.indexOf("\r\n\r\n", i);
			if (h > 0 && h < next) {
				String head = s.substring(i, h), name = attr(head, "name"), file = attr(head, "filename");
				byte[] data = s.substring(h + 4, next).getBytes(StandardCharsets.ISO_8859_1);
				if (name != null) {
					if (file != null) r.files.put(name, data);
					else r.params.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			i = next + 2;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf("; " + key + "=\"");
		if (i < 0) return null;
		i += key.length() + 4;
		return head.substring(i, head.indexOf('"', i));
	}

	/** An uploaded picture, or a 48x48 solid PNG whose colour comes from the name. */
	private static byte[] picture(String name) throws IOException {
		byte[] up = Store.pics.get(name);
		if (up != null) return up;
		int w = 48, c = name.hashCode();
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < w; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) { raw.write(64 + (c & 127)); raw.write(64 + (c >> 8 & 127)); raw.write(64 + (c >> 16 & 127)); }
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { raw.writeTo(d); }
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
		chunk(png, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		int32(out, data.length);
		out.write(t);
		out.write(data);
		int32(out, crc.getValue());
	}

	private static void int32(ByteArrayOutputStream out, long v) {
		for (int s = 24; s >= 0; s -= 8) out.write((int) (v >> s));
	}

	// ---- answer helpers shared by the handlers ----

	/** A JSON object from key, value pairs. */
	static JSONObject o(Object... kv) throws JSONException {
		JSONObject j = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
		return j;
	}

	/** {code, remark}: remark is the text the app shows (or would show) for that code. */
	static JSONObject code(int code, String remark) throws JSONException { return o("code", code, "remark", remark); }

	/** Absolute and relative URLs of a generated picture. */
	static String abs(String name) { return "http://app.shop.example/pic/" + name + ".png"; }
	static String rel(String name) { return "pic/" + name + ".png"; }

	static String money(double d) { return String.format(java.util.Locale.US, "%.2f", d); }

	/** The signed-in user of the request's sign, or null. */
	static Store.User me(Req r) {
		String uid = Store.signs.get(r.p("sign"));
		return uid == null ? null : Store.byId(uid);
	}
}
