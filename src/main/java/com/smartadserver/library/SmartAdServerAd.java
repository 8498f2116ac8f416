/*
 * Holds one downloaded ad's creative data and passes the ad's lifecycle on to registered
 * delegates. init starts a download through the shared SmartAdServerAPI, which reports back
 * through the SmartAdServerAPIDelegate callbacks; a completed banner then triggers one portrait
 * and one landscape image download. Each result goes to weakly held delegates by posting a
 * Runnable to mHandler, so delegate code runs on that handler's thread and not in the callback
 * itself. mInitialized and mLoading together decide whether init downloads, replays cached results
 * or only swaps the delegate, and reset returns the fields to their starting values so refresh can
 * download again. A per-ad Timer, armed by setTimer, raises at most one tick after the ad's
 * duration.
 */
package com.smartadserver.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Location;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Class describing an ad
 *
 */
public class SmartAdServerAd implements SmartAdServerAPI.SmartAdServerAPIDelegate
{
	/**
	 * Obtained in the first init branch; onAdDownloadComplete uses it to request images, so a
	 * download must have been started through init first.
	 */
	private SmartAdServerAPI mAPI;
	
	/**
	 * Constants describing the different type of ads
	 *
	 */
	public static enum SmartAdServerAdType {
		/**
		 * getValue returns these ints, which are compared with mCreativeType; BANNER is 0, so a
		 * creative type left at its reset value of 0 counts as a banner.
		 */
		BANNER(0), VIDEO(1), AUDIO(2), HTML5(3);
		
		private int mValue;
		
		private SmartAdServerAdType(int value)
		{
			mValue = value;
		}
		
		public int getValue()
		{
			return(mValue);
		}
	}

	/**
	 * Delegate interface to be alerted when the ad is downloaded
	 *
	 */
	public static interface SmartAdServerAdDelegate 
	{
		/**
		 * Implementers never receive these calls directly from the API callbacks; each one arrives
		 * through a Runnable posted to mHandler, one per live delegate.
		 */
		void onAdDownloadComplete(SmartAdServerAd ad);
		void onAdDownloadFailed(SmartAdServerAd defaultAd);
		void onAdImageDownloadComplete(Bitmap image, boolean portrait);
		void onAdImageDownloadFailed(boolean portrait);
		void onAdTimerTicked();
	}
	
	/**
	 * Public key strings; this class declares them but reads none of them itself.
	 */
	public static final String KEY_AD = "ad";
	public static final String KEY_NO_AD = "noAdAvailable";
	public static final String KEY_NO_AD_MESSAGE = "message";
	
	public static final String KEY_CREATIVE_TYPE = "creativetype";
	public static final String KEY_CREATIVE_PORTRAIT_URL = "creativeurl";
	public static final String KEY_CREATIVE_LANDSCAPE_URL = "creativelandscapeurl";
	public static final String KEY_CREATIVE_HEIGHT = "creativeheight";
	public static final String KEY_CREATIVE_SCRIPT = "creativescript";
	
	public static final String KEY_PORTRAIT_CLICK_URL = "clickurl";
	public static final String KEY_LANDSCAPE_CLICK_URL = "clickurl_l";
	
	public static final String KEY_PORTRAIT_COUNT_CLICK_URL = "countclickurl";
	public static final String KEY_LANDSCAPE_COUNT_CLICK_URL = "countclickurl_l";
	
	public static final String KEY_DURATION = "duration";
	public static final String KEY_EXPAND = "expand";
	public static final String KEY_FROM_TOP = "fromtop";
	public static final String KEY_EXPANDED = "expanded";
	public static final String KEY_SKIP = "skip";
	public static final String KEY_SKIP_PORTRAIT = "skiprect";
	public static final String KEY_SKIP_LANDSCAPE = "skiprectlandscape";
	public static final String KEY_SKIP_RECT_X = "x";
	public static final String KEY_SKIP_RECT_Y = "y";
	public static final String KEY_SKIP_RECT_WIDTH = "width";
	public static final String KEY_SKIP_RECT_HEIGHT = "height";
	
