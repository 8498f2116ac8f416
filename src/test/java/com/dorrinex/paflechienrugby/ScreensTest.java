/*
 * Drives the challenges, credits, items and single-item screens under Robolectric and checks what
 * they show and where they lead, based on values written beforehand to the shared preferences the
 * screens read. Most tests first write preferences through prefs(), then open a screen with open()
 * or item(). Views are looked up by resource-name strings through view(), text() and shown(), so
 * numbered ids can be built in loops. Clicks and key presses go through click() and press(), and
 * started() checks which activity the screen launched next. The item tests clear preferences on
 * each loop pass, so one item's purchase never carries over to the next.
 */
package com.dorrinex.paflechienrugby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tapjoy.TapjoyConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/** EcranDefis in the build whose versionSansCredits is "o" (the resources only hold the "n" build). */
	public static class DefisSansCredits extends EcranDefis {
		/**
		 * Built once on the first call and then reused, so every resources lookup the activity
		 * makes goes through the same wrapper.
		 */
		private Resources sansCredits;

		@Override
		public Resources getResources() {
			if (sansCredits == null) {
				Resources res = super.getResources();
				// The wrapper shares assets, display metrics and configuration with the real
				// resources, and it overrides only getString(int). Every other lookup answers
				// exactly as it did before.
				sansCredits = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
					@Override
					public String getString(int id) {
						return id == R.string.versionSansCredits ? "o" : super.getString(id);
					}
				};
			}
			return sansCredits;
		}
	}

	/**
	 * The screens read this preferences file. Tests write to it with commit(), which writes
	 * synchronously, so the values are in place before the next screen's onCreate reads them.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ListeVariables", Context.MODE_PRIVATE);
	}

	private static View view(Activity a, String id) {
		// Ids are resolved by name at run time. Any name with no matching view fails the
		// assertNotNull below, with that name as the message.
		View v = a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
		assertNotNull(id, v);
		return v;
	}

	private static String text(Activity a, String id) {
		// Throws a ClassCastException if the named view is not a TextView.
		return ((TextView) view(a, id)).getText().toString();
	}

	private static boolean shown(Activity a, String id) {
		// Only VISIBLE counts as shown; both INVISIBLE and GONE count as hidden.
		return view(a, id).getVisibility() == View.VISIBLE;
	}

	private static void click(Activity a, String id) {
		// performClick runs the view's click listener synchronously, and it does so even when the
		// view is hidden.
		view(a, id).performClick();
	}

	/** A key the layout's views leave alone reaches the screen's onKeyDown. */
	private static void press(Activity a, int keyCode) {
		// This skips key dispatch and calls the screen's handler directly. The assertion requires
		// the screen to report that it handled the key.
		assertTrue(a.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
	}

	private static Intent started(Activity a, Class<?> screen) {
		// Robolectric takes the intent off its queue of started activities, so a later call sees
		// only activities launched after this one.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started, expected " + screen.getSimpleName(), next);
		// Only the target class is checked here; callers read any extras from the returned intent.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private static <T extends Activity> T open(Class<T> screen) {
		// setup() takes the activity through creation to resumed and visible, so its views are
		// laid out before the test looks at them.
		return Robolectric.buildActivity(screen).setup().get();
	}

	private static EcranItem item(int numItem) {
		// The numItem extra selects which of the 30 items the screen shows.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcranItem.class).putExtra("numItem", numItem);
		return Robolectric.buildActivity(EcranItem.class, intent).setup().get();
	}

	@Test
	public void defisShowRecordsPerBlockWinsAndCounters() {
		// Opened first in its process, on Android 7 and later, which refuse world-readable preferences.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		// This first opening runs with empty preferences under the raised targetSdkVersion, and
		// its instance is not used afterwards. The screen is opened again after the writes below
		// so that it reads them.
		open(EcranDefis.class);
		// Each of the five counters feeds one block of five challenges. defi13 marks challenge 13
		// as won, and nbdefis counts it.
		prefs().edit().putInt("myHauteur", 12).putInt("myVitesse", 34).putInt("myDistance", 56)
				.putInt("myNbparties", 7).putInt("myNbrebonds", 8).putInt("credits", 90).putInt("nbdefis", 1)
				.putBoolean("defi13", true).commit();
		EcranDefis a = open(EcranDefis.class);
		// Maps a challenge to its block with (n - 1) / 5. For example, n = 9 gives 8 / 5 = 1,
		// which is "34 Km/h". Challenge 13 would give 12 / 5 = 2, "56 M", but since it is won it
		// shows "GAGNE" instead.
		String[] perBlock = {"12 M", "34 Km/h", "56 M", "7 " + a.getString(R.string.defi05),
				"8 " + a.getString(R.string.defi06)};
		for (int n = 1; n <= 25; n++) {
			// For the won challenge, the cup, coin and bar images replace the plain cup, the value
			// text and the coin image. The unwon ones show the reverse.
			boolean won = n == 13;
			assertEquals("défi " + n, won ? "GAGNE" : perBlock[(n - 1) / 5], text(a, "textDefi" + n + "Record"));
			assertEquals("défi " + n, won, shown(a, "imageCoupeGagne" + n));
			assertEquals("défi " + n, won, shown(a, "image3Piece" + n));
			assertEquals("défi " + n, won, shown(a, "imageBar" + n));
			assertEquals("défi " + n, !won, shown(a, "imageCoupe" + n));
			assertEquals("défi " + n, !won, shown(a, "textValeurDefi" + n));
			assertEquals("défi " + n, !won, shown(a, "imagePieceInDefis" + n));
		}
		assertEquals(Color.YELLOW, ((TextView) view(a, "textDefi13Record")).getCurrentTextColor());
		assertEquals("90", text(a, "textCreditsInDefis"));
		assertEquals("1", text(a, "textNbDefis"));
		assertTrue(shown(a, "textCreditsInDefis") && shown(a, "imageCreditsInDefis"));

		// The same preferences are used, but the strings now say the build has no credits. The
		// credits counter is hidden, and so are the coin images and value texts of both won and
		// unwon challenges. The won record text is still shown.
		EcranDefis sans = open(DefisSansCredits.class);
		assertFalse(shown(sans, "textCreditsInDefis") || shown(sans, "imageCreditsInDefis"));
		assertFalse(shown(sans, "image3Piece13") || shown(sans, "imagePieceInDefis1") || shown(sans, "textValeurDefi25"));
		assertEquals("GAGNE", text(sans, "textDefi13Record"));
	}

	@Test
	public void defisCreditsImageOpensCredits() {
		EcranDefis a = open(EcranDefis.class);
		click(a, "imageCreditsInDefis");
		started(a, EcranCredits.class);
	}

	@Test
	public void backImageOrAnyKeyClosesDefisClassementAndCredits() {
		// Each row pairs a screen with the id of its back image. Two of these screens use the same
		// id.
		Object[][] screens = {{EcranDefis.class, "imageView4"}, {EcranClassement.class, "imageView2"},
				{EcranCredits.class, "imageView2"}};
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) s[0];
			// A new instance is opened for the key check below, because this one is already
			// finishing after the click.
			Activity a = open(screen);
			click(a, (String) s[1]);
			assertTrue(screen.getSimpleName() + " back image", a.isFinishing());
			a = open(screen);
			// KEYCODE_A is just one arbitrary key; the screen must handle any key and close.
			press(a, KeyEvent.KEYCODE_A);
			assertTrue(screen.getSimpleName() + " key", a.isFinishing());
		}
	}

	@Test
	public void creditsTapjoyImageOpensOfferWall() {
		// Connects Tapjoy before the credits screen opens, so getTapjoyConnectInstance returns the
		// instance that the click below reaches.
		TapjoyConnect.requestTapjoyConnect(RuntimeEnvironment.getApplication(), "", "");
		EcranCredits a = open(EcranCredits.class);
		click(a, "pack7");
		assertEquals(1, TapjoyConnect.getTapjoyConnectInstance().offersShown());
	}

	@Test
	public void itemsUnlockTwoPerLevelAndOnlyUnlockedOnesOpen() {
		// Two items unlock per level, so level 3 unlocks items 1 to 6 (3 × 2).
		prefs().edit().putInt("level", 3).commit();
		EcranItems a = open(EcranItems.class);
		for (int n = 1; n <= 30; n++) {
			boolean unlocked = n <= 6;
			assertEquals("item " + n, !unlocked, shown(a, "imageLock" + n));
			assertEquals("item " + n, unlocked, shown(a, "textPrix" + n));
			assertEquals("item " + n, unlocked, shown(a, "imagePiece" + n));
		}
		// The USA image belongs to a locked item, so clicking it starts nothing. The Japan image
		// opens item 5, which is unlocked at level 3.
		click(a, "imageUSA");
		assertNull(shadowOf(a).getNextStartedActivity());
		click(a, "imageJapan");
		assertEquals(5, started(a, EcranItem.class).getIntExtra("numItem", 0));
	}

	@Test
	public void itemsBadgesFollowEtatItem() {
		// Level 2 unlocks items 1 to 4. Items with no etatItem key count as never opened (1), so
		// items 1 and 4 get the new badge. Item 6 is locked, but it still shows its check because
		// its value is 2.
		prefs().edit().putInt("level", 2).putInt("etatItem2", 2).putInt("etatItem3", 0).putInt("etatItem6", 2).commit();
		EcranItems a = open(EcranItems.class);
		// item: new badge, check badge (1 = never opened, 2 = equipped, 0 = seen); 5 and 6 are locked
		boolean[][] badges = {{true, false}, {false, true}, {false, false}, {true, false}, {false, false}, {false, true}};
		for (int n = 1; n <= 6; n++) {
			assertEquals("new " + n, badges[n - 1][0], shown(a, "imageNew" + n));
			assertEquals("coche " + n, badges[n - 1][1], shown(a, "imageCoche" + n));
		}
	}

	@Test
	public void itemsBoughtShowBarAndOneBrickPerUpgradeLevel() {
		// Items 2, 4 and 5 are bought. The even items 2 and 4 have upgrade levels; item 5 is odd
		// and has none.
		prefs().edit().putInt("level", 3).putInt("credits", 250).putInt("nbItems", 3)
				.putBoolean("itemAchete2", true).putInt("ameliorationItem2", 5)
				.putBoolean("itemAchete4", true).putInt("ameliorationItem4", 3)
				.putBoolean("itemAchete5", true).commit();
		EcranItems a = open(EcranItems.class);
		assertEquals("250", text(a, "textCreditsInItems"));
		assertEquals("3", text(a, "textNbItems"));
		// All three items are unlocked at level 3. Once an item is bought, its price and coin are
		// hidden as well as its lock.
		for (int n : new int[] {2, 4, 5})
			assertFalse("item " + n, shown(a, "imageLock" + n) || shown(a, "textPrix" + n) || shown(a, "imagePiece" + n));
		// Bars 1 and 2 go with the bought even items 2 and 4. Bar 3 goes with item 6, which is not
		// bought.
		assertTrue(shown(a, "imageBarre1") && shown(a, "imageBarre2"));
		assertFalse(shown(a, "imageBarre3"));
		// bricks 1-5 belong to item 2 (level 5), 6-10 to item 4 (level 3), 11-15 to item 6 (not bought)
		for (int b = 1; b <= 15; b++)
			assertEquals("brique " + b, b <= 8, shown(a, "imageBrique" + b + "InItems"));
	}

	@Test
	public void itemsReloadWhenComingBack() {
		prefs().edit().putInt("level", 3).commit();
		// The controller is kept so that the same instance can be paused and resumed after the
		// preferences change. The screen has to reread them when it resumes.
		ActivityController<EcranItems> c = Robolectric.buildActivity(EcranItems.class).setup();
		prefs().edit().putInt("credits", 40).putInt("nbItems", 1).putBoolean("itemAchete6", true)
				.putInt("ameliorationItem6", 2).putInt("etatItem6", 2).commit();
		EcranItems a = c.pause().resume().get();
		assertEquals("40", text(a, "textCreditsInItems"));
		assertEquals("1", text(a, "textNbItems"));
		assertTrue(shown(a, "imageBarre3") && shown(a, "imageCoche6"));
		// Item 6 is at level 2, so it lights bricks 11 and 12 of its range 11 to 15, and brick 13
		// stays hidden.
		assertTrue(shown(a, "imageBrique11InItems") && shown(a, "imageBrique12InItems"));
		assertFalse(shown(a, "imageBrique13InItems") || shown(a, "textPrix6"));
	}

	@Test
	public void itemBuyChargesTheShownPriceMarksCountsEquipsAndStartsUpgrades() {
		for (int n = 1; n <= 30; n++) {
			// 5000 credits and nbItems 4 are set before each item. Credits should fall by the
			// shown price and nbItems should rise to 5.
			prefs().edit().clear().putInt("credits", 5000).putInt("nbItems", 4).commit();
			EcranItem a = item(n);
			int price = Integer.parseInt(text(a, "textPrixObtenir"));
			click(a, "imageBoutonObtenir");
			// The second click must not buy again. The assertions below expect exactly one charge
			// and one count.
			click(a, "imageBoutonObtenir");
			SharedPreferences p = prefs();
			assertEquals("item " + n, 5000 - price, p.getInt("credits", 0));
			assertEquals("item " + n, String.valueOf(5000 - price), text(a, "textCreditsInItem"));
			assertTrue("item " + n, p.getBoolean("itemAchete" + n, false));
			assertEquals("item " + n, 5, p.getInt("nbItems", 0));
			assertEquals("item " + n, 2, p.getInt("etatItem" + n, 0));
			// Boxed so that equals matches the Integer value read from the preferences. The slot's
			// key name is not fixed here, so any typeEquip key holding n passes.
			Integer num = n;
			assertTrue("item " + n, p.getAll().entrySet().stream()
					.anyMatch(e -> e.getKey().startsWith("typeEquip") && e.getValue().equals(num)));
			assertEquals("item " + n, a.getString(R.string.text18), text(a, "textEquiper"));
			assertFalse(shown(a, "imageBoutonObtenir"));
			// Even items can be upgraded and start at level 1 once bought. Odd items get no
			// ameliorationItem key, so the read falls back to -1.
			boolean upgradeable = n % 2 == 0;
			assertEquals("item " + n, upgradeable ? 1 : -1, p.getInt("ameliorationItem" + n, -1));
			assertEquals("item " + n, upgradeable, shown(a, "imageBoutonAmeliorer"));
			assertEquals("item " + n, upgradeable, shown(a, "imageBrique1"));
		}

		// 29 credits is too few for item 2. The buy click sends the player to the credits screen
		// and changes neither credits nor ownership.
		prefs().edit().clear().putInt("credits", 29).commit();
		EcranItem a = item(2);
		// Opening item 2 moves its state from the default 1 (never opened) to 0 (seen).
		assertEquals(0, prefs().getInt("etatItem2", 1));
		click(a, "imageBoutonObtenir");
		started(a, EcranCredits.class);
		assertEquals(29, prefs().getInt("credits", 0));
		assertFalse(prefs().getBoolean("itemAchete2", false));
	}

	@Test
	public void itemEquipAndUnequipBySlotClearTheSlotsOtherItems() {
		// Each row holds a slot name and the items that fit that slot. The last item listed is the
		// one the test equips. All odd items share the Maillot slot.
		Object[][] slots = {{"Tete", 2, 12, 24}, {"Patte", 8, 18, 28}, {"Fesse", 6, 16}, {"Dos", 4, 14, 22, 26},
				{"Nuage", 10}, {"Poule", 20}, {"Rugbyman", 30}, {"Maillot", 1, 3, 5, 7, 9, 11, 13, 15, 17, 19, 21, 23, 25, 27, 29}};
		for (Object[] slot : slots) {
			String key = "typeEquip" + slot[0];
			int target = (Integer) slot[slot.length - 1];
			SharedPreferences.Editor e = prefs().edit().clear();
			for (int i = 1; i < slot.length; i++)
				e.putBoolean("itemAchete" + slot[i], true).putInt("etatItem" + slot[i], slot[i].equals(target) ? 0 : 2);
			// The slot key starts with the first listed item, or with 0 when that item is the
			// target. For example, Tete holds 2 while 24 is equipped, and Nuage holds 0.
			e.putInt(key, (Integer) slot[1] == target ? 0 : (Integer) slot[1]).commit();
			EcranItem a = item(target);
			assertNotEquals(key, a.getString(R.string.text18), text(a, "textEquiper"));
			click(a, "imageBoutonEquiper");
			assertEquals(key, target, prefs().getInt(key, 0));
			// After equipping, only the target is in state 2, and every other item in the slot
			// drops to 0.
			for (int i = 1; i < slot.length; i++)
				assertEquals(key + " item " + slot[i], slot[i].equals(target) ? 2 : 0, prefs().getInt("etatItem" + slot[i], -1));
			assertEquals(a.getString(R.string.text18), text(a, "textEquiper"));
			// A second click unequips: the slot key and the target's state both go back to 0.
			click(a, "imageBoutonEquiper");
			assertEquals(key, 0, prefs().getInt(key, -1));
			assertEquals(key, 0, prefs().getInt("etatItem" + target, -1));
			assertEquals(a.getString(R.string.text17), text(a, "textEquiper"));
		}
	}

	@Test
	public void itemUpgradesFromOneToFiveAtTheShownPricesThenHideTheControls() {
		// Only even items can be upgraded. Each starts owned at level 1 with 5000 credits.
		for (int n = 2; n <= 30; n += 2) {
			prefs().edit().clear().putBoolean("itemAchete" + n, true).putInt("ameliorationItem" + n, 1)
					.putInt("credits", 5000).commit();
			EcranItem a = item(n);
			int credits = 5000;
			for (int level = 1; level < 5; level++) {
				assertTrue("item " + n + " level " + level, shown(a, "imageBoutonAmeliorer"));
				assertTrue("item " + n + " level " + level, shown(a, "imageBrique" + level));
				assertFalse("item " + n + " level " + level, shown(a, "imageBrique" + (level + 1)));
				// The price is read before clicking, because after the click the label shows the
				// next level's price.
				credits -= Integer.parseInt(text(a, "textPrixAmeliorer"));
				click(a, "imageBoutonAmeliorer");
				assertEquals("item " + n, level + 1, prefs().getInt("ameliorationItem" + n, 0));
				assertEquals("item " + n + " level " + level, credits, prefs().getInt("credits", 0));
			}
			// At level 5, every upgrade control is hidden and the fifth brick stays shown.
			for (String id : new String[] {"imageBoutonAmeliorer", "textAmeliorer", "textPrixAmeliorer", "imagePieceAmeliorer"})
				assertFalse("item " + n + " " + id, shown(a, id));
			assertTrue(shown(a, "imageBrique5"));
		}

		// 5 credits cannot pay for an upgrade, so the click opens the credits screen and the level
		// stays at 1.
		prefs().edit().clear().putBoolean("itemAchete2", true).putInt("ameliorationItem2", 1).putInt("credits", 5).commit();
		EcranItem a = item(2);
		click(a, "imageBoutonAmeliorer");
		started(a, EcranCredits.class);
		assertEquals(1, prefs().getInt("ameliorationItem2", 0));
	}

	@Test
	public void itemBackImageOrAnyKeyOpensItems() {
		// Unlike the other screens, which finish, this screen goes back to the items list both
		// from its back image and from any key.
		EcranItem a = item(3);
		click(a, "imageView4");
		started(a, EcranItems.class);
		// A new instance is opened, because the first has already launched the items screen.
		a = item(3);
		press(a, KeyEvent.KEYCODE_A);
		started(a, EcranItems.class);
	}
}
