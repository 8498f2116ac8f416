/*
 * Checks the two splash screens through probe subclasses that record the layout id passed to
 * setContentView and whether the step to the next screen ran. picksLayoutAndSwallowsKeys switches
 * Robolectric's screen qualifiers to each entry of SIZES and builds a new probe each time. It then
 * reads the probe's layout field by reflection and checks that back and other keys leave the
 * screen open. The pause test waits on the test thread and expects neither probe to have moved on.
 */
package com.dorrinex.paflechienrugby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	/**
	 * Records the layout that EcranDorrinex chooses (the _ld, _md and _xhd layouts are aliases of _hd),
	 * and whether its thread opened the next screen.
	 */
	public static class DorrinexProbe extends EcranDorrinex {
		int layout;
		/**
		 * Volatile because the screen's own thread sets it, while the test thread reads it after
		 * sleeping.
		 */
		volatile boolean nextOpened;

		@Override
		public void setContentView(int id) {
			layout = id;
			super.setContentView(id);
		}

		@Override
		public void startEcranEurosport() {
			nextOpened = true;
			// super still runs, so the real move to the next screen happens too.
			super.startEcranEurosport();
		}
	}

	/** The same for EcranEurosport. */
	public static class EurosportProbe extends EcranEurosport {
		int layout;
		volatile boolean nextOpened;

		@Override
		public void setContentView(int id) {
			layout = id;
			super.setContentView(id);
		}

		@Override
		public void startEcranMenu() {
			nextOpened = true;
			super.startEcranMenu();
		}
	}

	/** Screen sizes in pixels (mdpi, so one pixel per dp), each with its layout: 0 ld, 1 md, 2 hd, 3 xhd. */
	private static final int[][] SIZES = {{320, 240, 0}, {400, 240, 0}, {432, 240, 0}, {480, 320, 1}, {800, 480, 2},
			{854, 480, 2}, {960, 540, 3}, {1024, 600, 2}, {480, 800, 2}};

	/**
	 * The third column of SIZES indexes layouts. For example, 480x320 gives index 1, the md
	 * layout, and 1024x600 gives 2, the hd layout.
	 */
	private static <T extends Activity> void picksLayoutAndSwallowsKeys(Class<T> probe, int[] layouts) throws Exception {
		for (int[] size : SIZES) {
			// Orientation comes from comparing width with height, so 480x800 runs in portrait and
			// 800x480 in landscape.
			RuntimeEnvironment.setQualifiers("w" + size[0] + "dp-h" + size[1] + "dp-"
					+ (size[0] > size[1] ? "land" : "port") + "-mdpi");
			T a = Robolectric.buildActivity(probe).setup().get();
			String what = size[0] + "x" + size[1];
			// getDeclaredField works because each probe class declares its own layout field.
			assertEquals(what, layouts[size[2]], probe.getDeclaredField("layout").getInt(a));
			// a plain Activity finishes when back is released
			assertTrue(what, a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			// Sends back's key-up too, since that is when a plain Activity would finish.
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertTrue(what, a.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
			assertFalse(what, a.isFinishing());
		}
	}

	@Test
	public void leavingASplashScreenDuringItsWaitOpensNothing() throws Exception {
		// Each screen is paused right after setup, which means it is left during its wait.
		DorrinexProbe dorrinex = Robolectric.buildActivity(DorrinexProbe.class).setup().pause().get();
		EurosportProbe eurosport = Robolectric.buildActivity(EurosportProbe.class).setup().pause().get();
		// The test thread sleeps while the screens' threads wait. Neither screen may open its next
		// screen once it has been paused.
		Thread.sleep(3500);
		assertFalse(dorrinex.nextOpened);
		assertFalse(eurosport.nextOpened);
	}

	@Test
	public void dorrinexPicksLayoutBySizeAndSwallowsKeys() throws Exception {
		picksLayoutAndSwallowsKeys(DorrinexProbe.class, new int[] {R.layout.ecran_dorrinex_ld, R.layout.ecran_dorrinex_md,
				R.layout.ecran_dorrinex_hd, R.layout.ecran_dorrinex_xhd});
	}

	@Test
	public void eurosportPicksLayoutBySizeAndSwallowsKeys() throws Exception {
		picksLayoutAndSwallowsKeys(EurosportProbe.class, new int[] {R.layout.ecran_eurosport_ld,
				R.layout.ecran_eurosport_md, R.layout.ecran_eurosport_hd, R.layout.ecran_eurosport_xhd});
	}
}
