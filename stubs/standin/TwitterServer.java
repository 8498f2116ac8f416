/*
 * Stand-in for Twitter's servers: the OAuth 1.0a endpoints (api.twitter.com/oauth/request_token,
 * authorize, access_token) used by signpost in com.dorrinex.lib.twitter, and the REST API v1.1
 * statuses/update.json that twitter4j 3.0.6 posts to. Served on the loopback only.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Knows one application (its consumer key). A request token needs an oauth_callback; authorising
 * it (the player always agrees) redirects to that callback with the token and a verifier; the
 * access token needs that request token and verifier once. A status needs an access token issued
 * here and is kept with it. Signatures are not verified. refuseAccessTokens() and refuseStatuses()
 * make later requests of that kind fail (401 and 403 with Twitter's error body).
 */
public class TwitterServer {
	private static final Pattern AUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	/** A status as posted, with the access token that posted it. */
	public static class Status {
		public final long id;
		public final String text;
		public final String accessToken;

		Status(long id, String text, String accessToken) {
			this.id = id;
			this.text = text;
			this.accessToken = accessToken;
		}
	}

	private static class RequestToken {
		final String callback;
		String verifier;

		RequestToken(String callback) {
			this.callback = callback;
		}
	}

	private final String consumerKey;
	private final Map<String, RequestToken> requestTokens = new HashMap<String, RequestToken>();
	private final Map<String, String> accessTokens = new HashMap<String, String>();
	private final List<Status> statuses = new ArrayList<Status>();
	private boolean refuseAccessTokens;
	private boolean refuseStatuses;
	private HttpServer server;

