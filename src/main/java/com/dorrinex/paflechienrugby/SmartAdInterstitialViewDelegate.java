/*
 * Handles interstitial download events. Successes only log when Game.DEBUG is set. Both ad failure
 * and image failure call game.initialiser(), the same call SmartAdInterstitialDelegate makes after
 * the second interstitial closes.
 */
package com.dorrinex.paflechienrugby;

import android.util.Log;

import com.smartadserver.library.SmartAdServerAdView;

public class SmartAdInterstitialViewDelegate implements SmartAdServerAdView.SmartAdServerAdViewDelegate
{
	// =====================================================================
	// VARIABLES
	// =====================================================================
	private Game game;

	public SmartAdInterstitialViewDelegate(Game game)
	{
		this.game = game;
	}
	
	public void onClick(SmartAdServerAdView view)
	{}

	public void onAdDownloadComplete(SmartAdServerAdView view) 
	{
		if (Game.DEBUG) Log.d("ad","Interstitial download complete");
	}

	public void onAdDownloadFailed(SmartAdServerAdView view) 
	{
		if (Game.DEBUG) Log.e("ad","Interstitial download failed");
		game.initialiser();
	}


	public void onAdImageDownloadComplete(SmartAdServerAdView view,
			boolean portrait) {
		if (Game.DEBUG) Log.d("ad","Interstitial Image download complete");
	}

	public void onAdImageDownloadFailed(SmartAdServerAdView view,
			boolean portrait) {
		if (Game.DEBUG) Log.e("ad","Interstitial Image download failed");	
		game.initialiser();
	}

}
