/*
 * Shows the user a toast for the result of a post call, using runOnUiThread because the callbacks
 * need the activity's UI thread for toasts. On complete and on cancel the listener removes itself
 * from the session events, while on error it stays registered.
 */
package com.dorrinex.paflechienrugby;

import android.app.Activity;
import android.widget.Toast;

import com.dorrinex.lib.facebook.DorrinexFacebookPostCallListener;
import com.dorrinex.lib.facebook.DorrinexFacebookSessionEvents;

public class FBPostCallListener implements DorrinexFacebookPostCallListener {

	private Activity activity;
	
	public FBPostCallListener(Activity act) {
		activity = act;
	}
	
	public void onCallComplete() {
		DorrinexFacebookSessionEvents.removePostCallListener(this);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, activity.getString(R.string.post_success), Toast.LENGTH_LONG).show();
			}
		});
		
		
		
	}

	public void onCallError() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, activity.getString(R.string.post_failure), Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/* Cancel POST call 
	 * 
	 * @see com.dorrinex.lib.facebook.DorrinexFacebookPostCallListener#onCallCancel() */
	public void onCallCancel() {
		DorrinexFacebookSessionEvents.removePostCallListener(this);
	}
}