	public static final String KEY_TEXT = "text";
	public static final String KEY_TEXT_COLOR = "textcolor";
	public static final String KEY_BACKGROUND_COLOR = "bgcolor";
	public static final String KEY_TRANSITION_TYPE = "transitiontype";

	/**
	 * An int compared against SmartAdServerAdType values; only the BANNER value makes
	 * onAdDownloadComplete request images.
	 */
	private int mCreativeType;
	private String mCreativePortraitUrl;
	private String mCreativeLandscapeUrl;
	private int mCreativeHeight;
	private String mCreativeScript;
	
	/**
	 * Cached as each image arrives so that a later init on an already downloaded ad can replay
	 * them to a new delegate; null before arrival and after reset.
	 */
	private Bitmap mPortraitImage;
	private Bitmap mLandscapeImage;
	
	private String mPortraitClickUrl;
	private String mPortraitCountClickUrl;

	private String mLandscapeClickUrl;
	private String mLandscapeCountClickUrl;
	
	/**
	 * Display time in seconds; 0 makes setTimer do nothing.
	 */
	private float mDuration;
	private String mText;
	private int mTextColor;
	
	private int mBackgroundColor = 0;
	private boolean mExpand;
	private boolean mFromTop;
	private boolean mExpanded;
	private boolean mSkip;
	
	private Rect mSkipPortraitRect;
	private Rect mSkipLandscapeRect;
	
	private int mTransitionType;
	
	/**
	 * Replaced on every setTimer call; cancelled and set to null by reset.
	 */
	private Timer mTimer;
	/**
	 * Set when the timer task fires or when setTicked is called; a scheduled task that finds it
	 * already true sends no tick.
	 */
	private boolean mTicked;
	/**
	 * Each delegate is held through a WeakReference, so one that is no longer strongly referenced
	 * elsewhere can be collected and is pruned on the next notification.
	 */
	private ArrayList<WeakReference<SmartAdServerAdDelegate>> mDelegates;
	
	/**
	 * True after a successful download; mLoading is true while one is pending. Reachable pairs are
	 * (false,false), (false,true) and (true,false), and init picks its branch from them.
	 */
	private boolean mInitialized;
	private boolean mLoading;
	
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that creates this ad,
	 * so that thread must have a Looper and all delegate callbacks run on it.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Constructor
	 */
	public SmartAdServerAd() 
	{
	}

	@Override
	protected void finalize() throws Throwable 
	{
		super.finalize();
	}

	/**
	 * Sets the site ID.
	 * @param siteId
	 */
	public static void setSiteId(String siteId)
	{
		// Forwards to a static setter, so the value is shared by every ad rather than held per
		// instance.
		SmartAdServerAPI.setSiteId(siteId);
	}
	
	/**
	 * Sets the location.
	 * @param location
	 */
	public static void setLocation(Location location)
	{
		SmartAdServerAPI.setLocation(location);
	}
	
	/**
	 * Downloads an ad from the specified page, format and targeting criteria.
	 * If the ad server does not respond, a default ad can be specified for display within the application.
	 *
	 * @param delegate The delegate to be alerted when the ad is downloaded
	 */
	public void init(SmartAdServerAdDelegate delegate, Activity activity, String siteId, String pageId, String formatId, String master, String target, 
					SmartAdServerAd defaultAd)
	{	
		// First use: the delegate list is created, the delegate registered and a download
		// requested; the outcome returns through onAdDownloadComplete or onAdDownloadFailed.
		if( !mInitialized && !mLoading )
		{
			mLoading = true;
			mDelegates = new ArrayList<WeakReference<SmartAdServerAdDelegate>>();
			mDelegates.add(new WeakReference<SmartAdServerAdDelegate>(delegate));
			
			mAPI = SmartAdServerAPI.getInstance(activity);
			mAPI.downloadAd(this, siteId, pageId, formatId, master, target, defaultAd);
		}
		else if( mInitialized && !mLoading )
		{
			// Already downloaded: the new delegate replaces the old ones and is sent the
			// completion plus any cached image, with no new request.
			mDelegates.clear();
			mDelegates.add(new WeakReference<SmartAdServerAdDelegate>(delegate));
			
			notifyAdDownloadComplete();
			
			if( mPortraitImage != null )
			{
				notifyAdImageDownloadComplete(mPortraitImage, true);
			}
			
			if( mLandscapeImage != null )
			{
				notifyAdImageDownloadComplete(mLandscapeImage, false);
			}
		}
		else
		{
			// A download is still pending: only the delegate is swapped, so the pending result
			// reaches the new one.
			mDelegates.clear();
			mDelegates.add(new WeakReference<SmartAdServerAdDelegate>(delegate));
		}
	}

