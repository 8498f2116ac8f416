package com.dorrinex.lib.facebook;

import java.util.LinkedList;

/**
 * Static listener lists shared by every DorrinexFacebook instance; each event reaches every
 * listener of its kind, in the order they were added.
 */
public class DorrinexFacebookSessionEvents
{
	/**
	 * Static, so listeners outlive any one DorrinexFacebook; one that is never removed keeps
	 * hearing every later event.
	 */
	private static LinkedList<AuthListener> authListeners = new LinkedList<AuthListener>();
	private static LinkedList<DorrinexFacebookGetCallListener> getCallListeners = new LinkedList<DorrinexFacebookGetCallListener>();
	private static LinkedList<DorrinexFacebookPostCallListener> postCallListeners = new LinkedList<DorrinexFacebookPostCallListener>();

	public interface AuthListener
	{
		public void onAuthSucceed();

		public void onAuthFail(String error);
	}

	//auth
	public static void addAuthListener(AuthListener listener)
	{
		// A LinkedList keeps duplicates, so a listener added twice hears each event twice.
		authListeners.add(listener);
	}

	public static void removeAuthListener(AuthListener listener)
	{
		// Removes only the first match; a listener that is not in the list is ignored.
		authListeners.remove(listener);
	}

	//get call
	public static void addGetCallListener(DorrinexFacebookGetCallListener listener)
	{
		getCallListeners.add(listener);
	}

	public static void removeGetCallListener(DorrinexFacebookGetCallListener listener)
	{
		getCallListeners.remove(listener);
	}

	//post call
	public static void addPostCallListener(DorrinexFacebookPostCallListener listener)
	{
		postCallListeners.add(listener);
	}

	public static void removePostCallListener(DorrinexFacebookPostCallListener listener)
	{
		postCallListeners.remove(listener);
	}

	// Each event walks a copy of its list, since listeners remove themselves while being told.

	//rising auth events
	public static void onLoginSuccess()
	{
		// A listener added while this loop runs first hears the next event; one removed during it
		// is still told this one.
		for (AuthListener l : new LinkedList<AuthListener>(authListeners)) {
			l.onAuthSucceed();
		}
	}

	public static void onLoginError(String error)
	{
		for (AuthListener l : new LinkedList<AuthListener>(authListeners)) {
			l.onAuthFail(error);
		}
	}

	//rising get call events
	public static void onGetCallComplete(String response)
	{
		for (DorrinexFacebookGetCallListener l : new LinkedList<DorrinexFacebookGetCallListener>(getCallListeners)) {
			l.onCallComplete(response);
		}
	}

	public static void onGetCallError()
	{
		for (DorrinexFacebookGetCallListener l : new LinkedList<DorrinexFacebookGetCallListener>(getCallListeners)) {
			l.onCallError();
		}
	}

	//rising post call events
	public static void onPostCallComplete()
	{
		for (DorrinexFacebookPostCallListener l : new LinkedList<DorrinexFacebookPostCallListener>(postCallListeners)) {
			l.onCallComplete();
		}
	}

	public static void onPostCallCancel()
	{
		for (DorrinexFacebookPostCallListener l : new LinkedList<DorrinexFacebookPostCallListener>(postCallListeners)) {
			l.onCallCancel();
		}
	}

	public static void onPostCallError()
	{
		for (DorrinexFacebookPostCallListener l : new LinkedList<DorrinexFacebookPostCallListener>(postCallListeners)) {
			l.onCallError();
		}
	}
}
