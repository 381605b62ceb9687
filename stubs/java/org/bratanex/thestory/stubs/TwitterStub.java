/*
 * Stand-in for Twitter's API and OAuth 1.0a flow, which cannot be had here: a small working server
 * on loopback for the parts the app uses through twitter4j. startAndConfigure points twitter4j at
 * it with the twitter4j.* system properties. Request and access tokens are made as it runs; the
 * access tokens of stubs/data/twitter_tokens.tsv stand for accounts that authorised the app before.
 * The OAuth signatures are not checked; the tokens are.
 *   POST /oauth/request_token        a request token for the oauth_callback it is sent
 *   GET  /oauth/authorize            the user's approval: redirects to the callback with a verifier
 *   POST /oauth/access_token         swaps a request token and its verifier for an access token
 *   POST /1.1/statuses/update.json   posts a status, with a known access token only
 *   GET  /1.1/statuses/user_timeline.json   the statuses posted, newest first
 */
package org.bratanex.thestory.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwitterStub {

	private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private final HttpServer mServer;
	/** Request token to {secret, callback, verifier}. */
	private final Map<String, String[]> mRequestTokens = new HashMap<String, String[]>();
	/** Access token to {secret, screen name}. */
	private final Map<String, String[]> mAccessTokens = new HashMap<String, String[]>();
	private final List<JSONObject> mStatuses = new ArrayList<JSONObject>();

	public TwitterStub(File tokensFile) throws IOException {
		for (String line : Files.readAllLines(tokensFile.toPath(), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				String[] token = line.split("\t");
				mAccessTokens.put(token[0], new String[] { token[1], token[2] });
			}
		}
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	/**
	 * Starts the server with the tokens of stubs/data and points twitter4j at it.
	 */
	public static TwitterStub startAndConfigure() throws IOException {
		TwitterStub stub = new TwitterStub(new File("stubs/data/twitter_tokens.tsv"));
		String base = "http://127.0.0.1:" + stub.mServer.getAddress().getPort();
		System.setProperty("twitter4j.restBaseURL", base + "/1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "/oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "/oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "/oauth/access_token");
		// twitter4j would also take the JVM's http.proxyHost, which leads to the web service
		// stand-in; an empty twitter4j.http.proxyHost overrides it.
		System.setProperty("twitter4j.http.proxyHost", "");
		return stub;
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			// OAuth parameters come in the Authorization header, oauth_callback and oauth_verifier in
			// the form body.
			String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
			Map<String, String> form = WebServiceStub.parseQuery(body);
			Map<String, String> header = oauthParams(exchange.getRequestHeaders().getFirst("Authorization"));
			Map<String, String> oauth = new HashMap<String, String>(header);
			oauth.putAll(form);
			Map<String, String> query = WebServiceStub.parseQuery(exchange.getRequestURI().getRawQuery());
			synchronized (this) {
				if (path.equals("/oauth/request_token") && oauth.containsKey("oauth_callback")) {
					String token = newToken();
					String secret = newToken();
					mRequestTokens.put(token, new String[] { secret, oauth.get("oauth_callback"), null });
					send(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + secret
							+ "&oauth_callback_confirmed=true");
				} else if (path.equals("/oauth/authorize") && mRequestTokens.containsKey(query.get("oauth_token"))) {
					// The approval is given at once, with no sign-in or consent page such as
					// Twitter shows.
					String[] request = mRequestTokens.get(query.get("oauth_token"));
					request[2] = newToken();
					exchange.getResponseHeaders().set("Location", request[1] + "?oauth_token="
							+ query.get("oauth_token") + "&oauth_verifier=" + request[2]);
					send(exchange, 302, "");
				} else if (path.equals("/oauth/access_token")) {
					String[] request = mRequestTokens.get(oauth.get("oauth_token"));
					if (request == null || request[2] == null || !request[2].equals(oauth.get("oauth_verifier"))) {
						send(exchange, 401, "Invalid request token or verifier.");
						return;
					}
					mRequestTokens.remove(oauth.get("oauth_token"));
					String token = newToken();
					String secret = newToken();
					mAccessTokens.put(token, new String[] { secret, "user" + mAccessTokens.size() });
					send(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + secret
							+ "&screen_name=" + mAccessTokens.get(token)[1]);
				} else if (path.equals("/1.1/statuses/update.json")) {
					String[] account = mAccessTokens.get(header.get("oauth_token"));
					if (account == null) {
						send(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
						return;
					}
					// No duplicate or length check is made; Twitter refuses a repeat of the user's
					// recent status and text over its length limit.
					mStatuses.add(0, status(form.get("status"), account[1]));
					send(exchange, 200, mStatuses.get(0).toString());
				} else if (path.equals("/1.1/statuses/user_timeline.json")) {
					// All statuses are listed, whoever posted them and with no token, whereas
					// Twitter's user_timeline needs authorisation and gives one user's statuses.
					send(exchange, 200, new JSONArray(mStatuses).toString());
				} else {
					send(exchange, 404, "Not Found");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, String.valueOf(e));
		}
	}

	private JSONObject status(String text, String screenName) throws JSONException {
		String createdAt = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date());
		// Ids count up from 1 with the number of statuses, unlike Twitter's large time-based ids.
		long id = mStatuses.size() + 1;
		JSONObject user = new JSONObject().put("id", screenName.hashCode() & 0xffffff)
				.put("name", screenName).put("screen_name", screenName).put("created_at", createdAt);
		return new JSONObject().put("id", id).put("id_str", String.valueOf(id)).put("text", text)
				.put("created_at", createdAt).put("user", user);
	}

	private static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try (InputStream body = in) {
			return body.readAllBytes();
		}
	}

	private static Map<String, String> oauthParams(String header) {
		Map<String, String> params = new HashMap<String, String>();
		if (header != null) {
			Matcher m = OAUTH_PARAM.matcher(header);
			while (m.find()) {
				params.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
