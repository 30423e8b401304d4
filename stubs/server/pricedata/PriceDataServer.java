/*
 * Stand-in for the price-data API server (test support, not part of the app).
 * Serves, on 127.0.0.1 and the port of the system property pricedata.url
 * (default http://127.0.0.1:18765/services/mobile/api.php):
 *   /services/mobile/api.php?api=...  the JSON API the app calls, answered from pricedata.json
 *   /img/...                          a blank PNG for every picture
 *   /page/offer/{sellerid}/{pid}.html, /page/news/{sellerid}/{n}.html
 *                                     the pages jiangjia_web opens, with tel://, prd://, cat:// and map:// links
 * The data file is read from stubs/server/pricedata/pricedata.json relative to the working directory.
 */
package pricedata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class PriceDataServer {

	static final String DEFAULT_URL = "http://127.0.0.1:18765/services/mobile/api.php";
	static final String API_PATH = "/services/mobile/api.php";
	static final String DATA_FILE = "stubs/server/pricedata/pricedata.json";

	private static boolean started;
	/** True when a copy of this class in another class loader already serves the port. */
	private static boolean remote;
	private static String base;
	private static PriceData data;
	private static byte[] png;
	private static final List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
	private static final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();

	private PriceDataServer() {
	}

	/** Starts the stand-in once per JVM; its threads are daemons. */
	public static synchronized void start() {
		if (started)
			return;
		URI u = URI.create(System.getProperty("pricedata.url", DEFAULT_URL));
		final int port = u.getPort() < 0 ? 80 : u.getPort();
		base = "http://127.0.0.1:" + port;
		try {
			data = new PriceData(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8), base);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + DATA_FILE, e);
		}
		png = blankPng();
		final Throwable[] failed = new Throwable[1];
		// created and started from a daemon thread, so that the server's own threads are daemons too
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
					s.createContext("/", PriceDataServer::handle);
					s.setExecutor(Executors.newCachedThreadPool(r -> {
						Thread w = new Thread(r, "pricedata-stand-in");
						w.setDaemon(true);
						return w;
					}));
					s.start();
				} catch (Throwable e) {
					failed[0] = e;
				}
			}
		});
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		if (failed[0] instanceof BindException && get("/kept/orders") != null)
			remote = true;
		else if (failed[0] != null)
			throw new IllegalStateException("price-data stand-in cannot listen on " + base, failed[0]);
		started = true;
	}

	/** The inquiries (XUNJIA_SEND, api=mobile.price_v3.order) accepted so far, oldest first: their parameters. */
	public static List<Map<String, String>> orders() {
		return kept("orders", orders);
	}

	/** The feedback (FEEDBACK, api=mobile.price_v3.suggestion) accepted so far, oldest first: its parameters. */
	public static List<Map<String, String>> feedback() {
		return kept("feedback", feedback);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, String>> kept(String name, List<Map<String, String>> local) {
		if (remote) {
			List<Map<String, String>> l = new ArrayList<Map<String, String>>();
			for (Object o : PriceData.list(PriceData.GSON.fromJson(get("/kept/" + name), Object.class)))
				l.add((Map<String, String>) o);
			return l;
		}
		synchronized (local) {
			List<Map<String, String>> l = new ArrayList<Map<String, String>>();
			for (Map<String, String> m : local)
				l.add(new LinkedHashMap<String, String>(m));
			return l;
		}
	}

	private static String get(String path) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
			try (InputStream in = c.getInputStream()) {
				return c.getResponseCode() == 200 ? new String(in.readAllBytes(), StandardCharsets.UTF_8) : null;
			}
		} catch (IOException e) {
			return null;
		}
	}

	// ------------------------------------------------------------------ requests

	private static void handle(HttpExchange x) throws IOException {
		try {
			x.getRequestBody().readAllBytes();
			String path = x.getRequestURI().getRawPath();
			int status = 200;
			String type = "application/json; charset=utf-8";
			byte[] body = null;
			if (path.equals(API_PATH)) {
				Object answer = answer(query(x.getRequestURI().getRawQuery()));
				if (answer != null)
					body = PriceData.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/img/")) {
				type = "image/png";
				body = png;
			} else if (path.startsWith("/page/")) {
				type = "text/html; charset=utf-8";
				String html = data.page(path);
				if (html != null)
					body = html.getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/kept/orders")) {
				body = PriceData.GSON.toJson(orders()).getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/kept/feedback")) {
				body = PriceData.GSON.toJson(feedback()).getBytes(StandardCharsets.UTF_8);
			}
			if (body == null) {
				status = 404;
				type = "text/plain; charset=utf-8";
				body = "not found".getBytes(StandardCharsets.UTF_8);
			}
			x.getResponseHeaders().set("Content-Type", type);
			x.sendResponseHeaders(status, body.length);
			try (OutputStream out = x.getResponseBody()) {
				out.write(body);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			byte[] body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(500, body.length);
			x.getResponseBody().write(body);
		} finally {
			x.close();
		}
	}

	/** The answer to one API call, or null (404) for an unknown api or type. */
	static Object answer(Map<String, String> q) {
		String api = q.get("api") == null ? "" : q.get("api");
		String type = q.get("type") == null ? "" : q.get("type");
		switch (api) {
		case "mobile.price_v3.brand": return data.brand(q);
		case "mobile.price_v3.cateList": return data.cateList(q);
		case "mobile.price_v3.prdListByYear": return data.prdListByYear(q);
		case "mobile.price_v3.select": return data.select(q);
		case "mobile.price_v3.version": return data.version(q);
		case "mobile.price_v3.suggestion": return suggestion(q);
		case "mobile.price_v3.pic": return data.pic(q);
		case "mobile.price_v3.prdPriceSeller":
			switch (type) {
			case "1": return data.prdList(q);
			case "2": return data.jiangjia(q);
			case "3": return data.seriesSeller(q);
			case "4": return data.prdPrice(q);
			case "5": return data.duibiPrdList(q);
			default: return null;
			}
		case "mobile.price_v3.collectCate": return data.collectCate(q);
		case "mobile.price_v3.collectSeller": return data.collectSeller(q);
		case "mobile.price_v3.prdParam": return data.prdParam(q);
		case "mobile.price_v3.prdParamCompare": return data.prdParamCompare(q);
		case "mobile.price_v3.sellerHome": return data.sellerHome(q);
		case "mobile.price_v3.sellerConsult": return data.sellerConsult(q);
		case "mobile.price_v3.sellerNewsList": return data.sellerNewsList(q);
		case "mobile.price_v3.prdlistByCid":
			switch (type) {
			case "1": return data.xunjiaPrdList(q, false);
			case "2": return data.xunjiaPrdList(q, true);
			case "3": return data.xunjiaSeries(q);
			case "4": return data.xunjiaPrd(q);
			case "5": return data.xunjiaSellerList(q);
			default: return null;
			}
		case "mobile.price_v3.sellerPrdList": return data.sellerPrdList(q);
		case "mobile.price_v3.sellerMessage": return data.sellerMessage(q);
		case "mobile.price_v3.order": return order(q);
		default: return null;
		}
	}

	/** 6. Feedback: kept when it has a message. */
	private static Object suggestion(Map<String, String> q) {
		if (q.get("message") == null || q.get("message").trim().length() == 0)
			return PriceData.data(PriceData.obj("code", 0, "message", "请输入反馈内容"));
		keep(feedback, q);
		return PriceData.data(PriceData.obj("code", 1, "message", "反馈成功"));
	}

	/** 26. An inquiry: kept when the model, name, phone and dealers check out. */
	private static Object order(Map<String, String> q) {
		String error = data.orderError(q);
		if (error != null)
			return PriceData.data(PriceData.obj("code", 0, "message", error));
		keep(orders, q);
		return PriceData.data(PriceData.obj("code", 1, "message", "询价成功"));
	}

	private static void keep(List<Map<String, String>> list, Map<String, String> q) {
		Map<String, String> m = new LinkedHashMap<String, String>(q);
		m.remove("api");
		m.remove("m");
		synchronized (list) {
			list.add(m);
		}
	}

	/** The query string's parameters; %XX escapes and any raw characters are taken as UTF-8. */
	static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (pair.length() > 0)
					q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		return q;
	}

	static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+') {
				b.write(' ');
			} else if (c < 0x100) {
				b.write(c);
			} else {
				byte[] u = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				b.write(u, 0, u.length);
			}
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	// ------------------------------------------------------------------ the picture

	/** An 8x8 light grey PNG. */
	static byte[] blankPng() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(out, "IHDR", new byte[] { 0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0 }); // 8x8, 8 bit RGB
			byte[] raw = new byte[8 * (1 + 8 * 3)];
			Arrays.fill(raw, (byte) 0xee);
			for (int row = 0; row < 8; row++)
				raw[row * 25] = 0; // filter: none
			Deflater z = new Deflater();
			z.setInput(raw);
			z.finish();
			byte[] buf = new byte[256];
			int n = z.deflate(buf);
			z.end();
			chunk(out, "IDAT", Arrays.copyOf(buf, n));
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		d.writeInt(body.length);
		d.write(t);
		d.write(body);
		d.writeInt((int) crc.getValue());
	}
}
