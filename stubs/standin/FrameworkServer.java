/*
 * Stand-in for the Dorrinex game platform's framework web service (the "framework-mobile" server
 * that com.dorrinex.lib.afw.FrameworkConnector talks to), served on the loopback only.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers POST &lt;base&gt;authapplication/appid/A/apikey/K with a new token when A and K are the
 * ones given at construction, authuser/token/T/network/android/nid/D with the user record of
 * device D, and callmethod/token/T/func/F/args/[json] with {"result": ...} for the functions
 * "sum" (adds the numbers) and "echo" (returns the arguments). An unknown token answers 401, a
 * wrong app id or key 403, an unknown function 404 and arguments that do not fit 400.
 */
public class FrameworkServer {
	private static final String PATH = "/framework-mobile/public/mobile/";
	private static final Pattern AUTH_APP = Pattern.compile("authapplication/appid/([^/]*)/apikey/([^/]*)");
	private static final Pattern AUTH_USER = Pattern.compile("authuser/token/([^/]*)/network/android/nid/([^/]*)");
	private static final Pattern CALL = Pattern.compile("callmethod/token/([^/]*)/func/([^/]*)/args/(.*)");

	private final String appId;
	private final String apiKey;
	private final Set<String> tokens = new HashSet<String>();
	private final Map<String, String> auids = new HashMap<String, String>();
	private HttpServer server;

	public FrameworkServer(String appId, String apiKey) {
		this.appId = appId;
		this.apiKey = apiKey;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(PATH, this::handle);
		server.start();
	}

	/** The base to hand to FrameworkConnector.setBaseUri; it ends with "/". */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		int status;
		String body;
		// The client percent-encodes the JSON arguments, which may hold "/": match on the raw path
		// and decode each part afterwards.
		String path = ex.getRequestURI().getRawPath().substring(PATH.length());
		Matcher m;
		try {
			if (!"POST".equals(ex.getRequestMethod())) {
				status = 405;
				body = "POST only";
			} else if ((m = AUTH_APP.matcher(path)).matches()) {
				if (appId.equals(decode(m.group(1))) && apiKey.equals(decode(m.group(2)))) {
					String token = UUID.randomUUID().toString();
					synchronized (this) {
						tokens.add(token);
					}
					status = 200;
					body = new JSONObject().put("token", token).toString();
				} else {
					status = 403;
					body = "unknown application or key";
				}
			} else if ((m = AUTH_USER.matcher(path)).matches()) {
				if (knows(decode(m.group(1)))) {
					String nid = decode(m.group(2));
					status = 200;
					body = new JSONObject().put("auid", auidOf(nid)).put("network", "android").put("nid", nid).toString();
				} else {
					status = 401;
					body = "unknown token";
				}
			} else if ((m = CALL.matcher(path)).matches()) {
				if (!knows(decode(m.group(1)))) {
					status = 401;
					body = "unknown token";
				} else {
					String func = decode(m.group(2));
					JSONArray args = new JSONArray(decode(m.group(3)));
					if (func.equals("sum")) {
						double sum = 0;
						for (int i = 0; i < args.length(); i++)
							sum += args.getDouble(i);
						status = 200;
						body = new JSONObject().put("result", sum).toString();
					} else if (func.equals("echo")) {
						status = 200;
						body = new JSONObject().put("result", args).toString();
					} else {
						status = 404;
						body = "unknown function " + func;
					}
				}
			} else {
				status = 404;
				body = "unknown path";
			}
		} catch (JSONException e) {
			status = 400;
			body = e.getMessage();
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private synchronized boolean knows(String token) {
		return tokens.contains(token);
	}

	/** One auid per device, kept for as long as the server runs. */
	private synchronized String auidOf(String nid) {
		String auid = auids.get(nid);
		if (auid == null) {
			auid = "auid-" + (auids.size() + 1);
			auids.put(nid, auid);
		}
		return auid;
	}

	/** Percent-decoding of a path part, where "+" stays a plus sign. */
	private static String decode(String part) {
		return URLDecoder.decode(part.replace("+", "%2B"), StandardCharsets.UTF_8);
	}
}
