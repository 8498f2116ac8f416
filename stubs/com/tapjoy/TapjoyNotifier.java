/*
 * Stand-in for the Tapjoy SDK's answer to a points request.
 */
package com.tapjoy;

public interface TapjoyNotifier {
	public void getUpdatePoints(String currencyName, int pointTotal);

	public void getUpdatePointsFailed(String error);
}
