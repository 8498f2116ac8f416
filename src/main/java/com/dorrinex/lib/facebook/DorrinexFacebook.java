/*
 * Wraps a FacebookConnector so Graph requests and wall posts go out only once the session is
 * valid. When the session is not valid, a one-shot auth listener is put on the static
 * DorrinexFacebookSessionEvents hub, login is started, and the call is sent from onAuthSucceed.
 * Result listeners are kept on that shared hub, not here. The host activity must forward
 * onActivityResult so the login can finish.
 */
package com.dorrinex.lib.facebook;

import android.app.Activity;
import android.content.Intent;

/**
 * DorrinexFacebook : class permettant la connection à facebook via l'api graph
 * Gère automatiquement les autorisations sur un compte (login si la session n'est pas valide)
 */
public class DorrinexFacebook
{
	public Activity activity;	
	private FacebookConnector facebookConnector;
	public String FACEBOOK_APPID = "";

	/**
	 * The activity goes to the connector as both its second and third argument; the permissions
	 * are passed straight through.
	 */
	public DorrinexFacebook(Activity activ, String appid, String[] permissions) {
		activity = activ;
		FACEBOOK_APPID = appid;
		facebookConnector = new FacebookConnector(FACEBOOK_APPID, activity,activ, permissions);
	}
	
	public void request(final String graphPath, DorrinexFacebookGetCallListener listener)
	{
		// Registered before the session check, so it is in place whether the request runs now or
		// after login.
		DorrinexFacebookSessionEvents.addGetCallListener(listener);
		if (!facebookConnector.getFacebook().isSessionValid())
		{
			// Removes itself on either outcome, so a later login does not send this request again.
			DorrinexFacebookSessionEvents.AuthListener authListener = new DorrinexFacebookSessionEvents.AuthListener() {
				@Override
				public void onAuthSucceed() {					
					DorrinexFacebookSessionEvents.removeAuthListener(this);
					requestInThread(graphPath);					
				}
				@Override
				public void onAuthFail(String error) {
					DorrinexFacebookSessionEvents.removeAuthListener(this);
				}
		    };
		    DorrinexFacebookSessionEvents.addAuthListener(authListener);
			// The request is not sent here but from onAuthSucceed.
			facebookConnector.login();	
		}
		else
		{
			requestInThread(graphPath);
		}
	}
	
	public void postOnWall(final String name, final String caption, final String descr, final String img, final String link, DorrinexFacebookPostCallListener listener)
	{
		// Puts the listener on the shared hub, then follows the same flow as the overload without
		// a listener.
		DorrinexFacebookSessionEvents.addPostCallListener(listener);
		postOnWall(name, caption, descr, img, link);
	}
	
	public void postOnWall(final String name, final String caption, final String descr, final String img, final String link)
	{
		//si la session n'est pas valide
		if (!facebookConnector.getFacebook().isSessionValid())
		{
			DorrinexFacebookSessionEvents.AuthListener listener = new DorrinexFacebookSessionEvents.AuthListener()
			{
				@Override
				public void onAuthSucceed() {
					DorrinexFacebookSessionEvents.removeAuthListener(this);
					postMessageInThread(name, caption, descr, img, link);					
				}

				@Override
				public void onAuthFail(String error) 
				{					
					DorrinexFacebookSessionEvents.removeAuthListener(this);
				}
			
			};
		    		    
		    DorrinexFacebookSessionEvents.addAuthListener(listener);
		    facebookConnector.login();	
		}
		else //si elle l'est
		{
			postMessageInThread(name, caption, descr, img, link);
		}
	}
    
	/**
	 * The host activity must pass its own onActivityResult here so that authorizeCallback receives
	 * the login result.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		facebookConnector.getFacebook().authorizeCallback(requestCode, resultCode, data);
	}
	
	/**
	 * Runs each post on a new thread so the caller returns at once; any Exception from the
	 * connector is caught inside that thread.
	 */
	private void postMessageInThread(final String name, final String caption, final String descr, final String img, final String link) {
        Thread t = new Thread() {
            
        	public void run() {

                try 
        		{
        			facebookConnector.postMessageOnWall(name, caption, descr, img, link);	
        		}
        		catch (Exception ex)
        		{			
        			
        		}
            }
        };
        t.start();
    }
		
	/**
	 * Same pattern as postMessageInThread, for a Graph request.
	 */
	private void requestInThread(final String graphPath) {
        Thread t = new Thread() {
            
        	public void run() {

                try 
        		{
        			facebookConnector.sendRequest(graphPath);
        		}
        		catch (Exception ex)
        		{			
        			
        		}
            }
        };
        t.start();
    }
}
