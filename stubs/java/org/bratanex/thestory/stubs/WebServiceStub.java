/*
 * Stand-in for the app's web service (WebService.THE_STORY_WEBSERVICE_URL), which cannot be had
 * here: a small working server on loopback. Runs reach it as the JVM's HTTP proxy (startAsProxy),
 * so the app's fixed URLs stay as they are. It works from the files in stubs/data: accounts.tsv
 * (the seed accounts; those created while it runs are kept in memory), visits.tsv (one line a
 * visit to a story link), videos.tsv and the thumbnails in thumbs/. Logins and sign-ups are POSTs
 * that carry their fields in the form body.
 */
package org.bratanex.thestory.stubs;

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
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request is parsed into its query and form-body parameters and routed by path, under the
 * stub's own lock, to a handler that builds a JSON reply; any exception becomes a 500 whose body
 * is the exception text. Accounts live in one in-memory list seeded in the constructor, and each
 * added account lifts the next storyID above the highest seen, so created accounts get ids not yet
 * in use. The stats and mapping handlers reread visits.tsv on every call, keep the rows whose
 * second column is the token's storyID, and group them by the first seven characters of the first
 * column in descending key order. The video list is reread likewise, with thumbnail and video URLs
 * built from the request's Host header.
 */
public class WebServiceStub {

	/** The columns of accounts.tsv; /json/create is sent all but the last two, which it makes. */
	private static final String[] ACCOUNT_FIELDS = { "username", "password", "email", "churchname",
			"contact_name", "city", "state", "country", "type", "storyID", "token" };

	private final File mDataDir;
	private final HttpServer mServer;
	private final List<Map<String, String>> mAccounts = new ArrayList<Map<String, String>>();
	private int mNextStoryId = 1;

