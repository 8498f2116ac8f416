/*
 * Drives the app's start-up chain under Robolectric. Ads come from a local AdServer, and the
 * billing bind intent is answered by a StoreStandIn. run builds each activity from the intent its
 * predecessor started and prints the visible texts of each one. It then waits for Game's menu and
 * banner and returns the Game. next polls for the started intent, and show and collect walk the
 * view tree. The finally block stops the ad server on every path out of run.
 */
package com.dorrinex.paflechienrugby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.StoreStandIn;
import com.smartadserver.library.SmartAdServerAPI;

import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdServer;

/**
 * Starts the program in Robolectric as a phone would: EcranDorrinex, whose timer opens
 * EcranEurosport, whose timer opens Game with type 1. The ad stand-in serves the interstitials and
 * the banner, and the store stand-in is bound as the billing service. Each screen reached is
 * printed with the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

	@Test
	public void start() throws Exception {
		// Prints to standard output; the Game that run returns is not used here.
		run(System.out);
	}

	static Game run(PrintStream out) throws Exception {
		AdServer ads = new AdServer(Game.FORMAT_IDInterstitial, Game.FORMAT_IDBanner);
		ads.start();
		// Set before any activity is built, so that every ad request goes to the local server.
		SmartAdServerAPI.setBaseUrl(ads.baseUrl());
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric hands the StoreStandIn to a bindService call whose intent matches this one,
		// both action and package.
		Intent bind = new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "MarketBillingService"),
				new StoreStandIn(app, "pack_1", "pack_2", "pack_3", "pack_4", "pack_5", "pack_6"));
		try {
			Activity splash = Robolectric.buildActivity(EcranDorrinex.class).setup().get();
			show(out, splash);
			// The intent that the splash screen started becomes EcranEurosport's own intent, so
			// any extras it carries reach that screen.
			Activity eurosport = Robolectric.buildActivity(EcranEurosport.class, next(splash)).setup().get();
			show(out, eurosport);
			Intent toGame = next(eurosport);
			// getIntExtra prints 0 if the intent has no "type" extra.
			out.println("type " + toGame.getIntExtra("type", 0));
			final Game game = Robolectric.buildActivity(Game.class, toGame).setup().get();
			show(out, game);
			// Waits up to 60 s for the menu, then up to 15 s for the banner. Game is then shown a
			// second time so that the output includes what appeared.
			TestSupport.waitFor("the menu", () -> game.menu.getVisibility() == View.VISIBLE, 60000);
			TestSupport.waitFor("the banner", () -> game.sAdBannerDelegate.isLoaded(), 15000);
			show(out, game);
			return game;
		} finally {
			ads.stop();
		}
	}

	/** Lets the screen's timer run and returns the intent that it starts. */
	private static Intent next(Activity activity) {
		// The one-element array lets the lambda store the intent it polls, since a lambda can only
		// capture effectively final locals. getNextStartedActivity removes the intent it returns,
		// so the intent must be kept at the moment it is seen.
		final Intent[] started = new Intent[1];
		TestSupport.waitFor("the screen after " + activity.getClass().getSimpleName(),
				() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000);
		return started[0];
	}

	private static void show(PrintStream out, Activity activity) {
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		out.println("== " + activity.getClass().getSimpleName() + ":" + texts);
	}

	private static void collect(View view, StringBuilder texts) {
		// An INVISIBLE or GONE view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Empty texts are skipped. Each other text is appended in brackets, depth-first in child
		// order, giving for example " [Play] [Options]".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append(" [").append(((TextView) view).getText()).append(']');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
