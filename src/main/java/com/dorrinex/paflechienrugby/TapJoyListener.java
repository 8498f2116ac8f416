/*
 * Adds earned points to the "credits" integer in SharedPreferences and shows the new total in
 * game.creditText. The update callbacks only log the total or the error.
 */
package com.dorrinex.paflechienrugby;

import android.content.SharedPreferences;
import android.util.Log;

import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;

public class TapJoyListener implements TapjoyEarnedPointsNotifier, TapjoyNotifier 
{
	
	// =====================================================================
	// VARIABLES
	// =====================================================================
	private SharedPreferences prefs;
	private Game game;

	// =====================================================================
	// FONCTIONS
	// =====================================================================
	public TapJoyListener(Game g, SharedPreferences p)
	{
		game = g;
		prefs = p;
	}
	
	public void earnedTapPoints(int amount) {
		Log.d("game", "Points earned : " + amount);
		
		SharedPreferences.Editor editor = prefs.edit();
		// A missing key counts as 0. For example, a stored 10 plus an amount of 5 writes 15 and
		// displays "15".
		int cred = prefs.getInt("credits", 0);	
		cred += amount;
		editor.putInt("credits", cred);
		// commit writes the value synchronously, and its boolean result is ignored.
		editor.commit();

		game.creditText.setText(""+cred);
	}

	public void getUpdatePoints(String currencyName, int pointTotal) 
	{
		Log.d("game", "Points updated : " + pointTotal + " " + currencyName);
	}

	public void getUpdatePointsFailed(String error) 
	{
		Log.d("game", "Points updated failed : " + error);
	}




}