	/**
	 * Resets all properties
	 */
	public void reset()
	{
		// Every value returns to its default; note that 0 for mCreativeType equals BANNER's value.
		mCreativeType = 0;
		mCreativePortraitUrl = null;
		mCreativeLandscapeUrl = null;
		mCreativeHeight = 0;
		mCreativeScript = null;
		
		mPortraitImage = null;
		mLandscapeImage = null;
		
		mPortraitClickUrl = null;
		mPortraitCountClickUrl = null;
		
		mLandscapeClickUrl = null;
		mLandscapeCountClickUrl = null;
		
		mDuration = 0;
		mText = null;
		mTextColor = 0;
		
		mBackgroundColor = 0;
		mExpand = false;
		mFromTop = false;
		mExpanded = false;
		mSkip = false;
		mSkipPortraitRect = null;
		mSkipLandscapeRect = null;
		
		mTransitionType = 0;
		
		// Null when init has never run.
		if( mDelegates != null )
		{
			mDelegates.clear();
		}
		
		// Clearing both flags makes the next init take the download branch.
		mInitialized = false;
		mLoading = false;
		
		mTicked = false;
		
		if( mTimer != null )
		{
			// Cancelling drops any scheduled tick; the next setTimer creates a new Timer.
			mTimer.cancel();
		}
		
		mTimer = null;
		
		// Only a request to the collector, made after the bitmap references were dropped.
		System.gc();
	}	

	/**
	 * Refreshes the ad
	 */
	public void refresh(SmartAdServerAdDelegate delegate, Activity activity, String siteId, String pageId, String formatId, String master, String target, 
			SmartAdServerAd defaultAd)
	{
		((SmartAdServerAdView)delegate).reset();
		
		// The delegate has just been cast to SmartAdServerAdView and reset, so refresh throws
		// ClassCastException for any other delegate type; resetting this ad then sends init down
		// its download branch.
		this.reset();
		
		this.init(delegate, activity, siteId, pageId, formatId, master, target, defaultAd);
	}	

	@Override
	public void onAdDownloadComplete()
	{
		// Marks the ad as usable, so later init calls replay it instead of downloading.
		mInitialized = true;
		mLoading = false;
		
		notifyAdDownloadComplete();
		
		// Only banners have images to fetch; both orientations are requested, and each result
		// arrives separately at onAdImageDownloadComplete or onAdImageDownloadFailed.
		if( mCreativeType == SmartAdServerAdType.BANNER.getValue() )
		{
			mAPI.downloadAdImage(this, mCreativePortraitUrl, true);
			mAPI.downloadAdImage(this, mCreativeLandscapeUrl, false);
		}
	}
	
	@Override
	public void onAdDownloadFailed(SmartAdServerAd defaultAd)
	{
		// Leaving mInitialized false means the next init downloads again; the defaultAd given by
		// the API is handed to each delegate.
		mInitialized = false;
		mLoading = false;
		
		notifyAdDownloadFailed(defaultAd);
	}

	@Override
	public void onAdImageDownloadComplete(Bitmap bitmap,
			boolean isPortraitImage) 
	{
		// The bitmap is cached under its orientation before notifying, so init can replay it
		// later.
		if( isPortraitImage )
		{
			mPortraitImage = bitmap;
			notifyAdImageDownloadComplete(mPortraitImage, true);
		}
		else
		{
			mLandscapeImage = bitmap;
			notifyAdImageDownloadComplete(mLandscapeImage, false);
		}
	}

