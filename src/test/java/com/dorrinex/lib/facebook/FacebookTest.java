/*
 * Drives Game's Facebook button under Robolectric and checks three outcomes: which posts reach the
 * wall, which toasts appear, and whether Game's get and post listeners stay registered in
 * DorrinexFacebookSessionEvents. Before each test, setUp starts a local AdServer for the ad
 * library and resets the static Facebook state. It then empties the three static listener lists by
 * reflection and builds a Game with type 0. The test's own listeners, added by listen, record
 * every callback as a string in events, and the tests wait on those strings. feed reads the wall
 * back through the game's connector and returns the data array of the first recorded response
 * holding a data key.
 */
package com.dorrinex.lib.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import com.dorrinex.paflechienrugby.FBGetCallListener;
import com.dorrinex.paflechienrugby.FBPostCallListener;
import com.dorrinex.paflechienrugby.Game;
import com.dorrinex.paflechienrugby.R;
import com.dorrinex.paflechienrugby.TestSupport;
import com.facebook.android.Facebook;
import com.smartadserver.library.SmartAdServerAPI;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	private AdServer ads;
	private Game game;
	/** Every get and post event, as a listener of the test's own sees them. */
	private final List<String> events = new Vector<String>();
	/**
	 * Guards listen so the test's listeners are added at most once per test, even when a test
	 * calls listen and then clickAndWaitFor.
	 */
	private boolean listening;

	@Before
	public void setUp() throws Exception {
		ads = new AdServer();
		ads.start();
		SmartAdServerAPI.setBaseUrl(ads.baseUrl());
		Facebook.reset();
		// The listener lists are static, so without clearing them here an earlier test's listeners
		// would still be registered and would skew the holds checks.
		for (String name : new String[] {"authListeners", "getCallListeners", "postCallListeners"})
			listeners(name).clear();
		// Type 0 goes in the "type" extra; GameTest expects that type to show the menu at once,
		// with no interstitial.
		game = Robolectric.buildActivity(Game.class, new Intent().putExtra("type", 0)).setup().get();
	}

	@After
	public void tearDown() {
		ads.stop();
	}

	/**
	 * get(null) works only because the field is static; an unknown name throws
	 * NoSuchFieldException, which the tests let propagate.
	 */
	private static List<?> listeners(String name) throws Exception {
		Field field = DorrinexFacebookSessionEvents.class.getDeclaredField(name);
		field.setAccessible(true);
		return (List<?>) field.get(null);
	}

	/**
	 * Uses isInstance, so a subclass of type also counts; an empty list gives false.
	 */
	private static boolean holds(String list, Class<?> type) throws Exception {
		for (Object l : listeners(list))
			if (type.isInstance(l))
				return true;
		return false;
	}

	/** Adds the test's own listeners; after a click they come behind Game's, which remove themselves while told. */
	private void listen() {
		if (listening)
			return;
		listening = true;
		DorrinexFacebookSessionEvents.addGetCallListener(new DorrinexFacebookGetCallListener() {
			public void onCallComplete(String response) { events.add(response); }
			public void onCallError() { events.add("get error"); }
		});
		DorrinexFacebookSessionEvents.addPostCallListener(new DorrinexFacebookPostCallListener() {
			public void onCallComplete() { events.add("posted"); }
			public void onCallCancel() { events.add("post cancelled"); }
			public void onCallError() { events.add("post error"); }
		});
	}

	private void clickAndWaitFor(String event) {
		// The click comes before listen, so on a first click Game's listeners are already in the
		// lists; the wait ends as soon as the event string has been recorded by any earlier or
		// later callback.
		TestSupport.clickText(game, "Facebook");
		listen();
		TestSupport.waitFor(event, () -> events.contains(event));
	}

	/** The posts on the wall, newest first, as a graph read through the game's connector gives them. */
	private JSONArray feed() throws Exception {
		game.facebook.request("me/feed", new FBGetCallListener());
		// Any recorded string containing "data" satisfies the wait, and findFirst takes the oldest
		// such string, not necessarily the response to this request.
		TestSupport.waitFor("the feed", () -> events.stream().anyMatch(e -> e.contains("\"data\"")));
		String feed = events.stream().filter(e -> e.contains("\"data\"")).findFirst().get();
		return new JSONObject(feed).getJSONArray("data");
	}

	@Test
	public void postWithoutSessionLogsInFirstThenPosts() throws Exception {
		// The post is built from these preferences: myDistance 87 should give a name ending " 87
		// m", and level 3 a caption ending " 3".
		game.getSharedPreferences("ListeVariables", 0).edit().putInt("myDistance", 87).putInt("level", 3).commit();
		clickAndWaitFor("posted");
		TestSupport.waitFor("the toast", () -> ShadowToast.showedToast(game.getString(R.string.post_success)));
		// After a successful post, Game's post listener is expected to have removed itself.
		assertFalse(holds("postCallListeners", FBPostCallListener.class));

		JSONObject post = feed().getJSONObject(0);
		assertEquals(game.getString(R.string.publieBestScore) + " 87 m", post.getString("name"));
		assertEquals(game.getString(R.string.publieLevel) + " 3", post.getString("caption"));
		assertEquals(game.getString(R.string.publieDescr), post.getString("description"));
		assertEquals(game.getString(R.string.publieLink), post.getString("link"));
	}

	@Test
	public void failedPostShowsFailureAndKeepsTheListener() throws Exception {
		clickAndWaitFor("posted");
		// events is cleared so the next wait can only be satisfied by the second attempt;
		// revokeAccess is expected to make that attempt fail.
		events.clear();
		Facebook.revokeAccess();
		clickAndWaitFor("post error");
		TestSupport.waitFor("the toast", () -> ShadowToast.showedToast(game.getString(R.string.post_failure)));
		// Unlike a success or a cancel, a failure leaves Game's post listener registered.
		assertTrue(holds("postCallListeners", FBPostCallListener.class));
	}

	@Test
	public void cancelledPostRemovesTheListener() throws Exception {
		// The test expects this to make the upcoming post end in a cancel rather than a post or an
		// error.
		Facebook.closeNextDialog();
		clickAndWaitFor("post cancelled");
		assertFalse(holds("postCallListeners", FBPostCallListener.class));
		// A cancel shows no toast at all.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void graphRequestReachesTheListenerWhichLeavesButStaysAfterAFailure() throws Exception {
		// Here listen runs before the click, so the test's listeners precede Game's; the click is
		// expected to produce the profile read {"id":"1001"} besides the post.
		listen();
		clickAndWaitFor("posted");
		TestSupport.waitFor("the profile", () -> events.contains("{\"id\":\"1001\"}"));
		assertFalse(holds("getCallListeners", FBGetCallListener.class));

		Facebook.revokeAccess();
		// A new FBGetCallListener is passed; after revocation the read should fail and that
		// listener should stay registered.
		game.facebook.request("me", new FBGetCallListener());
		TestSupport.waitFor("the failed request", () -> events.contains("get error"));
		assertTrue(holds("getCallListeners", FBGetCallListener.class));
	}

	@Test
	public void failedLoginSendsNothingAndTheNextLoginPostsOnlyTheNewText() throws Exception {
		SharedPreferences prefs = game.getSharedPreferences("ListeVariables", 0);
		prefs.edit().putInt("myDistance", 1500).commit();
		// refuseLogins is expected to make the sign-in fail, so no read or post should happen.
		Facebook.refuseLogins();
		listen();
		TestSupport.clickText(game, "Facebook");
		// No event marks the end of a refused login, so the sleep gives any late callback 300 ms
		// to arrive before the always-true waitFor and the emptiness checks.
		Thread.sleep(300);
		TestSupport.waitFor("the looper", () -> true);
		assertTrue(events.isEmpty());
		assertNull(ShadowToast.getLatestToast());
		// Both of Game's listeners are still registered after the refused login, since neither
		// call completed.
		assertTrue(holds("getCallListeners", FBGetCallListener.class));
		assertTrue(holds("postCallListeners", FBPostCallListener.class));

		prefs.edit().putInt("myDistance", 1600).commit();
		// The person now accepts the sign-in.
		Facebook.reset();
		clickAndWaitFor("posted");
		Thread.sleep(300);
		TestSupport.waitFor("the looper", () -> true);
		// One post with 1600 shows that the refused attempt left nothing queued and that the text
		// is read at the successful click, not at the failed one with 1500.
		JSONArray posts = feed();
		assertEquals(1, posts.length());
		assertEquals(game.getString(R.string.publieBestScore) + " 1600 m", posts.getJSONObject(0).getString("name"));
	}
}
