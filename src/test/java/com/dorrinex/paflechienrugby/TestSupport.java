package com.dorrinex.paflechienrugby;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

/**
 * Shared waits and look-ups for the Robolectric tests: background threads post to the paused main
 * looper, so a test idles it until what it waits for has happened.
 */
public final class TestSupport {
	private TestSupport() {
	}

	public static void waitFor(String what, BooleanSupplier condition) {
		waitFor(what, condition, 15000);
	}

	public static void waitFor(String what, BooleanSupplier condition, long timeoutMs) {
		// The deadline is wall-clock time, counted from this call.
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Idling runs what background threads posted to the main looper, and it has to happen
			// before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			// The condition is checked before the deadline, so a condition met on the last pass
			// still succeeds.
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try {
				// The pause lets background threads make progress between idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of being swallowed.
				throw new AssertionError(e);
			}
		}
	}

	/** The first view under the activity's window whose text is the given one, or null. */
	public static TextView viewWithText(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	public static void clickText(Activity activity, String text) {
		TextView view = viewWithText(activity, text);
		if (view == null)
			fail("no view shows " + text);
		view.performClick();
	}

	private static TextView find(View view, String text) {
		// The search is depth-first and checks the view before its children. The whole text must
		// match exactly.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return (TextView) view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = find(group.getChildAt(i), text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
