/*
 * Stand-in for the SmartAdServer ad server (the call2 ad-call service that
 * com.smartadserver.library.SmartAdServerAPI posts to) with the creatives, click pages and
 * count-click service its ads point to, served on the loopback only.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the ad call POST &lt;base&gt;/site/page/format/master/time/target/deviceId/ua/ (form field
 * jsonMessage holding a JSON object) with {"ad":{...}} for the formats given at construction and
 * {"noAdAvailable":{"message":...}} for any other. An ad is a banner-type image ad lasting
 * DURATION seconds with a skip button; for each density (ldpi, mdpi, hdpi) it names a portrait
 * and a landscape PNG creative of its own solid colour, and click and count-click URLs here.
 * Click URLs answer a small page; count-click URLs answer 200 and are counted, or 503 and are not
 * counted while failCountClicks(true) holds.
 */
public class AdServer {
	public static final String DURATION = "2";
	private static final String CALL = "/call2/pubmj";
	private static final String CREATIVE = "/creative/";
	private static final String CLICK = "/click/";
	private static final String COUNT_CLICK = "/countclick/";
	private static final String[] DENSITIES = { "ldpi", "mdpi", "hdpi" };

	private final Set<String> servedFormatIds;
	private final AtomicInteger countClicks = new AtomicInteger();
	private volatile boolean countClicksFail;
	private HttpServer server;

	public AdServer(String... servedFormatIds) {
		this.servedFormatIds = new HashSet<String>(Arrays.asList(servedFormatIds));
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(CALL + "/", this::adCall);
		server.createContext(CREATIVE, this::creative);
		server.createContext(CLICK, ex -> answer(ex, 200, "text/html",
				"<html><body>Ad landing page</body></html>".getBytes(StandardCharsets.UTF_8)));
		server.createContext(COUNT_CLICK, ex -> {
			if (countClicksFail) {
				answer(ex, 503, "text/plain", "unavailable".getBytes(StandardCharsets.UTF_8));
			} else {
				countClicks.incrementAndGet();
				answer(ex, 200, "text/plain", "counted".getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
	}

	/** What SmartAdServerAPI.setBaseUrl takes; it does not end with "/". */
	public String baseUrl() {
		return root() + CALL;
	}

	public void stop() {
		server.stop(0);
	}

	/** Count-click requests answered 200 so far. */
	public int countClicks() {
		return countClicks.get();
	}

	/** While true, count-click requests answer 503 and are not counted. */
	public void failCountClicks(boolean fail) {
		countClicksFail = fail;
	}

	/** The click URL of the ad for a format at a density ("ldpi", "mdpi", "hdpi"). */
	public String clickUrl(String formatId, String density, boolean landscape) {
		return root() + CLICK + formatId + "/" + density + "/" + (landscape ? "l" : "p");
	}

	/** The solid ARGB colour of the creative for a format at a density and orientation. */
	public static int colour(String formatId, String density, boolean landscape) {
		return 0xFF000000 | ((formatId + "/" + density + "/" + landscape).hashCode() & 0xFFFFFF);
	}

	private String root() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private void adCall(HttpExchange ex) throws IOException {
		// site/page/format/master/time/target/deviceId/ua/ ; the target may be empty
		String[] parts = ex.getRequestURI().getRawPath().substring(CALL.length() + 1).split("/", -1);
		if (!"POST".equals(ex.getRequestMethod())) {
			answer(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (parts.length != 9 || !parts[8].isEmpty()) {
			answer(ex, 404, "text/plain", "no such ad call".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String message = formField(readAll(ex.getRequestBody()), "jsonMessage");
		try {
			if (message == null)
				throw new JSONException("no jsonMessage");
			new JSONObject(message);
			String formatId = URLDecoder.decode(parts[2], "UTF-8");
			JSONObject response = new JSONObject();
			if (servedFormatIds.contains(formatId)) {
				response.put("ad", ad(formatId));
			} else {
				response.put("noAdAvailable", new JSONObject().put("message", "No ad for format " + formatId));
			}
			answer(ex, 200, "application/json", response.toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			answer(ex, 400, "text/plain", ("bad jsonMessage: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONObject ad(String formatId) throws JSONException {
		JSONObject android = new JSONObject();
		for (String density : DENSITIES) {
			String at = formatId + "/" + density + "/";
			android.put(density, new JSONObject()
					.put("creativeurl", root() + CREATIVE + at + "p.png")
					.put("creativelandscapeurl", root() + CREATIVE + at + "l.png")
					.put("clickurl", clickUrl(formatId, density, false))
					.put("countclickurl", root() + COUNT_CLICK + at + "p")
					.put("clickurl_l", clickUrl(formatId, density, true))
					.put("countclickurl_l", root() + COUNT_CLICK + at + "l"));
		}
		JSONObject skipRect = new JSONObject().put("x", "0").put("y", "0").put("width", "80").put("height", "40");
		return new JSONObject()
				.put("creativetype", "0")
				.put("android", android)
				.put("duration", DURATION)
				.put("skip", "Yes")
				.put("skiprect", skipRect)
				.put("skiprectlandscape", skipRect)
				.put("transitiontype", "0");
	}

	private void creative(HttpExchange ex) throws IOException {
		// format/density/p.png or format/density/l.png
		String[] parts = ex.getRequestURI().getPath().substring(CREATIVE.length()).split("/");
		if (parts.length != 3 || !Arrays.asList(DENSITIES).contains(parts[1])
				|| !(parts[2].equals("p.png") || parts[2].equals("l.png"))) {
			answer(ex, 404, "text/plain", "no such creative".getBytes(StandardCharsets.UTF_8));
			return;
		}
		boolean landscape = parts[2].equals("l.png");
		BufferedImage image = new BufferedImage(landscape ? 32 : 24, landscape ? 24 : 32, BufferedImage.TYPE_INT_RGB);
		int rgb = colour(parts[0], parts[1], landscape);
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		answer(ex, 200, "image/png", png.toByteArray());
	}

	private static String formField(String body, String name) throws IOException {
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name))
				return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
		}
		return null;
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void answer(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
