/*
 * Stand-in for the Tapjoy SDK's notice of points earned on the offer wall.
 */
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {
	public void earnedTapPoints(int amount);
}
