/*
 * Told whether a wall post completed, was cancelled or failed.
 */
package com.dorrinex.lib.facebook;

public interface DorrinexFacebookPostCallListener
{		
	
	public void onCallComplete();
	
	public void onCallCancel();
	
	public void onCallError();	

}
