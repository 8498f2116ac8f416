package com.dorrinex.lib.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

/**
 * FacebookConnector : wraps the Facebook session; every outcome is reported only through
 * DorrinexFacebookSessionEvents listeners.
 */
public class FacebookConnector
{
	private Facebook facebook;
	private Activity activity;
	private Context context;
	private String[] permissions;

	/**
	 * authorize runs from activity, the feed dialog is shown in context, and posts are moved to
	 * activity's UI thread.
	 */
	public FacebookConnector(String appId, Activity activity, Context context, String[] permissions)
	{
		this.facebook = new Facebook(appId);
		this.activity = activity;
		this.context = context;
		this.permissions = permissions;
	}

	public Facebook getFacebook()
	{
		return facebook;
	}

	/**
	 * Asks the person to sign in with the permissions; success or failure goes to the auth
	 * listeners.
	 */
	public void login()
	{
		// Cancelling arrives as a login error with the text "Login canceled", so auth listeners
		// see it as a failure.
		facebook.authorize(activity, permissions, new DialogListener() {
			@Override
			public void onComplete(Bundle values) {
				DorrinexFacebookSessionEvents.onLoginSuccess();
			}

			@Override
			public void onFacebookError(FacebookError e) {
				DorrinexFacebookSessionEvents.onLoginError(e.getMessage());
			}

			@Override
			public void onError(DialogError e) {
				DorrinexFacebookSessionEvents.onLoginError(e.getMessage());
			}

			@Override
			public void onCancel() {
				DorrinexFacebookSessionEvents.onLoginError("Login canceled");
			}
		});
	}

	/**
	 * Posts on the user's wall through the feed dialog, which the person can close; the outcome
	 * goes to the post-call listeners.
	 */
	public void postMessageOnWall(String name, String caption, String descr, String img, String link)
	{
		// Built on the caller's thread; final so the UI-thread Runnable can read it.
		final Bundle parameters = new Bundle();
		parameters.putString("name", name);
		parameters.putString("caption", caption);
		parameters.putString("description", descr);
		parameters.putString("picture", img);
		parameters.putString("link", link);

		// Posts are started from a background thread, and a dialog can only be shown from the UI
		// thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				facebook.dialog(context, "feed", parameters, new DialogListener() {
					@Override
					public void onComplete(Bundle values) {
						DorrinexFacebookSessionEvents.onPostCallComplete();
					}

					@Override
					public void onFacebookError(FacebookError e) {
						DorrinexFacebookSessionEvents.onPostCallError();
					}

					@Override
					public void onError(DialogError e) {
						DorrinexFacebookSessionEvents.onPostCallError();
					}

					@Override
					public void onCancel() {
						DorrinexFacebookSessionEvents.onPostCallCancel();
					}
				});
			}
		});
	}

	/**
	 * Reads a graph path on the calling thread; the response text or an error goes to the
	 * get-call listeners.
	 */
	public void sendRequest(String graphPath)
	{
		try
		{
			// The call waits for the graph's answer, so sendRequest has to run off the UI thread.
			String response = facebook.request(graphPath);
			// The graph answers a failed request with an "error" object rather than an exception.
			if (new JSONObject(response).has("error"))
			{
				DorrinexFacebookSessionEvents.onGetCallError();
			}
			else
			{
				DorrinexFacebookSessionEvents.onGetCallComplete(response);
			}
		}
		catch (Exception e)
		{
			DorrinexFacebookSessionEvents.onGetCallError();
		}
	}
}
