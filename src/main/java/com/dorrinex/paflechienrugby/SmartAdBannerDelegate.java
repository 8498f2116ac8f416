/*
 * Tracks whether the banner image has arrived and reacts to banner failures. loaded becomes true
 * only on an image download success and goes back to false through reset. On either an ad or an
 * image download failure, it reapplies Game's current banner state by calling setBannerVisible or
 * setBannerInvisible according to game.bannerVisible.
 */
package com.dorrinex.paflechienrugby;

import android.util.Log;

import com.smartadserver.library.SmartAdServerAdView;

public class SmartAdBannerDelegate implements SmartAdServerAdView.SmartAdServerAdViewDelegate 
{
	// =====================================================================
	// VARIABLES
	// =====================================================================
	private Game game;
	/**
	 * This is a boxed Boolean, set to false in the constructor so isLoaded never returns null.
	 */
	private Boolean loaded;
	
	public SmartAdBannerDelegate(Game game)
	{
		this.game = game;
		this.loaded = false;
	}
	
	public void reset()
	{
		loaded = false;
	}

	public void onClick(SmartAdServerAdView view)
	{}

	public void onAdDownloadComplete(SmartAdServerAdView view) 
	{
		if (Game.DEBUG) Log.d("ad","Banner download complete");
	}

	public void onAdDownloadFailed(SmartAdServerAdView view) 
	{
		if (Game.DEBUG) Log.e("ad","Banner download failed");
		
		// The banner is shown or hidden again to match the flag the game already holds, not
		// changed to a new state.
		if (game.bannerVisible) {
			game.setBannerVisible();
		} else {
			game.setBannerInvisible();
		}
		
	}


	public void onAdImageDownloadComplete(SmartAdServerAdView view,
			boolean portrait) {
		if (Game.DEBUG) Log.d("ad","Banner Image download complete");
		loaded = true;
	}

	public void onAdImageDownloadFailed(SmartAdServerAdView view,
			boolean portrait) {
		if (Game.DEBUG) Log.e("ad","Banner Image download failed");	
		
		if (game.bannerVisible) {
			game.setBannerVisible();
		} else {
			game.setBannerInvisible();
		}
	}
	
	public Boolean isLoaded() {
		return loaded;
	}


}