	public WebServiceStub(File dataDir) throws IOException {
		mDataDir = dataDir;
		for (String[] row : readTable("accounts.tsv")) {
			addAccount(row);
		}
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	/**
	 * Starts the server on the data of stubs/data and makes it the JVM's HTTP proxy.
	 */
	public static WebServiceStub startAsProxy() throws IOException {
		WebServiceStub stub = new WebServiceStub(new File("stubs/data"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(stub.getPort()));
		return stub;
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private List<String[]> readTable(String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(mDataDir, name).toPath(), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\t", -1));
			}
		}
		return rows;
	}

	private Map<String, String> addAccount(String[] values) {
		Map<String, String> account = new HashMap<String, String>();
		for (int i = 0; i < ACCOUNT_FIELDS.length; i++) {
			account.put(ACCOUNT_FIELDS[i], values[i]);
		}
		mAccounts.add(account);
		mNextStoryId = Math.max(mNextStoryId, Integer.parseInt(account.get("storyID")) + 1);
		return account;
	}

	private Map<String, String> findAccount(String field, String value) {
		for (Map<String, String> account : mAccounts) {
			if (account.get(field).equals(value)) {
				return account;
			}
		}
		return null;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			Map<String, String> form = parseQuery(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			boolean post = exchange.getRequestMethod().equals("POST");
			JSONObject reply;
			synchronized (this) {
				if (path.startsWith("/thumbs/") && new File(mDataDir, path.substring(1)).isFile()) {
					send(exchange, 200, "image/png", Files.readAllBytes(new File(mDataDir, path.substring(1)).toPath()));
					return;
				} else if (path.equals("/json/auth") && post) {
					reply = auth(form);
				} else if (path.equals("/json/getpass")) {
					reply = getPassword(query);
				} else if (path.equals("/json/create") && post) {
					reply = create(form);
				} else if (path.equals("/json/stats")) {
					reply = stats(query);
				} else if (path.equals("/json/mapping")) {
					reply = mapping(query);
				} else if (path.equals("/json/videos.json")) {
					reply = videos(exchange.getRequestHeaders().getFirst("Host"));
				} else {
					send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
			send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The parameters of a query or of a form body (UTF-8), decoded. */
	static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static JSONObject failure(String message) throws JSONException {
		return new JSONObject().put("success", false).put("message", message);
	}

	private static JSONObject userReply(Map<String, String> account) throws JSONException {
		return new JSONObject().put("success", true)
				.put("site_name", account.get("churchname"))
				.put("contact_name", account.get("contact_name"))
				.put("storyID", account.get("storyID"))
				.put("token", account.get("token"));
	}

	private JSONObject auth(Map<String, String> query) throws JSONException {
		Map<String, String> account = findAccount("username", String.valueOf(query.get("user")));
		if (account == null || !account.get("password").equals(query.get("pass"))) {
			return failure("Invalid username or password.");
		}
		return userReply(account);
	}

	private JSONObject getPassword(Map<String, String> query) throws JSONException {
		String name = String.valueOf(query.get("username"));
		Map<String, String> account = findAccount("username", name);
		if (account == null) {
			account = findAccount("email", name);
		}
		if (account == null) {
			return failure("No account was found for " + name + ".");
		}
		return new JSONObject().put("success", true)
				.put("message", "Your password has been sent to " + account.get("email") + ".");
	}

	private JSONObject create(Map<String, String> query) throws JSONException {
		JSONObject errors = new JSONObject();
		if (!"create".equals(query.get("action"))) {
			errors.put("action", "Unknown action.");
		}
		String[] values = new String[ACCOUNT_FIELDS.length];
		for (int i = 0; i < ACCOUNT_FIELDS.length - 2; i++) {
			values[i] = query.get(ACCOUNT_FIELDS[i]);
			if (values[i] == null || values[i].isEmpty()) {
				errors.put(ACCOUNT_FIELDS[i], "This field is required.");
			}
		}
		if (query.get("username") != null && findAccount("username", query.get("username")) != null) {
			errors.put("username", "This username is taken.");
		}
		if (errors.length() > 0) {
			return new JSONObject().put("success", false).put("errors", errors);
		}
		values[ACCOUNT_FIELDS.length - 2] = String.valueOf(mNextStoryId);
		values[ACCOUNT_FIELDS.length - 1] = "tok-" + UUID.randomUUID();
		return userReply(addAccount(values))
				.put("message", "Your account has been created. You can now log in as " + query.get("username") + ".");
	}

	/**
	 * The visits to the token's story, by month ("2026-11"), newest month first; null for an
	 * unknown token.
	 */
	private Map<String, List<String[]>> visitsByMonth(String token) throws IOException {
		Map<String, String> account = token == null ? null : findAccount("token", token);
		if (account == null) {
			return null;
		}
		Map<String, List<String[]>> months = new TreeMap<String, List<String[]>>(java.util.Collections.reverseOrder());
		for (String[] visit : readTable("visits.tsv")) {
			if (visit[1].equals(account.get("storyID"))) {
				months.computeIfAbsent(visit[0].substring(0, 7), k -> new ArrayList<String[]>()).add(visit);
			}
		}
		return months;
	}

	private static int distinct(List<String[]> visits, int column) {
		Set<String> values = new HashSet<String>();
		for (String[] visit : visits) {
			values.add(visit[column]);
		}
		return values.size();
	}

	private JSONObject stats(Map<String, String> query) throws Exception {
		Map<String, List<String[]>> months = visitsByMonth(query.get("token"));
		if (months == null) {
			return failure("Invalid token.");
		}
		JSONArray stats = new JSONArray();
		for (Map.Entry<String, List<String[]>> month : months.entrySet()) {
			List<String[]> visits = month.getValue();
			int monthNumber = Integer.parseInt(month.getKey().substring(5));
			int mobile = 0;
			for (String[] visit : visits) {
				if (visit[7].equals("mobile")) {
					mobile++;
				}
			}
			stats.put(new JSONObject()
					.put("month_name", new DateFormatSymbols(Locale.US).getMonths()[monthNumber - 1])
					.put("year", month.getKey().substring(0, 4))
					.put("month", String.valueOf(monthNumber))
					.put("views", String.valueOf(visits.size()))
					.put("mobile_views", String.valueOf(mobile))
					.put("desktop_views", String.valueOf(visits.size() - mobile))
					.put("visitors", String.valueOf(distinct(visits, 8)))
					.put("countries", String.valueOf(distinct(visits, 4))));
		}
		return new JSONObject().put("success", true).put("stats", stats);
	}

	private JSONObject mapping(Map<String, String> query) throws Exception {
		Map<String, List<String[]>> months = visitsByMonth(query.get("token"));
		if (months == null) {
			return failure("Invalid token.");
		}
		JSONArray stats = new JSONArray();
		for (Map.Entry<String, List<String[]>> month : months.entrySet()) {
			Map<String, List<String[]>> cities = new LinkedHashMap<String, List<String[]>>();
			for (String[] visit : month.getValue()) {
				cities.computeIfAbsent(visit[2] + "\t" + visit[3] + "\t" + visit[4], k -> new ArrayList<String[]>()).add(visit);
			}
			JSONArray markers = new JSONArray();
			for (List<String[]> visits : cities.values()) {
				String[] first = visits.get(0);
				JSONObject marker = new JSONObject().put("city", first[2]).put("state", first[3])
						.put("country", first[4]).put("visitors", String.valueOf(distinct(visits, 8)))
						.put("views", String.valueOf(visits.size()));
				if (!first[5].isEmpty() && !first[6].isEmpty()) {
					marker.put("lat", first[5]).put("long", first[6]);
				}
				markers.put(marker);
			}
			stats.put(new JSONObject().put("month", String.valueOf(Integer.parseInt(month.getKey().substring(5))))
					.put("markers", markers));
		}
		return new JSONObject().put("success", true).put("stats", stats);
	}

	private JSONObject videos(String host) throws Exception {
		JSONArray videos = new JSONArray();
		for (String[] row : readTable("videos.tsv")) {
			videos.put(new JSONObject().put("id", Integer.parseInt(row[0])).put("title", row[1])
					.put("description", row[2]).put("length", row[3]).put("category", Integer.parseInt(row[4]))
					.put("thumbnail", "http://" + host + "/" + row[5]).put("url", "http://" + host + "/" + row[6]));
		}
		return new JSONObject().put("videos", videos);
	}
}