	public TwitterServer(String consumerKey) {
		this.consumerKey = consumerKey;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public String requestTokenUrl() {
		return baseUrl() + "oauth/request_token";
	}

	public String accessTokenUrl() {
		return baseUrl() + "oauth/access_token";
	}

	public String authorizeUrl() {
		return baseUrl() + "oauth/authorize";
	}

	/** twitter4j's REST base URL; it ends with "/". */
	public String restBaseUrl() {
		return baseUrl() + "1.1/";
	}

	public synchronized void refuseAccessTokens() {
		refuseAccessTokens = true;
	}

	public synchronized void refuseStatuses() {
		refuseStatuses = true;
	}

	public synchronized List<Status> statuses() {
		return new ArrayList<Status>(statuses);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> oauth = authorization(ex.getRequestHeaders().getFirst("Authorization"));
		Map<String, String> form = "POST".equals(ex.getRequestMethod())
				? decodeForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
				: decodeForm(ex.getRequestURI().getRawQuery());
		try {
			synchronized (this) {
				if (path.equals("/oauth/request_token"))
					requestToken(ex, oauth);
				else if (path.equals("/oauth/authorize"))
					authorize(ex, form.get("oauth_token"));
				else if (path.equals("/oauth/access_token"))
					accessToken(ex, oauth, form);
				else if (path.equals("/1.1/statuses/update.json"))
					update(ex, oauth, form.get("status"));
				else
					error(ex, 404, 34, "Sorry, that page does not exist");
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private void requestToken(HttpExchange ex, Map<String, String> oauth) throws IOException, JSONException {
		String callback = oauth.get("oauth_callback");
		// Only the consumer key is compared, so oauth_timestamp and oauth_nonce go unchecked as
		// well, where Twitter refuses stale timestamps and reused nonces.
		if (!consumerKey.equals(oauth.get("oauth_consumer_key")))
			error(ex, 401, 32, "Could not authenticate you");
		else if (callback == null || callback.isEmpty())
			error(ex, 401, 32, "oauth_callback missing");
		else {
			String token = newToken("rt");
			requestTokens.put(token, new RequestToken(callback));
			send(ex, 200, "application/x-www-form-urlencoded", "oauth_token=" + encode(token) + "&oauth_token_secret="
					+ encode(newToken("rts")) + "&oauth_callback_confirmed=true");
		}
	}

	private void authorize(HttpExchange ex, String token) throws IOException, JSONException {
		RequestToken request = token == null ? null : requestTokens.get(token);
		if (request == null) {
			error(ex, 401, 89, "Invalid or expired token");
			return;
		}
		request.verifier = newToken("v");
		String location = request.callback + (request.callback.contains("?") ? "&" : "?") + "oauth_token="
				+ encode(token) + "&oauth_verifier=" + encode(request.verifier);
		ex.getResponseHeaders().set("Location", location);
		send(ex, 302, "text/plain", "");
	}

	private void accessToken(HttpExchange ex, Map<String, String> oauth, Map<String, String> form) throws IOException, JSONException {
		String token = oauth.get("oauth_token");
		String verifier = oauth.containsKey("oauth_verifier") ? oauth.get("oauth_verifier") : form.get("oauth_verifier");
		RequestToken request = token == null ? null : requestTokens.get(token);
		if (!consumerKey.equals(oauth.get("oauth_consumer_key")))
			error(ex, 401, 32, "Could not authenticate you");
		else if (request == null || request.verifier == null || !request.verifier.equals(verifier))
			error(ex, 401, 89, "Invalid request token or verifier");
		else if (refuseAccessTokens)
			error(ex, 401, 89, "The player refused access");
		else {
			requestTokens.remove(token);
			String access = newToken("at");
			String secret = newToken("ats");
			accessTokens.put(access, secret);
			// user_id and screen_name are always 1 and player here, whereas Twitter answers with
			// the account that authorised the request token.
			send(ex, 200, "application/x-www-form-urlencoded", "oauth_token=" + encode(access) + "&oauth_token_secret="
					+ encode(secret) + "&user_id=1&screen_name=player");
		}
	}

	private void update(HttpExchange ex, Map<String, String> oauth, String text) throws IOException, JSONException {
		String token = oauth.get("oauth_token");
		if (!"POST".equals(ex.getRequestMethod()))
			error(ex, 404, 34, "Sorry, that page does not exist");
		else if (!consumerKey.equals(oauth.get("oauth_consumer_key")) || token == null || !accessTokens.containsKey(token))
			error(ex, 401, 89, "Invalid or expired token");
		else if (refuseStatuses)
			error(ex, 403, 187, "Status is a duplicate");
		else if (text == null || text.isEmpty())
			error(ex, 403, 170, "Missing required parameter: status");
		else {
			// Ids count up from 1 for each server run, whereas Twitter's status ids are large
			// time-based numbers.
			Status status = new Status(statuses.size() + 1, text, token);
			statuses.add(status);
			SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			// This user object holds only four fields, whereas Twitter's carries many more, such
			// as follower counts and profile details.
			JSONObject user = new JSONObject().put("id", 1).put("id_str", "1").put("screen_name", "player").put("name", "player");
			JSONObject json = new JSONObject().put("created_at", format.format(new Date())).put("id", status.id)
					.put("id_str", String.valueOf(status.id)).put("text", text).put("user", user);
			send(ex, 200, "application/json;charset=utf-8", json.toString());
		}
	}

	private static void error(HttpExchange ex, int status, int code, String message) throws IOException, JSONException {
		JSONObject error = new JSONObject().put("message", message).put("code", code);
		send(ex, status, "application/json;charset=utf-8", new JSONObject().put("errors", new org.json.JSONArray().put(error)).toString());
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The parameters of an "OAuth k="v", ..." header, percent-decoded. */
	private static Map<String, String> authorization(String header) {
		Map<String, String> params = new HashMap<String, String>();
		// Apart from oauth_verifier on the access-token call, OAuth parameters are read only from
		// this header, whereas Twitter also accepts them in the query string or form body.
		if (header != null && header.startsWith("OAuth ")) {
			Matcher m = AUTH_PARAM.matcher(header);
			while (m.find())
				params.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
		}
		return params;
	}

	private static Map<String, String> decodeForm(String form) {
		Map<String, String> params = new HashMap<String, String>();
		if (form != null && !form.isEmpty())
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return params;
	}

	private static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	private static String newToken(String kind) {
		return kind + "-" + UUID.randomUUID().toString().replace("-", "");
	}
}
