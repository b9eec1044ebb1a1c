// Stand-in for the publisher's store server: a small HTTP server on localhost over the sample
// catalog in stubs/store/catalog. It serves the catalog's files (for a switched store, the
// editions file named by the request's switch value) and answers: a new random device id, a code
// checked against codes.txt, a purchase order with the ordered edition from the editions files,
// and a push id registration, which it keeps by device id.
package storestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StoreServer {

	public static final int PORT = 18080;
	public static final File CATALOG = new File("stubs/store/catalog");

	private static final Pattern EDITION = Pattern.compile("(?s)<edition>.*?</edition>");

	private HttpServer mServer;
	private File mCatalog;
	private Map<String, String> mPushIds = Collections.synchronizedMap(new HashMap<String, String>());

	public static StoreServer start() throws IOException {
		return start(PORT, CATALOG);
	}

	public static StoreServer start(int port, File catalog) throws IOException {
		StoreServer store = new StoreServer();
		store.mCatalog = catalog;
		store.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		store.mServer.createContext("/store/", exchange -> store.handle(exchange));
		store.mServer.start();
		return store;
	}

	public void stop() {
		mServer.stop(0);
	}

	/** The push ids registered so far, by device id. */
	public Map<String, String> getPushIds() {
		return mPushIds;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String name = exchange.getRequestURI().getPath().substring("/store/".length());
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			switch (name) {
			case "gen_udid.php":
				reply(exchange, 200, "M" + UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase());
				break;
			case "code_activate.php":
				reply(exchange, 200, activateCode(query.get("udid"), query.get("code")));
				break;
			case "purchase_order.php":
				purchaseOrder(exchange, query);
				break;
			case "push_register.php":
				boolean valid = notEmpty(query.get("devtoken")) && notEmpty(query.get("udid")) && notEmpty(query.get("ident"));
				if (valid) {
					mPushIds.put(query.get("udid"), query.get("devtoken"));
				}
				reply(exchange, 200, valid ? "ok" : "error");
				break;
			default:
				serveFile(exchange, name, query.get("switch"));
				break;
			}
		} catch (RuntimeException e) {
			reply(exchange, 500, "error: " + e);
		}
	}

	private String activateCode(String udid, String code) throws IOException {
		boolean known = code != null && Files.readAllLines(new File(mCatalog, "codes.txt").toPath()).contains(code.trim());
		String message = known ? "Code angenommen" : "Code unbekannt";
		return "<result><success>" + (known ? "yes" : "no") + "</success><message>" + message + "</message></result>";
	}

	/** Answers with the ordered edition and its files, as the editions file lists them. */
	private void purchaseOrder(HttpExchange exchange, Map<String, String> query) throws IOException {
		if (!notEmpty(query.get("orderid")) || !notEmpty(query.get("productid")) || !notEmpty(query.get("memberid"))) {
			reply(exchange, 400, "missing order data");
			return;
		}
		File[] files = mCatalog.listFiles((dir, file) -> file.startsWith("editions") && file.endsWith(".xml"));
		for (File file : files) {
			Matcher m = EDITION.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			while (m.find()) {
				if (m.group().contains("<id>" + query.get("editionid") + "</id>")) {
					reply(exchange, 200, "<?xml version=\"1.0\" encoding=\"utf-8\"?><editions>" + m.group() + "</editions>");
					return;
				}
			}
		}
		reply(exchange, 404, "unknown edition");
	}

	/** A catalog file; the editions file of a switched store is editions_<switch>.xml. */
	private void serveFile(HttpExchange exchange, String name, String switchValue) throws IOException {
		File file = new File(mCatalog, name);
		if (notEmpty(switchValue) && name.endsWith(".xml")) {
			File switched = new File(mCatalog, name.replace(".xml", "_" + switchValue + ".xml"));
			if (switched.isFile()) {
				file = switched;
			}
		}
		if (name.contains("..") || !file.isFile()) {
			reply(exchange, 404, "not found: " + name);
			return;
		}
		byte[] data = Files.readAllBytes(file.toPath());
		exchange.sendResponseHeaders(200, data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}

	private static boolean notEmpty(String value) {
		return value != null && value.length() > 0;
	}

	private static Map<String, String> parseQuery(String rawQuery) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] data = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}
}
