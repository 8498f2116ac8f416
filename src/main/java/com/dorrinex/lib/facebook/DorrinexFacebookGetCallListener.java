/*
 * Gets a Graph request's response text, or a bare error signal.
 */
package com.dorrinex.lib.facebook;

public interface DorrinexFacebookGetCallListener
{
	public void onCallComplete(String response);

	public void onCallError();
}
