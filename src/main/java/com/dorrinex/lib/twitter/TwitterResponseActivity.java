package com.dorrinex.lib.twitter;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Receives the Twitter OAuth callback, swaps the verifier for an access token, then posts the
 * queued tweet.
 */
public class TwitterResponseActivity extends Activity 
{
	/** Twitter instance */
	private  Twitter twitter;
	
	/**
	 * onCreate method of the activity
	 * Is called, when user returns from webview and has finished the registration to twitter
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Tweet", "AuthorizationResponseActivity onCreate");
		//retrive data from intent
		Uri uri = getIntent().getData();
		//check if right intent
		if (uri != null && uri.toString().startsWith(DorrinexTwitter.CALLBACKURL)) 
		{
			//retrieve the verifier string
			String verifier = uri.getQueryParameter(oauth.signpost.OAuth.OAUTH_VERIFIER);			
			// Only logs whether a verifier is present, so the value never reaches the log.
			Log.d("Tweet", "verifier received: " + (verifier != null));
			Log.d("Tweet", "Try to retrieve accessToken");
			// If retrieval fails, nothing is posted and the player goes back to the app.
			try 
			{
				//retrieve the acccess token
				DorrinexTwitter.httpOauthprovider.retrieveAccessToken(DorrinexTwitter.httpOauthConsumer, verifier);
			} 
			catch (Exception e) 
			{
				Log.e("Tweet", e.getMessage(), e);
				Toast.makeText(TwitterResponseActivity.this,e.getMessage(), Toast.LENGTH_LONG).show();
				startActivity(DorrinexTwitter.intent);
				return;
			}
				
			//setup the accesstoken and set it to twitter
			AccessToken accessToken = new AccessToken(DorrinexTwitter.httpOauthConsumer.getToken(),DorrinexTwitter.httpOauthConsumer.getTokenSecret());			
			// The consumer key and secret must match those used to get the request token, or the
			// access token is rejected.
			twitter = new TwitterFactory(new ConfigurationBuilder().setRestBaseURL(DorrinexTwitter.restBaseURL).build()).getInstance();
			twitter.setOAuthConsumer(DorrinexTwitter.consumerKey, DorrinexTwitter.consumerSecret);
			twitter.setOAuthAccessToken(accessToken);
			Log.d("Tweet", "Try to update status");
				try 
				{
					//update the status
					twitter.updateStatus(DorrinexTwitter.tweet);
				} 
				catch (TwitterException e) 
				{
					// Posting errors only show a toast, and the app is reopened either way.
					Toast.makeText(TwitterResponseActivity.this,e.getMessage(), Toast.LENGTH_LONG).show();
					Log.e("Tweet", e.getMessage());
				}
				//go back to the app
				startActivity(DorrinexTwitter.intent);
		}			
	}
}