	@Override
	public void onAdImageDownloadFailed(boolean isPortraitImage) 
	{
		// Nothing is cached on failure, so a later replay from init sends no image for that
		// orientation.
		notifyAdImageDownloadFailed(isPortraitImage);
	}
	
	private void notifyAdDownloadComplete()
	{
		// Walks from the end so that remove(i) on a collected reference shifts only entries
		// already visited. Example with three entries and the middle one cleared: i=2 posts, i=1
		// removes, i=0 posts the first entry, still at index 0.
		ArrayList<WeakReference<SmartAdServerAdDelegate>> delegates = mDelegates;
		WeakReference<SmartAdServerAdDelegate> wr;
		SmartAdServerAdDelegate delegate;
		
		for (int i = delegates.size()-1; i >= 0; i--) 
		{
			wr = delegates.get(i);
			delegate = wr.get();
			
			if( delegate != null )
			{
				mHandler.post(new AdDownloadCompleteRunnable(delegate));
			}
			else
			{
				delegates.remove(i);
			}
	    }
	}
	
	/**
	 * Holds the strong delegate reference found during the walk, keeping that delegate reachable
	 * until the posted run executes.
	 */
	private class AdDownloadCompleteRunnable implements Runnable
	{
		private SmartAdServerAdDelegate mDelegate;

		public AdDownloadCompleteRunnable(SmartAdServerAdDelegate delegate)
		{
			mDelegate = delegate;
		}
		
		public void run()
		{
			mDelegate.onAdDownloadComplete(SmartAdServerAd.this);
		}
	}
	
	/**
	 * Same backward walk and pruning as notifyAdDownloadComplete, with defaultAd carried into each
	 * Runnable.
	 */
	private void notifyAdDownloadFailed(SmartAdServerAd defaultAd)
	{
		ArrayList<WeakReference<SmartAdServerAdDelegate>> delegates = mDelegates;
		WeakReference<SmartAdServerAdDelegate> wr;
		SmartAdServerAdDelegate delegate;
		
		for (int i = delegates.size()-1; i >= 0; i--) 
		{
			wr = delegates.get(i);
			delegate = wr.get();
			
			if( delegate != null )
			{
				mHandler.post(new AdDownloadFailedRunnable(delegate, defaultAd));
			}
			else
			{
				delegates.remove(i);
			}
	    }
	}
	
	private class AdDownloadFailedRunnable implements Runnable
	{
		private SmartAdServerAdDelegate mDelegate;
		private SmartAdServerAd mDefaultAd;
		
		public AdDownloadFailedRunnable(SmartAdServerAdDelegate delegate, SmartAdServerAd defaultAd)
		{
			mDelegate = delegate;
			mDefaultAd = defaultAd;
		}

		public void run()
		{
			mDelegate.onAdDownloadFailed(mDefaultAd);
		}
	}
	
	/**
	 * The same bitmap instance is handed to every delegate along with its orientation flag.
	 */
	private void notifyAdImageDownloadComplete(Bitmap image, boolean isPortraitImage)
	{
		ArrayList<WeakReference<SmartAdServerAdDelegate>> delegates = mDelegates;
		WeakReference<SmartAdServerAdDelegate> wr;
		SmartAdServerAdDelegate delegate;
		
		for (int i = delegates.size()-1; i >= 0; i--) 
		{
			wr = delegates.get(i);
			delegate = wr.get();
			
			if( delegate != null )
			{
				mHandler.post(new AdImageDownloadCompleteRunnable(delegate, image, isPortraitImage));
			}
			else
			{
				delegates.remove(i);
			}
	    }
	}
	
	private class AdImageDownloadCompleteRunnable implements Runnable
	{
		private SmartAdServerAdDelegate mDelegate;
		private Bitmap mBitmap;
		private boolean mPortrait;
		
