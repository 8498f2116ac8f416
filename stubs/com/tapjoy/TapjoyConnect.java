/*
 * Stand-in for the Tapjoy SDK's connection: the offer wall and its points. No offer wall is shown
 * and no server is called; points are earned only through earnTapPoints, which a test or a run
 * calls, and reach the earned-points notifier on the UI thread.
 */
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TapjoyConnect {
	private static final String CURRENCY = "points";
	private static TapjoyConnect instance;

	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private TapjoyEarnedPointsNotifier earnedPointsNotifier;
	private int pointTotal;
	private int offersShown;

	private TapjoyConnect() {
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		instance = new TapjoyConnect();
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
		earnedPointsNotifier = notifier;
	}

	/**
	 * Never fails here; the Tapjoy SDK asks its server and may answer getUpdatePointsFailed.
	 */
	public void getTapPoints(final TapjoyNotifier notifier) {
		final int total = pointTotal;
		uiHandler.post(new Runnable() {
			public void run() {
				notifier.getUpdatePoints(CURRENCY, total);
			}
		});
	}

	public void showOffers() {
		offersShown++;
	}

	/** How many times the offer wall was asked for. */
	public int offersShown() {
		return offersShown;
	}

	/** Points earned on the offer wall, as a person completing an offer would earn them. */
	public void earnTapPoints(final int amount) {
		pointTotal += amount;
		uiHandler.post(new Runnable() {
			public void run() {
				if (earnedPointsNotifier != null)
					earnedPointsNotifier.earnedTapPoints(amount);
			}
		});
	}
}
