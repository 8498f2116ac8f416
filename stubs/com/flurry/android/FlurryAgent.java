/*
 * Stand-in for the Flurry analytics agent: it keeps the analytics sessions that the screens open
 * and close, and sends nothing anywhere.
 */
package com.flurry.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class FlurryAgent {
	private static final Map<Context, String> sessions = new HashMap<Context, String>();

	private FlurryAgent() {
	}

	public static synchronized void onStartSession(Context context, String apiKey) {
		sessions.put(context, apiKey);
	}

	public static synchronized void onEndSession(Context context) {
		sessions.remove(context);
	}
}
