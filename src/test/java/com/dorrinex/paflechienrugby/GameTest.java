/*
 * Checks Game's start-up behaviour under Robolectric: how the launch type decides between
 * interstitial and menu, where each menu button leads and how the credit text follows the
 * ListeVariables preference and Tapjoy points. It also checks that a failed banner keeps its
 * visibility and that the loading scene gives way to the next scene. Each test starts a local
 * AdServer and points the ad library at it. open passes the type extra and runs setup, so the
 * returned Game is already created, started and resumed.
 */
package com.dorrinex.paflechienrugby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.smartadserver.library.SmartAdServerAPI;
import com.tapjoy.TapjoyConnect;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private AdServer ads;
	private SharedPreferences prefs;

	@Before
	public void pointAdsAtTheStandIn() throws Exception {
		ads = new AdServer();
		ads.start();
		SmartAdServerAPI.setBaseUrl(ads.baseUrl());
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ListeVariables", Context.MODE_PRIVATE);
	}

	@After
	public void stopAds() {
		ads.stop();
	}

	private ActivityController<Game> open(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Game.class).putExtra("type", type);
		return Robolectric.buildActivity(Game.class, intent).setup();
	}

	@Test
	public void typeOneShowsTheInterstitialBeforeTheMenuAndBanner() throws Exception {
		// A server socket with backlog 1 that never answers: the interstitial call connects and
		// hangs, holding Game in its waiting state while the checks run.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			SmartAdServerAPI.setBaseUrl("http://127.0.0.1:" + silent.getLocalPort() + "/call");
			Game game = open(1).get();
			try (Socket interstitialCall = silent.accept()) {
				// Runs the pending main-looper tasks so the views show the state reached while the
				// call is still open.
				shadowOf(Looper.getMainLooper()).idle();
				assertNotNull(game.mAdInterstitialView);
				assertEquals(View.GONE, game.menu.getVisibility());
				assertEquals(View.GONE, game.mAdBannerView.getVisibility());
			}
			// The ad call fails once its connection closes unanswered.
			TestSupport.waitFor("the menu after the failed interstitial", () -> game.menu.getVisibility() == View.VISIBLE);
			// Once the interstitial has failed, the banner is marked visible as well.
			assertTrue(game.bannerVisible);
		}
	}

	@Test
	public void otherTypesShowTheMenuAtOnce() {
		Game game = open(0).get();
		// Type 0 builds no interstitial view at all.
		assertEquals(null, game.mAdInterstitialView);
		assertEquals(View.VISIBLE, game.menu.getVisibility());
		assertTrue(game.bannerVisible);
	}

	@Test
	public void eachMenuButtonOpensItsScreen() {
		Game game = open(0).get();
		// Buttons are found by their French labels, and each click must start the matching screen,
		// read in order from the shadow's queue of started activities.
		String[] words = {"Défis", "Items", "Classement", "Crédits"};
		Class<?>[] screens = {EcranDefis.class, EcranItems.class, EcranClassement.class, EcranCredits.class};
		for (int i = 0; i < words.length; i++) {
			TestSupport.clickText(game, words[i]);
			assertEquals(screens[i].getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void creditTextFollowsThePreferenceAndTapjoyPoints() {
		prefs.edit().putInt("credits", 10).commit();
		ActivityController<Game> controller = open(0);
		Game game = controller.get();
		assertEquals("10", game.creditText.getText().toString());

		// Earned Tapjoy points are added to the stored credits: 10 plus 5 gives 15, both on screen
		// and in the preference.
		TapjoyConnect.getTapjoyConnectInstance().earnTapPoints(5);
		TestSupport.waitFor("the earned points", () -> "15".equals(game.creditText.getText().toString()));
		assertEquals(15, prefs.getInt("credits", 0));

		prefs.edit().putInt("credits", 40).commit();
		// Going from pause to resume must reread the preference, so the 40 written meanwhile is
		// shown.
		controller.pause().stop().restart().start().resume();
		assertEquals("40", game.creditText.getText().toString());
	}

	@Test
	public void aFailedBannerKeepsTheVisibilityItHad() {
		Game hidden = open(0).get();
		// The banner is hidden on one Game before its ad call fails, so each banner's later
		// visibility can be compared with what it was set to.
		hidden.setBannerInvisible();
		Game shown = open(0).get();
		// The stand-in serves no banner: the default image comes with the failure.
		TestSupport.waitFor("both banners' failures", () -> hidden.sAdBannerDelegate.isLoaded() && shown.sAdBannerDelegate.isLoaded());
		assertEquals(View.GONE, hidden.mAdBannerView.getVisibility());
		assertEquals(View.VISIBLE, shown.mAdBannerView.getVisibility());
	}

	@Test
	public void theLoadingImageShowsUntilTheAssetsAreLoaded() {
		List<Runnable> loading = new ArrayList<Runnable>();
		// Tasks are collected instead of run, so the loading scene can be checked before any asset
		// loading happens.
		ShadowPausedAsyncTask.overrideExecutor(loading::add);
		Game game = open(0).get();
		Scene loadingScene = game.getEngine().getScene();
		assertEquals("gfx/ecran.png", ((Sprite) loadingScene.getLastChild().getChild(0)).getTextureRegion().getAssetPath());

		// Exactly one background task must have been queued; running it and idling the main looper
		// applies its result to the engine.
		assertEquals(1, loading.size());
		loading.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		Scene scene = game.getEngine().getScene();
		assertNotEquals(loadingScene, scene);
		// The scene that replaces the loading one shows fond.png where the loading scene showed
		// ecran.png.
		assertEquals("gfx/fond.png", ((Sprite) scene.getLastChild().getChild(0)).getTextureRegion().getAssetPath());
	}
}
