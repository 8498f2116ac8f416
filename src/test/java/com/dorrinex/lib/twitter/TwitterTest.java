/*
 * Checks the Twitter flow from Game's button: fetch a request token, open the authorisation page
 * in a browser, then on the callback get an access token and post a status. startStandIns saves
 * distance 1234 and level 3 in ListeVariables. startTwitter starts a local TwitterServer keyed
 * with the app's consumer key and points DorrinexTwitter's four static URLs at it. callback plays
 * the browser by reading the redirect itself and handing its Location to TwitterResponseActivity.
 * The tests then check the statuses the server recorded, the toasts shown and that control returns
 * to Game.
 */
package com.dorrinex.lib.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorrinex.paflechienrugby.Game;
import com.dorrinex.paflechienrugby.R;
import com.dorrinex.paflechienrugby.TestSupport;
import com.smartadserver.library.SmartAdServerAPI;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import oauth.signpost.exception.OAuthNotAuthorizedException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AdServer;
import standin.TwitterServer;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {
	private AdServer ads;
	private TwitterServer twitter;

	@Before
	public void startStandIns() throws Exception {
		ads = new AdServer();
		ads.start();
		SmartAdServerAPI.setBaseUrl(ads.baseUrl());
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("ListeVariables", Context.MODE_PRIVATE).edit().putInt("myDistance", 1234).putInt("level", 3).commit();
		// Keying the server with the app's own consumer key lets the request-token call succeed;
		// the last test restarts it with another key to make that call fail.
		startTwitter(app.getString(R.string.ConsumerKeyTwitter));
	}

	private void startTwitter(String consumerKey) throws Exception {
		twitter = new TwitterServer(consumerKey);
		twitter.start();
		// These static fields are reassigned on each start, so a server restarted on a new port is
		// picked up by the next click.
		DorrinexTwitter.requestTokenURL = twitter.requestTokenUrl();
		DorrinexTwitter.accessTokenURL = twitter.accessTokenUrl();
		DorrinexTwitter.authorizeURL = twitter.authorizeUrl();
		DorrinexTwitter.restBaseURL = twitter.restBaseUrl();
	}

	@After
	public void stopStandIns() {
		twitter.stop();
		ads.stop();
	}

	private Game clickTwitter() {
		Game game = Robolectric.buildActivity(Game.class, new Intent().putExtra("type", 0)).setup().get();
		// Drains every activity started while Game was set up, so browserOpened sees only what the
		// click starts.
		while (shadowOf(game).getNextStartedActivity() != null)
			;
		TestSupport.clickText(game, "Twitter");
		return game;
	}

	private Intent browserOpened(Game game) {
		// A one-element array lets the lambda store the intent it found, since a lambda may
		// capture only effectively final locals.
		Intent[] started = new Intent[1];
		TestSupport.waitFor("the browser", () -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, started[0].getAction());
		return started[0];
	}

	/** Follows the authorisation page's redirect as the browser would, then lands on the callback. */
	private Intent callback(Game game) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(browserOpened(game).getDataString()).openConnection();
		// Redirects are not followed so the 302 and its Location header can be read; the callback
		// URI is handed to the activity instead of being fetched over HTTP.
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		Uri location = Uri.parse(c.getHeaderField("Location"));
		TwitterResponseActivity response = Robolectric.buildActivity(TwitterResponseActivity.class,
				new Intent(Intent.ACTION_VIEW, location)).create().get();
		// The activity TwitterResponseActivity starts once it has handled the callback; the tests
		// expect it to be Game.
		return shadowOf(response).getNextStartedActivity();
	}

	private void assertBackInGame(Game game, Intent next) {
		assertEquals(new ComponentName(game, Game.class), next.getComponent());
	}

	@Test
	public void theButtonOpensTheAuthorisationPage() {
		String page = browserOpened(clickTwitter()).getDataString();
		// The page must carry the request token as oauth_token, and the server's request tokens
		// begin with rt-.
		assertTrue(page, page.startsWith(twitter.authorizeUrl() + "?oauth_token=rt-"));
	}

	@Test
	public void theCallbackPostsTheTweetWithTheAccessTokenAndGoesBackToGame() throws Exception {
		Game game = clickTwitter();
		Intent next = callback(game);
		List<TwitterServer.Status> statuses = twitter.statuses();
		assertEquals(1, statuses.size());
		// With 1234 and level 3 the expected text is the best-score string, " 1234 m - ", the
		// level string and " 3".
		assertEquals(game.getString(R.string.publieBestScore) + " 1234 m - " + game.getString(R.string.publieLevel) + " 3",
				statuses.get(0).text);
		// The status must have been sent with the access token the consumer now holds, whose at-
		// prefix sets it apart from the rt- request token.
		assertEquals(DorrinexTwitter.httpOauthConsumer.getToken(), statuses.get(0).accessToken);
		assertTrue(statuses.get(0).accessToken.startsWith("at-"));
		assertNull(ShadowToast.getLatestToast());
		assertBackInGame(game, next);
	}

	@Test
	public void aRefusedAccessTokenShowsItsToastAndGoesBackToGame() throws Exception {
		twitter.refuseAccessTokens();
		Game game = clickTwitter();
		Intent next = callback(game);
		// The expected toast is the exception's own message, built here from a new
		// OAuthNotAuthorizedException.
		assertTrue(ShadowToast.showedToast(new OAuthNotAuthorizedException().getMessage()));
		assertTrue(twitter.statuses().isEmpty());
		assertBackInGame(game, next);
	}

	@Test
	public void aRefusedStatusShowsItsToastAndGoesBackToGame() throws Exception {
		twitter.refuseStatuses();
		Game game = clickTwitter();
		Intent next = callback(game);
		// Exactly one toast, and it carries the server's duplicate-status error text.
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Status is a duplicate"));
		assertTrue(twitter.statuses().isEmpty());
		assertBackInGame(game, next);
	}

	@Test
	public void aRefusedRequestTokenShowsItsToastAndOpensNoBrowser() throws Exception {
		twitter.stop();
		// The server now expects another key, so the app's request-token call should get a 401,
		// shown in a toast, and no browser should open.
		startTwitter("another application");
		Game game = clickTwitter();
		TestSupport.waitFor("the toast", () -> ShadowToast.getLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("401"));
		assertNull(shadowOf(game).getNextStartedActivity());
	}
}
