// Stands in for com.facebook.android.DialogError of the Facebook Android SDK: a dialog that could
// not be shown.
package com.facebook.android;

public class DialogError extends Throwable {
	public DialogError(String message) {
		super(message);
	}
}