		public AdImageDownloadCompleteRunnable(SmartAdServerAdDelegate delegate, Bitmap bitmap, boolean isPortraitImage)
		{
			mBitmap = bitmap;
			mPortrait = isPortraitImage;
			mDelegate = delegate;
		}
		
		public void run()
		{
			mDelegate.onAdImageDownloadComplete(mBitmap, mPortrait);
		}
		
	}

	private void notifyAdImageDownloadFailed(boolean isPortraitImage)
	{
		ArrayList<WeakReference<SmartAdServerAdDelegate>> delegates = mDelegates;
		WeakReference<SmartAdServerAdDelegate> wr;
		SmartAdServerAdDelegate delegate;
		
		for (int i = delegates.size()-1; i >= 0; i--) 
		{
			wr = delegates.get(i);
			delegate = wr.get();
			
			if( delegate != null )
			{
				mHandler.post(new AdImageDownloadFailedRunnable(delegate, isPortraitImage));
			}
			else
			{
				delegates.remove(i);
			}
	    }
	}
	
	private class AdImageDownloadFailedRunnable implements Runnable
	{
		private SmartAdServerAdDelegate mDelegate;
		private boolean mPortrait;
		
		public AdImageDownloadFailedRunnable(SmartAdServerAdDelegate delegate, boolean isPortraitImage)
		{
			mPortrait = isPortraitImage;
			mDelegate = delegate;
		}

		public void run()
		{
			mDelegate.onAdImageDownloadFailed(mPortrait);
		}
		
	}

	/**
	 * Called from the Timer's own thread by the task in setTimer, so this walk and any remove(i)
	 * run off the handler thread; only the delegate callback itself runs on mHandler's thread.
	 */
	private void notifyAdTimerTicked()
	{
		ArrayList<WeakReference<SmartAdServerAdDelegate>> delegates = mDelegates;
		WeakReference<SmartAdServerAdDelegate> wr;
		SmartAdServerAdDelegate delegate;
		
		for (int i = delegates.size()-1; i >= 0; i--) 
		{
			wr = delegates.get(i);
			delegate = wr.get();
			
			if( delegate != null )
			{
				mHandler.post(new AdTimerTickedRunnable(delegate));
			}
			else
			{
				delegates.remove(i);
			}
	    }
	}
	
	private class AdTimerTickedRunnable implements Runnable
	{
		private SmartAdServerAdDelegate mDelegate;
		
		public AdTimerTickedRunnable(SmartAdServerAdDelegate delegate)
		{
			mDelegate = delegate;
		}

		public void run()
		{
			mDelegate.onAdTimerTicked();
		}
		
	}
	
	public int getCreativeType() {
		return mCreativeType;
	}

	public void setCreativeType(int creativeType) {
		this.mCreativeType = creativeType;
	}

	public String getCreativePortraitUrl() {
		return mCreativePortraitUrl;
	}

	public void setCreativePortraitUrl(String creativeUrl) {
		this.mCreativePortraitUrl = creativeUrl;
	}
	
	public String getCreativeLandscapeUrl() {
		return mCreativeLandscapeUrl;
	}

	public void setCreativeLandscapeUrl(String creativeLandscapeUrl) {
		this.mCreativeLandscapeUrl = creativeLandscapeUrl;
	}

	public int getCreativeHeight() {
		return mCreativeHeight;
	}

	public void setCreativeHeight(int creativeHeight) {
		this.mCreativeHeight = creativeHeight;
	}
	
	public String getCreativeScript() {
		return mCreativeScript;
	}

	public void setCreativeScript(String creativeScript) {
		this.mCreativeScript = creativeScript;
	}

	public Bitmap getPortraitImage() {
		return mPortraitImage;
	}

	public void setPortraitImage(Bitmap portraitImage) {
		this.mPortraitImage = portraitImage;
	}

	public Bitmap getLandscapeImage() {
		return mLandscapeImage;
	}

	public void setLandscapeImage(Bitmap landscapeImage) {
		this.mLandscapeImage = landscapeImage;
	}

