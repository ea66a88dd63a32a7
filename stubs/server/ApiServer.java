// Replacement for the band's server, which cannot be had here: a small working server over a JSON
// data file (see the class comment).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Replacement for the app's server, which cannot be had here. It loads its records from a JSON
 * data file ({"page_size": n, "collections": {name: [record, ...]}}) and answers:
 * <ul>
 * <li>GET /name?field=value&amp;...: the collection's records whose fields equal every non-empty
 * parameter (a record without the field passes); "sort=field" orders them by that field, "page=n" returns page n of page_size
 * records. The answer is {"items": [...], "page": n, "pages": m, "total": t}.</li>
 * <li>POST /name (form): stores the parameters as a new record, first in the collection, with
 * an "id" and a "created" time.</li>
 * <li>POST /name/delete (form): drops the records whose fields equal every parameter.</li>
 * <li>GET /images/file: a file of the images folder beside the data file.</li>
 * </ul>
 * "${base}" in a record's text stands for this server's own address. Start it with
 * {@code java -cp android-all.jar stubs/server/ApiServer.java PORT DATAFILE}, or from a test.
 */
public class ApiServer {
	private final File dataFile;
	private final HttpServer http;
	private JSONObject collections;
	private int pageSize;
	private int nextId;

	public ApiServer(int port, File dataFile) throws IOException {
		this.dataFile = dataFile;
		reset();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
	}

	public static void main(String[] args) throws Exception {
		new ApiServer(Integer.parseInt(args[0]), new File(args[1])).start();
		System.out.println("Serving " + args[1] + " on port " + args[0]);
	}

	public void start() {
		http.start();
	}

	/**
	 * Forgets what was posted and loads the data file again.
	 */
	public synchronized void reset() throws IOException {
		try {
			JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), "UTF-8"));
			collections = data.getJSONObject("collections");
			pageSize = data.optInt("page_size", 10);
			nextId = 1000;
		} catch (org.json.JSONException e) {
			throw new IOException("Bad data file " + dataFile, e);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().substring(1);
			if (path.startsWith("images/")) {
				File file = new File(new File(dataFile.getAbsoluteFile().getParentFile(), "images"), new File(path).getName());
				if (!file.isFile()) {
					send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
				} else {
					send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
				}
				return;
			}
			JSONObject answer;
			if ("POST".equals(exchange.getRequestMethod())) {
				Map<String, String> form = params(readBody(exchange.getRequestBody()));
				answer = path.endsWith("/delete") ? delete(path.substring(0, path.length() - 7), form) : post(path, form);
			} else {
				answer = get(path, params(exchange.getRequestURI().getRawQuery()));
			}
			String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
			send(exchange, 200, "application/json", expand(answer, base).toString().getBytes("UTF-8"));
		} catch (Exception e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private synchronized JSONObject get(String name, Map<String, String> query) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray records = collection(name);
		for (int i = 0; i < records.length(); i++) {
			JSONObject record = records.getJSONObject(i);
			if (matches(record, query, "page", "sort")) found.add(record);
		}
		final String sort = query.get("sort");
		if (sort != null) {
			Collections.sort(found, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return a.optString(sort).compareTo(b.optString(sort));
				}
			});
		}
		int total = found.size();
		int pages = Math.max(1, (total + pageSize - 1) / pageSize);
		int page = 1;
		if (query.containsKey("page")) {
			page = Integer.parseInt(query.get("page"));
			found = found.subList(Math.min(total, (page - 1) * pageSize), Math.min(total, page * pageSize));
		}
		return new JSONObject().put("items", new JSONArray(found)).put("page", page).put("pages", pages).put("total", total);
	}

	private synchronized JSONObject post(String name, Map<String, String> form) throws Exception {
		JSONObject record = new JSONObject();
		for (Map.Entry<String, String> entry : form.entrySet()) record.put(entry.getKey(), entry.getValue());
		record.put("id", String.valueOf(nextId++));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		record.put("created", format.format(new Date()));
		JSONArray old = collection(name);
		JSONArray records = new JSONArray().put(record);
		for (int i = 0; i < old.length(); i++) records.put(old.get(i));
		collections.put(name, records);
		return new JSONObject().put("status", "ok").put("item", record);
	}

	private synchronized JSONObject delete(String name, Map<String, String> form) throws Exception {
		JSONArray old = collection(name);
		JSONArray kept = new JSONArray();
		for (int i = 0; i < old.length(); i++) {
			if (!matches(old.getJSONObject(i), form)) kept.put(old.get(i));
		}
		collections.put(name, kept);
		return new JSONObject().put("status", "ok").put("deleted", old.length() - kept.length());
	}

	private JSONArray collection(String name) {
		JSONArray records = collections.optJSONArray(name);
		return records == null ? new JSONArray() : records;
	}

	/**
	 * Whether every non-empty parameter, other than the ignored ones, equals the record's field
	 * of that name; a record without the field is not filtered by it.
	 */
	private static boolean matches(JSONObject record, Map<String, String> params, String... ignored) {
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getValue().isEmpty() || java.util.Arrays.asList(ignored).contains(entry.getKey())) continue;
			if (record.has(entry.getKey()) && !entry.getValue().equals(record.optString(entry.getKey()))) return false;
		}
		return true;
	}

	/**
	 * A copy of value with "${base}" in every text replaced by the server's address.
	 */
	private static Object expand(Object value, String base) throws Exception {
		if (value instanceof String) return ((String) value).replace("${base}", base);
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value, copy = new JSONArray();
			for (int i = 0; i < array.length(); i++) copy.put(expand(array.get(i), base));
			return copy;
		}
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value, copy = new JSONObject();
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				copy.put(key, expand(object.get(key), base));
			}
			return copy;
		}
		return value;
	}

	private static Map<String, String> params(String encoded) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (encoded == null || encoded.isEmpty()) return params;
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
		return out.toString("UTF-8");
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
