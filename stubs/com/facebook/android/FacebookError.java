// Stands in for com.facebook.android.FacebookError of the Facebook Android SDK: the service's
// refusal of a sign-in or of a call.
package com.facebook.android;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
