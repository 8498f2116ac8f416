/*
 * Checks how Game shows SmartAdServer interstitials and banners, and how the ad library's own
 * views behave, against a local AdServer told which formats to serve. Before each test the
 * library's static instance is cleared. startGame starts the server once, points the library at it
 * and builds a Game with type 1, which shows an interstitial before the menu. An ad is recognised
 * by the colour of pixel (1, 1) in the ad view's image view. That colour is compared with
 * AdServer.colour for the same format and density.
 */
package com.dorrinex.paflechienrugby;

import static com.dorrinex.paflechienrugby.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.smartadserver.library.SmartAdServerAPI;
import com.smartadserver.library.SmartAdServerAd;
import com.smartadserver.library.SmartAdServerAdBannerView;
import com.smartadserver.library.SmartAdServerAdInterstitialView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.AdServer;

/** Game is landscape only; the default Robolectric screen is mdpi. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class GameAdsTest {
	private static final int IMAGE_VIEW_ID = 10000; // SmartAdServerAdView's image view

	private AdServer ads;

	@Before
	public void freshAdLibrary() throws Exception {
		// The ad library is a singleton holding the previous test's context and pending clicks.
		Field instance = SmartAdServerAPI.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		// Clearing the static field makes the next Game start without an existing library
		// instance; one test also calls this method mid-test to mimic a fresh app start.
		instance.set(null, null);
	}

	@After
	public void stopServer() {
		// ads stays null in tests that never call startGame.
		if (ads != null)
			ads.stop();
	}

	private Game startGame(String... servedFormats) throws Exception {
		// Only the first call starts a server; later calls reuse it and ignore their formats, so a
		// test's served formats are fixed by its first startGame.
		if (ads == null) {
			ads = new AdServer(servedFormats);
			ads.start();
			SmartAdServerAPI.setBaseUrl(ads.baseUrl());
		}
		// Type 1 is the launch type that shows an interstitial before the menu.
		return Robolectric.buildActivity(Game.class, new Intent().putExtra("type", 1)).setup().get();
	}

	private static ImageView image(View adView) {
		return (ImageView) adView.findViewById(IMAGE_VIEW_ID);
	}

	private static boolean shows(View adView, int colour) {
		Drawable d = image(adView).getDrawable();
		// Any other drawable, or none yet, counts as not showing; only one pixel is compared.
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getPixel(1, 1) == colour;
	}

	@Test
	public void interstitialsGoOnSkipAndDurationThenMenu() throws Exception {
		Game game = startGame(Game.FORMAT_IDInterstitial);
		int colour = AdServer.colour(Game.FORMAT_IDInterstitial, "mdpi", true);
		SmartAdServerAdInterstitialView first = game.mAdInterstitialView;
		waitFor("first interstitial image", () -> shows(first, colour));
		assertEquals(View.GONE, game.menu.getVisibility());

		TestSupport.clickText(game, "Skip");
		// Taken right after the skip, so the later check measures how long the second interstitial
		// stayed up.
		long skipped = System.currentTimeMillis();
		// The skipped view is detached and Game holds a new interstitial view that fetches its own
		// ad.
		assertNull(first.getParent());
		SmartAdServerAdInterstitialView second = game.mAdInterstitialView;
		assertTrue(second != first);
		waitFor("second interstitial image", () -> shows(second, colour));
		assertEquals(View.GONE, game.menu.getVisibility());

		waitFor("menu after the second one's duration", () -> game.menu.getVisibility() == View.VISIBLE);
		// The menu must not appear before AdServer.DURATION seconds, parsed as a float and
		// multiplied by 1000 to get milliseconds, have passed since the skip.
		assertTrue(System.currentTimeMillis() - skipped >= Float.parseFloat(AdServer.DURATION) * 1000);
		assertNull(second.getParent());
	}

	@Test
	public void bannerShowsItsImageAndCountsAsLoaded() throws Exception {
		Game game = startGame(Game.FORMAT_IDBanner);
		// The portrait image may come first: wait for the landscape one that the screen shows.
		waitFor("banner image", () -> shows(game.mAdBannerView, AdServer.colour(Game.FORMAT_IDBanner, "mdpi", true)));
		assertTrue(game.sAdBannerDelegate.isLoaded());
		assertEquals(View.VISIBLE, game.mAdBannerView.getVisibility());
	}

	@Test
	public void clickOpensUrlAndCountsAFailedCountClickAtNextStart() throws Exception {
		Game game = startGame(Game.FORMAT_IDBanner);
		waitFor("banner loaded", () -> game.sAdBannerDelegate.isLoaded());
		// A click must start a VIEW intent on the ad's click URL and send exactly one count-click
		// to the server.
		image(game.mAdBannerView).performClick();
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals(Uri.parse(ads.clickUrl(Game.FORMAT_IDBanner, "mdpi", true)), next.getData());
		waitFor("count-click", () -> ads.countClicks() == 1);

		// While count-clicks fail, the click is written to pendingrequests.txt in the app's files
		// dir with a path naming the format, mdpi and l, and the server count stays at 1.
		ads.failCountClicks(true);
		image(game.mAdBannerView).performClick();
		File pending = new File(game.getFilesDir(), "pendingrequests.txt");
		waitFor("pending count-click stored", () -> pending.exists() && pending.length() > 0);
		assertTrue(new String(Files.readAllBytes(pending.toPath())).contains("/countclick/" + Game.FORMAT_IDBanner + "/mdpi/l"));
		assertEquals(1, ads.countClicks());

		ads.failCountClicks(false);
		// Clearing the instance and starting a new Game must resend the stored count-click,
		// raising the count to 2, and then empty or delete the file.
		freshAdLibrary();
		startGame();
		waitFor("pending count-click sent again", () -> ads.countClicks() == 2);
		waitFor("sent count-click dropped from the file", () -> !pending.exists() || pending.length() == 0);

		// A third start must not send it again: the count still reads 2 once that Game's banner
		// has loaded.
		freshAdLibrary();
		Game third = startGame();
		waitFor("banner loaded", () -> third.sAdBannerDelegate.isLoaded());
		assertEquals(2, ads.countClicks());
	}

	@Test
	public void noAdGivesDefaultImagesAndMenu() throws Exception {
		// With no formats served, the menu appears and the interstitial view stays hidden, holding
		// the bundled fullscreen image.
		Game game = startGame();
		waitFor("menu", () -> game.menu.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, game.mAdInterstitialView.getVisibility());
		assertEquals(R.drawable.default_fullscreen,
				shadowOf(image(game.mAdInterstitialView).getDrawable()).getCreatedFromResId());

		// The banner falls back to the bundled landscape HD image, matched by width and one pixel;
		// that pixel must also differ from the served banner colour, or the check could pass by
		// accident.
		Bitmap banner = BitmapFactory.decodeResource(game.getResources(), R.drawable.default_landscape_banner_hd);
		waitFor("default banner", () -> image(game.mAdBannerView).getDrawable() instanceof BitmapDrawable);
		Bitmap shown = ((BitmapDrawable) image(game.mAdBannerView).getDrawable()).getBitmap();
		assertEquals(banner.getPixel(1, 1), shown.getPixel(1, 1));
		assertEquals(banner.getWidth(), shown.getWidth());
		assertFalse(shown.getPixel(1, 1) == AdServer.colour(Game.FORMAT_IDBanner, "mdpi", true));
		assertEquals(View.VISIBLE, game.mAdBannerView.getVisibility());
	}

	@Test
	public void adWithoutAUsableDensityBlockFailsOnToTheMenu() throws Exception {
		// An android section whose mdpi block has no creatives, and no ldpi block.
		byte[] answer = "{\"ad\":{\"creativetype\":\"0\",\"android\":{\"mdpi\":{}}}}".getBytes(StandardCharsets.UTF_8);
		// Port 0 takes any free port, and the single context answers every path with the same
		// body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			ex.sendResponseHeaders(200, answer.length);
			ex.getResponseBody().write(answer);
			ex.close();
		});
		server.start();
		try {
			// The handler ignores the path, so only host and port in this base URL matter.
			SmartAdServerAPI.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/call2/pubmj");
			Game game = Robolectric.buildActivity(Game.class, new Intent().putExtra("type", 1)).setup().get();
			// The unusable answer must end like a failed ad call: menu shown, interstitial hidden,
			// default banner in place.
			waitFor("menu", () -> game.menu.getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, game.mAdInterstitialView.getVisibility());
			waitFor("default banner", () -> image(game.mAdBannerView).getDrawable() instanceof BitmapDrawable);
		} finally {
			// Stopping in finally frees the server even when a wait times out.
			server.stop(0);
		}
	}

	@Test
	public void bannerViewTakesAHiddenExpandableAdAndHtmlAsItIs() {
		// A bare Activity is enough to build the library's views directly, without Game.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SmartAdServerAdBannerView hidden = new SmartAdServerAdBannerView(activity);
		// A banner that is GONE when an expandable ad arrives must keep its image view GONE after
		// image callbacks with both values of the flag.
		hidden.setVisibility(View.GONE);
		SmartAdServerAd expandable = new SmartAdServerAd();
		expandable.setExpandable(true);
		hidden.onAdDownloadComplete(expandable);
		Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		hidden.onAdImageDownloadComplete(image, true);
		hidden.onAdImageDownloadComplete(image, false);
		assertEquals(View.GONE, image(hidden).getVisibility());

		SmartAdServerAdBannerView banner = new SmartAdServerAdBannerView(activity);
		SmartAdServerAd html = new SmartAdServerAd();
		html.setCreativeType(SmartAdServerAd.SmartAdServerAdType.HTML5.getValue());
		String script = "<p style=\"width:100%\">Ad #1</p>";
		html.setCreativeScript(script);
		// An HTML5 creative must land in a WebView child loaded with the script unchanged; the
		// loop keeps the last WebView child it finds.
		banner.onAdDownloadComplete(html);
		WebView web = null;
		for (int i = 0; i < banner.getChildCount(); i++)
			if (banner.getChildAt(i) instanceof WebView)
				web = (WebView) banner.getChildAt(i);
		assertEquals(script, shadowOf(web).getLastLoadDataWithBaseURL().data);
	}
}