	public String getPortraitClickUrl() {
		return mPortraitClickUrl;
	}

	public void setPortraitClickUrl(String clickUrl) {
		this.mPortraitClickUrl = clickUrl;
	}

	public String getPortraitCountClickUrl() {
		return mPortraitCountClickUrl;
	}

	public void setPortraitCountClickUrl(String countClickUrl) {
		this.mPortraitCountClickUrl = countClickUrl;
	}
	
	public String getLandscapeClickUrl() {
		return mLandscapeClickUrl;
	}

	public void setLandscapeClickUrl(String landscapeClickUrl) {
		this.mLandscapeClickUrl = landscapeClickUrl;
	}

	public String getLandscapeCountClickUrl() {
		return mLandscapeCountClickUrl;
	}

	public void setLandscapeCountClickUrl(String landscapeCountClickUrl) {
		this.mLandscapeCountClickUrl = landscapeCountClickUrl;
	}

	public float getDuration() {
		return mDuration;
	}

	public void setDuration(float duration) {
		this.mDuration = duration;
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		this.mText = text;
	}

	public int getTextColor() {
		return mTextColor;
	}

	public void setTextColor(int textColor) {
		this.mTextColor = textColor;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.mBackgroundColor = backgroundColor;
	}

	public boolean isExpandable()
	{
		return(mExpand);
	}
	
	public void setExpandable(boolean expand)
	{
		mExpand = expand;
	}
	
	public boolean isExpandableFromTop() {
		return mFromTop;
	}

	public void setExpandableFromTop(boolean fromTop) {
		this.mFromTop = fromTop;
	}

	public boolean isExpanded() {
		return mExpanded;
	}

	public void setExpanded(boolean expanded) {
		this.mExpanded = expanded;
	}

	public boolean hasSkip() {
		return mSkip;
	}

	public void setSkip(boolean skip) {
		this.mSkip = skip;
	}

	public Rect getSkipPortraitRect() {
		return mSkipPortraitRect;
	}

	public void setSkipPortraitRect(Rect skipPortraitRect) {
		this.mSkipPortraitRect = skipPortraitRect;
	}
	
	public Rect getSkipLandscapeRect() {
		return mSkipLandscapeRect;
	}

	public void setSkipLandscapeRect(Rect skipLandscapeRect) {
		this.mSkipLandscapeRect = skipLandscapeRect;
	}

	public int getTransitionType() {
		return mTransitionType;
	}

	public void setTransitionType(int transitionType) {
		this.mTransitionType = transitionType;
	}

	/**
	 * Only setTimer and reset clear this flag; setTicked can only set it.
	 */
	public boolean hasTicked() {
		return mTicked;
	}

	public void setTicked() {
		this.mTicked = true;
	}

	/**
	 * Exposes the live Timer, which callers may synchronize on and cancel; null before the first
	 * arming and after reset.
	 */
	public Timer getTimer() {
		return mTimer;
	}

	/**
	 * Does nothing when duration is 0. Duration is in seconds, e.g. 2.5 gives a 2500 ms delay.
	 * Each call cancels the previous timer before replacing mTimer.
	 */
	public void setTimer()
	{
		if( mDuration != 0 )
		{
			// Cleared so that the newly scheduled task is allowed to notify.
			mTicked = false;
			
			if( mTimer != null )
			{
				mTimer.cancel();
			}
			// A new Timer is needed because a cancelled java.util.Timer rejects new tasks with
			// IllegalStateException.
			mTimer =  new Timer();
			try {
				mTimer.schedule(new TimerTask() {
			
				   // Runs on the Timer's background thread, not on mHandler's thread.
				   public void run() 
				   {
					   // If setTicked ran after scheduling, for example from a tap on the banner
					   // bar, the flag is already true and no tick is sent.
					   if( !mTicked )
					   {
						   mTicked = true;
						   notifyAdTimerTicked();
					   }
				   }
				  
				}, (long)(mDuration * 1000)); 
			
			} catch(IllegalStateException e) {
				// The timer is already finished, nothing to do...
			}
		
		}
	}
}
