package com.dorrinex.lib.twitter;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

/**
 * DorrinexTwitter : starts a tweet. Gets a request token, then opens Twitter's authorisation page
 * in the browser; Twitter sends the player back to CALLBACKURL, where TwitterResponseActivity gets
 * the access token, posts the tweet and brings the player back with the intent kept here.
 */
public class DorrinexTwitter
{
	/** The callback that TwitterResponseActivity is declared for in the manifest */
	public static final String CALLBACKURL = "dorrinextwitter://callback";

	/** OAuth endpoints and twitter4j's REST base URL; runs and tests may point them elsewhere */
	public static String requestTokenURL = "https://api.twitter.com/oauth/request_token";
	public static String accessTokenURL = "https://api.twitter.com/oauth/access_token";
	public static String authorizeURL = "https://api.twitter.com/oauth/authorize";
	public static String restBaseURL = "https://api.twitter.com/1.1/";

	public static OAuthProvider httpOauthprovider;
	public static OAuthConsumer httpOauthConsumer;
	public static String consumerKey;
	public static String consumerSecret;
	/** The text to post */
	public static String tweet;
	/** The intent that brings the player back once the tweet is done */
	public static Intent intent;

	/**
	 * Keeps the tweet and the way back, fetches a request token in a thread, then opens the
	 * authorisation page in the browser; a failure shows a toast.
	 */
	public static void sendTweet(final Activity activity, String consumerKey, String consumerSecret, String tweet, Intent intent)
	{
		// These are static, so a second sendTweet before the first returns replaces the tweet, the
		// way back and the consumer the callback will use.
		DorrinexTwitter.consumerKey = consumerKey;
		DorrinexTwitter.consumerSecret = consumerSecret;
		DorrinexTwitter.tweet = tweet;
		DorrinexTwitter.intent = intent;
		final OAuthConsumer consumer = new DefaultOAuthConsumer(consumerKey, consumerSecret);
		// The URL fields are read here, so changing them affects only later calls.
		final OAuthProvider provider = new DefaultOAuthProvider(requestTokenURL, accessTokenURL, authorizeURL);
		// The request token stays inside this consumer, so the access token has to be asked for
		// with these same two objects.
		httpOauthConsumer = consumer;
		httpOauthprovider = provider;
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					// Network I/O, hence the thread; the returned authorisation URL already
					// carries the request token.
					final String authUrl = provider.retrieveRequestToken(consumer, CALLBACKURL);
					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl)));
						}
					});
				}
				catch (final Exception e)
				{
					Log.e("Tweet", "request token: " + e.getMessage());
					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}
}
