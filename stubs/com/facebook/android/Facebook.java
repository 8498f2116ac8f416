// Stands in for com.facebook.android.Facebook of the Facebook Android SDK (sign-in, graph reads and
// the feed dialog), with the service kept in memory: signing in issues a token, the feed dialog
// publishes on the signed-in person's wall, and graph reads are answered from what was published.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {
	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	// The service's side outlives any one app session, so it is static; tests reach it through
	// the hooks at the end.
	private static final String PERSON_ID = "1001";
	private static final Set<String> liveTokens = new HashSet<String>();
	private static final LinkedList<JSONObject> wall = new LinkedList<JSONObject>();
	private static int serial;
	private static boolean refuseLogins;
	private static boolean closeNextDialog;

	private String accessToken;

	/**
	 * appId is ignored here, while the SDK's constructor throws IllegalArgumentException when it
	 * is null.
	 */
	public Facebook(String appId) {
	}

	/** Like the SDK, this looks only at the token held here, not at whether the service still takes it. */
	public boolean isSessionValid() {
		return accessToken != null;
	}

	/** The person answers the sign-in at once: a token for the session, or a refusal. */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		// The listener is called back before authorize returns, whereas the SDK first shows its
		// sign-in activity or dialog.
		String token = signIn();
		if (token == null) {
			listener.onFacebookError(new FacebookError("access_denied"));
			return;
		}
		accessToken = token;
		Bundle values = new Bundle();
		values.putString("access_token", token);
		listener.onComplete(values);
	}

	/** Sign-in here never opens another activity, so no result is ever waiting for this. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/** Graph read: "me" and "me/feed"; anything else, or a token the service no longer takes, gets an error object. */
	public String request(String graphPath) {
		synchronized (Facebook.class) {
			try {
				if (!liveTokens.contains(accessToken))
					return error("OAuthException", "An active access token is required");
				if (graphPath.equals("me"))
					return new JSONObject().put("id", PERSON_ID).toString();
				if (graphPath.equals("me/feed"))
					return new JSONObject().put("data", new JSONArray(wall)).toString();
				return error("GraphMethodException", "Unsupported get request: " + graphPath);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Only the "feed" dialog: it publishes the parameters as a post on the person's wall. */
	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		if (!action.equals("feed")) {
			listener.onError(new DialogError("No dialog named " + action));
			return;
		}
		if (takeClose()) {
			listener.onCancel();
			return;
		}
		String postId = publish(parameters);
		if (postId == null) {
			listener.onFacebookError(new FacebookError("An active access token is required"));
			return;
		}
		Bundle values = new Bundle();
		values.putString("post_id", postId);
		listener.onComplete(values);
	}

	private static synchronized String signIn() {
		if (refuseLogins)
			return null;
		String token = "token" + (++serial);
		liveTokens.add(token);
		return token;
	}

	private static synchronized boolean takeClose() {
		boolean close = closeNextDialog;
		closeNextDialog = false;
		return close;
	}

	private String publish(Bundle parameters) {
		synchronized (Facebook.class) {
			if (!liveTokens.contains(accessToken))
				return null;
			try {
				JSONObject post = new JSONObject();
				post.put("id", PERSON_ID + "_" + (++serial));
				post.put("from", new JSONObject().put("id", PERSON_ID));
				for (String key : parameters.keySet())
					post.put(key, parameters.getString(key));
				wall.addFirst(post);
				return post.getString("id");
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static String error(String type, String message) throws JSONException {
		return new JSONObject().put("error", new JSONObject().put("type", type).put("message", message)).toString();
	}

	// Test hooks

	/** Forgets every token, post and pending answer. */
	public static synchronized void reset() {
		liveTokens.clear();
		wall.clear();
		serial = 0;
		refuseLogins = false;
		closeNextDialog = false;
	}

	/** From now on the person refuses every sign-in. */
	public static synchronized void refuseLogins() {
		refuseLogins = true;
	}

	/** The person closes the next feed dialog without posting. */
	public static synchronized void closeNextDialog() {
		closeNextDialog = true;
	}

	/** The person withdraws the app's access: tokens issued so far stop working, while sessions still look valid. */
	public static synchronized void revokeAccess() {
		liveTokens.clear();
	}
}
