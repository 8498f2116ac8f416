package com.smartadserver.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * This class is used to display a "portrait" or a "landscape" interstitial ad on top of the activity content.<br/><br/>
 * Display the progress bar during the download of the ad.
 */
public class SmartAdServerAdInterstitialView extends SmartAdServerAdView {
	/**
	 * onClick uses this id to tell the skip button apart from clicks handled by the parent, so no
	 * other child view may use it.
	 */
	private static final int SKIP_BUTTON_ID = 10001;
	private Activity mActivity;
	private ProgressBar mProgressBar;
	private SmartAdServerAdInterstitialViewDelegate mInterstitialDelegate;
 	 
	/**
	 * Create a SmartAdServerAdInterstitialView without a default image.
	 * @param activity The activity that display this interstitial.
	 */
	public SmartAdServerAdInterstitialView(Activity activity) {
		// A resource id of 0 means no default image; the image view is left unchanged.
		this(activity,0);
	}
	
	/**
	 * Create a SmartAdServerAdInterstitialView:
	 *  This is the kind of that use a customizable image drawable from an image resource
	 *  to display when ads are not available anymore.
	 * @param activity The activity that display this interstitial.
	 * @param defaultImageRID The R.drawable.* resID of the image, or 0 for none.
	 */
	public SmartAdServerAdInterstitialView(Activity activity, int defaultImageRID) {
		// The parent constructor must run first, because initialize and the image setters use the
		// inherited mProgressDrawable and mImageView.
		super(activity);
		//Generic configuration
		initialize(activity);
		
		//Set image resource
		if (defaultImageRID != 0) {
			mImageView.setImageResource(defaultImageRID);
		}
	}
	
	
	/**
	 * Create a SmartAdServerAdInterstitialView:
	 *  This is the kind of that use a customizable image drawable from a bitmap
	 *  to display when ads are not available anymore.
	 * @param activity The activity that display this interstitial.
	 * @param defaultImage The bitmap of the default image.
	 */
	public SmartAdServerAdInterstitialView(Activity activity, Bitmap defaultImage) {
		super(activity);
		//Generic configuration
		initialize(activity);
		
		//Set image resource
		mImageView.setImageBitmap(defaultImage);
	}
	
	/**
	 * Create a SmartAdServerAdInterstitialView:
	 *  This is the kind of that use a customizable image drawable from a Drawable
	 *  to display when ads are not available anymore.
	 * @param activity The activity that display this interstitial.
	 * @param defaultImage The drawable of the default image.
	 */
	public SmartAdServerAdInterstitialView(Activity activity, Drawable defaultImage) {
		super(activity);
		//Generic configuration
		initialize(activity);
		
		//Set image resource
		mImageView.setImageDrawable(defaultImage);
	}
	
