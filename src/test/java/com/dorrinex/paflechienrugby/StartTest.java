/*
 * Runs the whole start-up through AppRun.run and checks that it ends on Game with type 1 and a
 * visible menu. It also checks that the two splash screens came first, in order.
 */
package com.dorrinex.paflechienrugby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void theSplashScreensLeadToGameWithTypeOne() throws Exception {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// printed collects what AppRun.run writes. The checks below look for one "== " line per
		// screen reached.
		Game game = AppRun.run(new PrintStream(printed, true));

		// The default of 0 makes a missing type extra fail the check.
		assertEquals(1, game.getIntent().getIntExtra("type", 0));
		assertEquals(View.VISIBLE, game.menu.getVisibility());
		String screens = printed.toString();
		// The order of the "== " lines must be EcranDorrinex, then EcranEurosport, then Game.
		assertTrue(screens, screens.indexOf("== EcranDorrinex") < screens.indexOf("== EcranEurosport"));
		assertTrue(screens, screens.indexOf("== EcranEurosport") < screens.indexOf("== Game"));
	}
}
