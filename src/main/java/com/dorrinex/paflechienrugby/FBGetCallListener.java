package com.dorrinex.paflechienrugby;

import com.dorrinex.lib.facebook.DorrinexFacebookGetCallListener;
import com.dorrinex.lib.facebook.DorrinexFacebookSessionEvents;

/**
 * Listener for Facebook GET calls; it unregisters itself after one successful response.
 */
public class FBGetCallListener implements DorrinexFacebookGetCallListener {

	/* Events on successful GET call 
	 * 
	 * @see com.dorrinex.lib.facebook.DorrinexFacebookGetCallListener#onCallComplete(java.lang.String) */
	public void onCallComplete(String response) {
		// On error the listener stays registered, so it can still receive later calls.
		DorrinexFacebookSessionEvents.removeGetCallListener(this);
	}
	
	/* Events on GET call error
	 * 
	 * @see com.dorrinex.lib.facebook.DorrinexFacebookGetCallListener#onCallError() */
	public void onCallError() {
	}
}