	/**
	 * Adds the progress bar and attaches this view to the activity content.
	 * @param activity The application activity.
	 */
	private void initialize(Activity activity) {
		//Store the activity for later use
		this.mActivity = activity;
		
		//Add the progress bar on top
		mProgressBar = new ProgressBar(activity);
		mProgressBar.setIndeterminate(true);
		// The progress drawable is replaced only when one is set; otherwise the platform default
		// spinner is used.
		if (mProgressDrawable != null) {
			mProgressBar.setProgressDrawable(mProgressDrawable);
		}
		RelativeLayout.LayoutParams progressBarLayoutParams = 
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
											RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Centered in this RelativeLayout, so the spinner stays in the middle of the screen while
		// the ad downloads.
		progressBarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(mProgressBar, progressBarLayoutParams);
	
		//Add the view to the application view
		FrameLayout contentView = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
		// FILL_PARENT on the content frame makes the interstitial cover the whole activity
		// content, above any views added earlier.
		contentView.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));		
	}
	
	/**
	 * May be null; every callback site checks for null before calling.
	 */
	public void setInterstitialDelegate(SmartAdServerAdInterstitialViewDelegate interstitialDelegate) {
		mInterstitialDelegate = interstitialDelegate; 
	}
	
	/**
	 * Shows the interstitial once the ad has been downloaded, or hides it if there is no valid ad.
	 */
	@Override
	public void onAdDownloadComplete(SmartAdServerAd smartAd) {
		super.onAdDownloadComplete(smartAd);
		
		//Validate the ad
		if (mAd == null || mAd.hasTicked() == true) {
			setVisibility(GONE);
		} else {

			// The timer is set before the view becomes visible, so its tick later calls
			// onAdTimerTicked to close the interstitial.
			mAd.setTimer();
			// Rotations 0 and 2 are portrait, 1 and 3 are landscape
			if (mRotation == Surface.ROTATION_0 || mRotation == Surface.ROTATION_180) {
				mProgressBar.setVisibility(GONE);
				//Display the skip button if needed
				if (mAd.hasSkip()) {
					Button skipButton = new Button(getContext());
					skipButton.setId(SKIP_BUTTON_ID);
					skipButton.setText("Skip");
					skipButton.setOnClickListener(this);	
					RelativeLayout.LayoutParams buttonLayoutParams = 
								new RelativeLayout.LayoutParams(mAd.getSkipPortraitRect().right - mAd.getSkipPortraitRect().left, 
																mAd.getSkipPortraitRect().bottom - mAd.getSkipPortraitRect().top);
					// The left and top margins put the button's top-left corner at the rect's
					// origin, measured from this view's top-left.
					buttonLayoutParams.setMargins(mAd.getSkipPortraitRect().left, mAd.getSkipPortraitRect().top, 0, 0);
					addView(skipButton, buttonLayoutParams);
				}	
				if (mInterstitialDelegate != null) {
					mInterstitialDelegate.onAppear(SmartAdServerAdInterstitialView.this);
				}
			} else if (mRotation == Surface.ROTATION_90 || mRotation == Surface.ROTATION_270) {
				mProgressBar.setVisibility(GONE);
				//Display the skip button if needed
				if (mAd.hasSkip()) {
					Button skipButton = new Button(getContext());
					skipButton.setId(SKIP_BUTTON_ID);
					skipButton.setText("Skip");
					skipButton.setOnClickListener(this);	
					RelativeLayout.LayoutParams buttonLayoutParams = 
								new RelativeLayout.LayoutParams(mAd.getSkipLandscapeRect().right - mAd.getSkipLandscapeRect().left, 
																mAd.getSkipLandscapeRect().bottom - mAd.getSkipLandscapeRect().top);
					buttonLayoutParams.setMargins(mAd.getSkipLandscapeRect().left, mAd.getSkipLandscapeRect().top, 0, 0);
					addView(skipButton, buttonLayoutParams);
				}	
				if (mInterstitialDelegate != null) {
					mInterstitialDelegate.onAppear(SmartAdServerAdInterstitialView.this);
				}
			}
		}
	}
	
	/**
	 * Shows the interstitial once the ad image matching the current orientation has been downloaded.
	 */
	@Override
	public void onAdImageDownloadComplete(Bitmap bmp, boolean portrait) {
		super.onAdImageDownloadComplete(bmp, portrait);
		
		//Validate the ad

		if (mAd == null || mAd.hasTicked() == true) {
			setVisibility(GONE);
		} else {
			mAd.setTimer();
			// The view only appears when the downloaded image matches the current rotation; an
			// image for the other orientation leaves the progress bar spinning and sends no
			// onAppear.
			if (portrait == true && (mRotation == Surface.ROTATION_0 || mRotation == Surface.ROTATION_180)) {
				mProgressBar.setVisibility(GONE);
				//Display the skip button if needed
				if (mAd.hasSkip()) {
					Button skipButton = new Button(getContext());
					skipButton.setId(SKIP_BUTTON_ID);
					skipButton.setText("Skip");
					skipButton.setOnClickListener(this);	
					RelativeLayout.LayoutParams buttonLayoutParams = 
								new RelativeLayout.LayoutParams(mAd.getSkipPortraitRect().right - mAd.getSkipPortraitRect().left, 
																mAd.getSkipPortraitRect().bottom - mAd.getSkipPortraitRect().top);
					buttonLayoutParams.setMargins(mAd.getSkipPortraitRect().left, mAd.getSkipPortraitRect().top, 0, 0);
					addView(skipButton, buttonLayoutParams);
				}
				if (mInterstitialDelegate != null) {
					mInterstitialDelegate.onAppear(SmartAdServerAdInterstitialView.this);
				}
			} else if (portrait == false && (mRotation == Surface.ROTATION_90 || mRotation == Surface.ROTATION_270)) {
				mProgressBar.setVisibility(GONE);
				//Display the skip button if needed
				if (mAd.hasSkip()) {
					Button skipButton = new Button(getContext());
					skipButton.setId(SKIP_BUTTON_ID);
					skipButton.setText("Skip");
					skipButton.setOnClickListener(this);	
					RelativeLayout.LayoutParams buttonLayoutParams = 
								new RelativeLayout.LayoutParams(mAd.getSkipLandscapeRect().right - mAd.getSkipLandscapeRect().left, 
																mAd.getSkipLandscapeRect().bottom - mAd.getSkipLandscapeRect().top);
					buttonLayoutParams.setMargins(mAd.getSkipLandscapeRect().left, mAd.getSkipLandscapeRect().top, 0, 0);
					addView(skipButton, buttonLayoutParams);
				}
				if (mInterstitialDelegate != null) {
					mInterstitialDelegate.onAppear(SmartAdServerAdInterstitialView.this);
				}
			}
		} 
	}

	
	@Override
	public void onAdTimerTicked() {
		// Order matters: the ad view is dismissed, the delegate is told, and only then is the view
		// detached from the content frame.
		dismiss();
		if (mInterstitialDelegate != null) {
			mInterstitialDelegate.onDisappear(SmartAdServerAdInterstitialView.this);
		}
		// This reverses the attach done in initialize; it looks up the same android.R.id.content
		// frame.
		FrameLayout contentView = (FrameLayout) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
		contentView.removeView(this);
	}
		
	/**
	 * Intercept clicks on a skip button if the current ad has one.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == SKIP_BUTTON_ID) {
			//Stop the timer
			if (mAd.getTimer() != null) {
				// The cancel and setTicked calls share the timer's lock, so a tick that runs at
				// the same moment sees the ad already ticked; the download callbacks then hide the
				// view instead of showing it again.
				synchronized(mAd.getTimer()) {
					mAd.getTimer().cancel();
					mAd.setTicked();
				}
			}
			
			//Signal the current ad view has to be removed
			dismiss();
			if (mInterstitialDelegate != null) {
				mInterstitialDelegate.onDisappear(SmartAdServerAdInterstitialView.this);
			}
			
			//Remove the current view
			FrameLayout contentView = (FrameLayout) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
			contentView.removeView(this);
		} else {
			// Clicks on any view other than the skip button keep the parent's behaviour.
			super.onClick(v);
		}
	}


	/**
	 * Callbacks for the interstitial's life: onAppear runs once the progress bar is hidden, and
	 * onDisappear runs after dismiss but before the view is removed from the activity.
	 */
	public interface SmartAdServerAdInterstitialViewDelegate {
		void onAppear(SmartAdServerAdInterstitialView interstitialView);
		void onDisappear(SmartAdServerAdInterstitialView interstitialView);
	}
}
