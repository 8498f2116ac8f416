/*
 * Robolectric tests of in-app purchases, driven through Game and its credits screen against a
 * StoreStandIn bound to the market billing action and a local AdServer. Each test generates an RSA
 * key pair. StoreStandIn signs purchase data with the private key, and trustTestKey makes the
 * public key the one Security checks; only data signed with that pair and delivered after that
 * call is accepted. Results are read from the credits and nbAchats preferences, aBilling's owned
 * items, toasts, and the purchases table in purchase.db.
 */
package com.dorrinex.lib.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.StoreStandIn;
import com.dorrinex.lib.billing.core.Security;
import com.dorrinex.paflechienrugby.EcranCredits;
import com.dorrinex.paflechienrugby.Game;
import com.dorrinex.paflechienrugby.R;
import com.dorrinex.paflechienrugby.TestSupport;
import com.smartadserver.library.SmartAdServerAPI;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	/**
	 * Product ids in the same order as the pack1 to pack6 images on the credits screen.
	 */
	private static final String[] PACKS = {"pack_1", "pack_2", "pack_3", "pack_4", "pack_5", "pack_6"};

	private AdServer ads;
	private Application app;
	private SharedPreferences prefs;
	private ActivityController<Game> game;
	private KeyPair keys;

	@Before
	public void setUp() throws Exception {
		ads = new AdServer();
		ads.start();
		// Game asks the ad server for a banner once it is shown; this points it at the local
		// server.
		SmartAdServerAPI.setBaseUrl(ads.baseUrl());
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("ListeVariables", Context.MODE_PRIVATE);
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		keys = generator.generateKeyPair();
	}

	@After
	public void tearDown() {
		// Only tests that started Game have a controller to wind down; destroying it runs
		// Game.onDestroy, which removes the billing listener.
		if (game != null)
			game.pause().stop().destroy();
		ads.stop();
	}

	/**
	 * Binding the market billing action to StoreStandIn makes billing talk to it; a test that
	 * skips this gets the no-store case instead.
	 */
	private StoreStandIn bindStore(String... onSale) {
		StoreStandIn store = new StoreStandIn(app, onSale);
		Intent bind = new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "MarketBillingService"), store);
		return store;
	}

	private Game startGame() {
		// Type 0 skips the interstitial, so the menu shows at once; idling the main looper lets
		// the billing check's answer run.
		game = Robolectric.buildActivity(Game.class, new Intent(app, Game.class).putExtra("type", 0)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return game.get();
	}

	private EcranCredits openCredits(Game g) {
		TestSupport.clickText(g, "Crédits");
		// The click only queues an intent; the credits screen is built from that intent here.
		return Robolectric.buildActivity(EcranCredits.class, shadowOf(g).getNextStartedActivity()).setup().get();
	}

	private void trustTestKey() {
		// Security reads this static key, so any data delivered before this call is checked
		// against the app's own key.
		Security.base64EncodedPublicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
	}

	/**
	 * State codes follow PurchaseState order: 0 purchased, 1 canceled, 2 refunded.
	 */
	private List<String> recorded(int state) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("purchase.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		List<String> items = new ArrayList<String>();
		try (Cursor c = db.rawQuery("SELECT productId FROM purchases WHERE state=? ORDER BY productId", new String[] {String.valueOf(state)})) {
			while (c.moveToNext())
				items.add(c.getString(0));
		} finally {
			db.close();
		}
		return items;
	}

	@Test
	public void withNoStoreTheCheckTurnsBillingOffAndTheToastComesAtTheNextCheck() {
		startGame();
		// The store answers the binding with a null binder: the check's answer reaches BillingObserver.
		TestSupport.waitFor("the support answer", () -> !Game.aBilling.getBillingSuported());
		// Coming back to the front calls onStart again, which repeats the check.
		game.pause().stop().restart().start().resume();
		assertEquals("Achat non-supporté", ShadowToast.getTextOfLatestToast());
		assertFalse(Game.aBilling.getBillingSuported());
	}

	@Test
	public void unpaidPackIsCanceledAndAPackNotOnSaleFails() {
		// Only pack_3 is on sale. With no pay set up its request ends canceled, and pack_6, not on
		// sale, fails; neither counts as a purchase.
		bindStore("pack_3");
		Game g = startGame();
		assertTrue(Game.aBilling.getBillingSuported());
		EcranCredits screen = openCredits(g);

		screen.findViewById(R.id.pack3).performClick();
		TestSupport.waitFor("the canceled toast", () -> ShadowToast.showedToast("Demande d'achat annulée"));
		screen.findViewById(R.id.pack6).performClick();
		TestSupport.waitFor("the failed toast", () -> ShadowToast.showedToast("Demande d'achat échouée"));
		assertEquals(0, prefs.getInt("nbAchats", 0));
		assertTrue(Game.aBilling.getOwnedItems().isEmpty());
	}

	@Test
	public void paidPacksAddTheirCreditsAndAreRecorded() {
		// Starting from 2 purchases, nbAchats must reach 3 and then each next count up to 8.
		// Credits must end at 100 + 25 + 60 + 140 + 300 + 800 + 3000 = 4425.
		prefs.edit().putInt("credits", 87).putInt("nbAchats", 2).commit();
		StoreStandIn store = bindStore(PACKS);
		Game g = startGame();
		// Credits earned or spent after Game started are kept by the next purchase.
		prefs.edit().putInt("credits", 100).commit();
		trustTestKey();
		EcranCredits screen = openCredits(g);

		int[] images = {R.id.pack1, R.id.pack2, R.id.pack3, R.id.pack4, R.id.pack5, R.id.pack6};
		for (int i = 0; i < images.length; i++) {
			// pay sets StoreStandIn up to sign one purchase with the test key before each click.
			store.pay(keys.getPrivate());
			screen.findViewById(images[i]).performClick();
			final int bought = 3 + i;
			TestSupport.waitFor(PACKS[i] + " bought", () -> prefs.getInt("nbAchats", 0) == bought);
		}
		assertTrue(ShadowToast.showedToast("Demande d'achat acceptée"));
		assertEquals(100 + 25 + 60 + 140 + 300 + 800 + 3000, prefs.getInt("credits", 0));
		assertEquals(new HashSet<String>(Arrays.asList(PACKS)), Game.aBilling.getOwnedItems());
		assertEquals(Arrays.asList(PACKS), recorded(0));
	}

	@Test
	public void refundLowersThePurchaseCountAndCancelShowsItsToast() {
		prefs.edit().putInt("credits", 500).putInt("nbAchats", 1).commit();
		StoreStandIn store = bindStore(PACKS);
		startGame();
		// Changed after start, so the refund must start from the stored 3 rather than the earlier
		// 1, leaving 2.
		prefs.edit().putInt("nbAchats", 3).commit();
		trustTestKey();

		store.deliverState(keys.getPrivate(), "pack_2", StoreStandIn.REFUNDED);
		TestSupport.waitFor("the refund", () -> prefs.getInt("nbAchats", 0) == 2);
		// A refund lowers the count but takes no credits back.
		assertEquals(500, prefs.getInt("credits", 0));
		assertEquals(Arrays.asList("pack_2"), recorded(2));

		// A cancel leaves the count at 2 and shows a toast naming the item.
		store.deliverState(keys.getPrivate(), "pack_4", StoreStandIn.CANCELED);
		TestSupport.waitFor("the cancel toast", () -> "Achat de l'objet pack_4 annulé".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, prefs.getInt("nbAchats", 0));
		assertEquals(Arrays.asList("pack_4"), recorded(1));
	}

	@Test
	public void dataThatDoesNotVerifyChangesNothing() throws Exception {
		StoreStandIn store = bindStore(PACKS);
		startGame();
		// The app's own key is empty: it verifies nothing.
		store.deliverState(keys.getPrivate(), "pack_6", StoreStandIn.PURCHASED);
		// Lets the first delivery be handled under the app's own key before the test key is
		// trusted.
		shadowOf(Looper.getMainLooper()).idle();
		trustTestKey();
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		// Signed with a different key pair from the trusted one, so pack_5 is rejected.
		store.deliverState(generator.generateKeyPair().getPrivate(), "pack_5", StoreStandIn.PURCHASED);
		store.deliverState(keys.getPrivate(), "pack_1", StoreStandIn.PURCHASED);

		TestSupport.waitFor("the verified purchase", () -> Game.aBilling.getOwnedItems().contains("pack_1"));
		assertEquals(1, prefs.getInt("nbAchats", 0));
		// Only pack_1 counted: one purchase, worth 25 credits starting from none.
		assertEquals(25, prefs.getInt("credits", 0));
		assertEquals(new HashSet<String>(Arrays.asList("pack_1")), Game.aBilling.getOwnedItems());
		assertEquals(Arrays.asList("pack_1"), recorded(0));
	}
}
