/*
 * Alternates its behaviour on each interstitial close. The first close builds a new interstitial
 * view and ad on Game and starts a new request. The next close resets the flag and calls
 * game.initialiser(). So two interstitials are shown in a row before initialiser runs.
 */
package com.dorrinex.paflechienrugby;

import android.util.Log;

import com.smartadserver.library.SmartAdServerAd;
import com.smartadserver.library.SmartAdServerAdInterstitialView;

public class SmartAdInterstitialDelegate implements SmartAdServerAdInterstitialView.SmartAdServerAdInterstitialViewDelegate 
{
	// =====================================================================
	// VARIABLES
	// =====================================================================
	private Game activity;
	/**
	 * The flag is true before a close, meaning this is the first interstitial of the pair.
	 */
	private Boolean first = true;

	public SmartAdInterstitialDelegate(Game act)
	{
		activity = act;
	}
	
	/* appear */
	public void onAppear(SmartAdServerAdInterstitialView view) {
		if (Game.DEBUG) Log.d("ad","SmartAd appear : "+first);

	}

	/* disappear */
	public void onDisappear(SmartAdServerAdInterstitialView view) {
		if (Game.DEBUG) Log.d("ad","SmartAd disappear : "+first);
		
		if (first)
		{
			first = false;
			// The new view reuses this delegate, so its close reaches the else branch below.
			activity.mAdInterstitialView = new SmartAdServerAdInterstitialView(activity, R.drawable.default_fullscreen); 
			activity.mAdInterstitialView.setInterstitialDelegate(this);
			activity.mAdInterstitialView.setDelegate(activity.sAdInterstitialViewDelegate);
			// The old ad is reset before its field is replaced, since the new view and ad are
			// wired up together.
			activity.mAdInterstitial.reset();
			activity.mAdInterstitial = new SmartAdServerAd();
			activity.mAdInterstitial.init(activity.mAdInterstitialView, activity, Game.SITE_IDInterstitial, Game.PAGE_IDInterstitial, Game.FORMAT_IDInterstitial, "M", "null", null);
		}
		else
		{
			first = true;
			activity.initialiser();
		}
	}

}
