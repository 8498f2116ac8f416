/*
 * Shows one ad inside a RelativeLayout and reacts to the download callbacks of a SmartAdServerAd.
 * The display rotation is read once, when the view is built, and every later choice between the
 * portrait and landscape creative, image and click URL depends on it. When the ad arrives, setup
 * uses the creative type to decide whether the view keeps only its centered image, adds a
 * VideoView under a transparent button that catches taps, or adds a JavaScript-enabled WebView.
 * Taps send a count-click request and open the click URL through an Intent, and dismiss hides the
 * view with the transition the ad asks for.
 */
package com.smartadserver.library;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import fr.haploid.animation.Flip3DAnimation;

import java.lang.reflect.Method;

/**
 * Abstract base for ad views: it registers itself as the image view's click listener and as the
 * receiver of SmartAdServerAd events, and passes each event on to an optional
 * SmartAdServerAdViewDelegate after handling it.
 */
public abstract class SmartAdServerAdView extends RelativeLayout implements SmartAdServerAd.SmartAdServerAdDelegate, View.OnClickListener
{
	// --------------------------------------------------------------------------------------------
	// Nested Types
	// --------------------------------------------------------------------------------------------
	
	public enum SmartAdServerAdViewTransition
	{
		/**
		 * Transition kinds used by dismiss, matched by their int value against
		 * mAd.getTransitionType(); NONE, CURL_UP and CURL_DOWN have no animation branch there, so
		 * they hide the view at once.
		 */
		NONE(0),
		FADE(1),
		MOVE_IN(2),
		PUSH(3),
		REVEAL(4),
		FLIP_FROM_LEFT(5),
		FLIP_FROM_RIGHT(6),
		CURL_UP(7),
		CURL_DOWN(8);
		
		private int mValue;
		
		SmartAdServerAdViewTransition(int value)
		{
			mValue = value;
		}
		
		public int getValue()
		{
			return mValue;
		}
		
		@Override
		public String toString()
		{
			// Returns the numeric code rather than the constant name, so FADE prints as "1".
			return Integer.toString(mValue);
		}
	}
	
	/**
	 * Callbacks for the host, each made after this view has applied the event itself; onClick
	 * fires just before an Intent is built for a click URL.
	 */
	public interface SmartAdServerAdViewDelegate
	{
		public void onAdDownloadComplete(SmartAdServerAdView smartAdServerAdView);
		public void onAdDownloadFailed(SmartAdServerAdView smartAdServerAdView);
		public void onAdImageDownloadComplete(SmartAdServerAdView smartAdServerAdView, boolean portrait);
		public void onAdImageDownloadFailed(SmartAdServerAdView smartAdServerAdView, boolean portrait);
		public void onClick(SmartAdServerAdView smartAdServerAdView);
	}
	
	/**
	 * Ad image that the d-pad can reach and activate, drawing a 3-pixel border while it is focused
	 * or just after a center or enter key press.
	 */
	protected class FocusableImageView extends ImageView
	{
		private final Paint mPaint = new Paint();
		/**
		 * Set by onKeyDown and cleared by the next onDraw, so the pressed color shows for a single
		 * drawn frame.
		 */
		private boolean mPressed;

		public FocusableImageView(final Context context)
		{
			super(context);
			
			// Focusable and clickable so keyboard and d-pad navigation can select the image and
			// fire the outer view's OnClickListener.
			setFocusable(true);
			setClickable(true);
			mPaint.setStrokeWidth(3.0f);
		}
		
		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			
			// Pressed is checked first, so the pressed color wins over the focused color when both
			// hold.
			if (isFocused() || mPressed)
			{
				if (mPressed)
				{
					// Integer.MAX_VALUE is the sentinel meaning no custom color was set; the
					// constructor starts both colors there.
					if (mPressedColor != Integer.MAX_VALUE)
					{
						// custom pressed color is active
						mPaint.setColor(mPressedColor);
					}
					else
					{
						// use a gold paint 
						mPaint.setColor(Color.rgb(255, 243, 123)); 
					}
				}
				else
				{
					if (mFocusedColor != Integer.MAX_VALUE)
					{
						// custom focused color is active
						mPaint.setColor(mFocusedColor);
					}
					else
					{
						// use an orange paint
						mPaint.setColor(Color.rgb(255, 102, 0)); 
					}
				}
				
				// Cleared before the border is drawn so the following redraw goes back to the
				// focus color, or to no border once focus is lost.
				mPressed = false;

				// top
				canvas.drawLine(0, 0, getWidth() - 1, 0, mPaint);
				
				// right side
				canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, mPaint);
				
				// bottom 
				canvas.drawLine(getWidth(), getHeight() - 1, 0, getHeight() - 1, mPaint);
				
				// left side
				canvas.drawLine(0, getHeight() - 1, 0, 0, mPaint);
			}
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) 
		{  
		   // DPAD_CENTER counts only on ACTION_DOWN, while ENTER counts whatever the event action
		   // is.
		   if ( ((event.getAction() == KeyEvent.ACTION_DOWN 
		        && keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) || 
		        keyCode == KeyEvent.KEYCODE_ENTER )
		   {   
			   mPressed = true;
			   invalidate();
		   }
		   
		   // The press is only recorded for drawing; returning the superclass result keeps the
		   // normal click handling.
		   return super.onKeyDown(keyCode, event);
		}
	}
	
	// --------------------------------------------------------------------------------------------
	// Constants
	// --------------------------------------------------------------------------------------------
	
	private static final int IMAGE_VIEW_ID = 10000;
	/**
	 * Length in milliseconds of each dismiss animation; a flip uses it twice, once per half.
	 */
	protected static final int TRANSITION_DURATION = 500;
	
	// --------------------------------------------------------------------------------------------
	// Members
	// --------------------------------------------------------------------------------------------
	
	protected SmartAdServerAdViewDelegate mDelegate;
	protected FocusableImageView mImageView;
	protected VideoView mVideoView;
	protected WebView mWebView;
	protected SmartAdServerAd mAd;
	
	/**
	 * Optional view revealed by the flip transitions; without it the flip kinds fall through to
	 * hiding at once.
	 */
	protected View mRotatingView;
	protected Drawable mProgressDrawable;
	/**
	 * Custom border colors for FocusableImageView, left at Integer.MAX_VALUE until setFocusedColor
	 * or setPressedColor is called.
	 */
	protected int mFocusedColor;
	protected int mPressedColor;
	/**
	 * Surface.ROTATION_* value read only in the constructor; ROTATION_0 and ROTATION_180 select
	 * portrait assets, ROTATION_90 and ROTATION_270 landscape.
	 */
	protected Integer mRotation;
	
	
	// --------------------------------------------------------------------------------------------
	// Constructors
	// --------------------------------------------------------------------------------------------
	
	public SmartAdServerAdView(Context context, AttributeSet attrs)
	{
		// This two-argument form is the one layout inflation calls, so the view can be declared in
		// XML.
		super(context, attrs);
		
		mFocusedColor = Integer.MAX_VALUE;
		mPressedColor = Integer.MAX_VALUE;
		
		// The default display of the window service is queried here because rotation decides which
		// orientation's assets are shown.
		Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		mRotation = Surface.ROTATION_0;
		
		// getRotation is looked up by reflection so it is called only where the display class
		// offers it; if the lookup or the call throws, the catch falls back to getOrientation.
		try 
		{
		    Method m = display.getClass().getMethod("getRotation", new Class[] { } );
		    
		    if (m != null)
		    	mRotation = (Integer) m.invoke(display, new Object[] { } );
		    else 
		    	mRotation = 	display.getOrientation();
		} 
		catch (Exception e) 
		{
			mRotation = display.getOrientation();
		}
		
		// creating image view, centered horizontally
		mImageView = new FocusableImageView(getContext());
		// The same fixed id is given again in reset, so the image view carries one id for the life
		// of the view.
		mImageView.setId(IMAGE_VIEW_ID);
		mImageView.setOnClickListener(this);
		mImageView.setAdjustViewBounds(true);
		// Wrap-content size plus adjustViewBounds lets the bitmap's aspect ratio decide the image
		// view's size, centered across the width.
		final LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(mImageView, params);
	}
	
	/**
	 * Same setup as the two-argument constructor, with no XML attributes.
	 */
	public SmartAdServerAdView(Context context)
	{
		this(context, null);
	}
	
	// --------------------------------------------------------------------------------------------
	// Delegate implementation SmartAdServerAdDelegate
	// --------------------------------------------------------------------------------------------
	
	/*
	 * (non-Javadoc)
	 * @see com.smartadserver.library.SmartAdServerAd.SmartAdServerAdDelegate#onAdDownloadComplete(com.smartadserver.library.SmartAdServerAd)
	 */
	@Override
	public void onAdDownloadComplete(SmartAdServerAd ad)
	{
		// The ad must be stored before setup runs, because setup and onClick read every URL, image
		// and type from mAd.
		mAd = ad;
		setBackgroundColor(mAd.getBackgroundColor());
		
		// setup may hide the view or add video and web children; the host is told afterwards, so
		// it sees the finished layout.
		setup();
		
		if (mDelegate != null)
			mDelegate.onAdDownloadComplete(this);
	}

	/*
	 * (non-Javadoc)
	 * @see com.smartadserver.library.SmartAdServerAd.SmartAdServerAdDelegate#onAdDownloadFailed(com.smartadserver.library.SmartAdServerAd)
	 */
	@Override
	public void onAdDownloadFailed(SmartAdServerAd defaultAd)
	{
		// With no default ad the view is hidden and stays unclickable, since mAd is not replaced.
		if (defaultAd == null)
		{
			setVisibility(RelativeLayout.GONE);
		}
		else
		{
			mAd = defaultAd;
			// A default ad is laid out like a normal one, and its images, already present, are fed
			// through the same callback a download would use; at ROTATION_90 only the landscape
			// one is shown, but the delegate hears about both.
			setup();
			
			// show portrait / landscape default image 
			if (defaultAd.getPortraitImage() != null)
				onAdImageDownloadComplete(defaultAd.getPortraitImage(), true);
			
			if (defaultAd.getLandscapeImage() != null)
				onAdImageDownloadComplete(defaultAd.getLandscapeImage(), false);
		}
		
		if (mDelegate != null)
			mDelegate.onAdDownloadFailed(this);
	}

	/*
	 * (non-Javadoc)
	 * @see com.smartadserver.library.SmartAdServerAd.SmartAdServerAdDelegate#onAdImageDownloadComplete(android.graphics.Bitmap, boolean)
	 */
	@Override
	public void onAdImageDownloadComplete(Bitmap bitmap, boolean portrait)
	{
		// first load the correct image into imageview
		if (portrait == true && (mRotation == Surface.ROTATION_0 || mRotation == Surface.ROTATION_180) )
			// portrait image
			mImageView.setImageBitmap(bitmap);
		else if (portrait == false && (mRotation == Surface.ROTATION_90 || mRotation == Surface.ROTATION_270) )
			// landscape image
			mImageView.setImageBitmap(bitmap);
			
		// The delegate is told about every image, including one for the other orientation that was
		// not put on screen.
		if (mDelegate != null)
			mDelegate.onAdImageDownloadComplete(this, portrait);
	}

	/*
	 * (non-Javadoc)
	 * @see com.smartadserver.library.SmartAdServerAd.SmartAdServerAdDelegate#onAdImageDownloadFailed(boolean)
	 */
	@Override
	public void onAdImageDownloadFailed(boolean portrait)
	{
		// hide view if failed
		if (portrait == true && (mRotation == Surface.ROTATION_0 || mRotation == Surface.ROTATION_180) )
			setVisibility(View.GONE);
		else if (portrait == false && (mRotation == Surface.ROTATION_90 || mRotation == Surface.ROTATION_270) )
			setVisibility(View.GONE);
		
		// Reported for both orientations, although only a failure for the current orientation
		// hides the view.
		if (mDelegate != null)
			mDelegate.onAdImageDownloadFailed(this, portrait);
	}

	// --------------------------------------------------------------------------------------------
	// Delegate implementation OnClickListener
	// --------------------------------------------------------------------------------------------
	
	@Override
	public void onClick(View v)
	{
		// Clicks before any ad, or after a failed download with no default, do nothing.
		if (mAd != null)
		{
			// The count-click request is sent even when the click URL is empty, so a click is
			// counted without any redirection.
			if (mRotation == Surface.ROTATION_0 || mRotation == Surface.ROTATION_180)
			{
				// portrait
				
				// first send count click
				SmartAdServerAPI.getInstance().sendCountClickRequest(mAd.getPortraitCountClickUrl());
				
				// then redirection
				if (mAd.getPortraitClickUrl() != null && mAd.getPortraitClickUrl().length() > 0)
					openUrl(mAd.getPortraitClickUrl());
			}
			else if (mRotation == Surface.ROTATION_90 || mRotation == Surface.ROTATION_270)
			{
				// landscape
				
				// first send count click
				SmartAdServerAPI.getInstance().sendCountClickRequest(mAd.getLandscapeCountClickUrl());
				
				// then redirection
				if (mAd.getLandscapeClickUrl() != null && mAd.getLandscapeClickUrl().length() > 0)
					openUrl(mAd.getLandscapeClickUrl());
			}
		}
	}
	
	// --------------------------------------------------------------------------------------------
	// Public Methods
	// --------------------------------------------------------------------------------------------
	
	public void setDelegate(SmartAdServerAdViewDelegate delegate)
	{
		// May be null; every callback checks before calling it.
		mDelegate = delegate;
	}
	
	/**
	 * Needed only by the flip transitions, which swap this view for the given one.
	 */
	public void setRotatingView(View view)
	{
		mRotatingView = view;
	}
	
	public void setProgressDrawable(Drawable drawable)
	{
		mProgressDrawable = drawable;
	}
	
	/**
	 * Passing Integer.MAX_VALUE returns to the built-in orange focus border.
	 */
	public void setFocusedColor(int color)
	{
		mFocusedColor = color;
	}
	
	/**
	 * Passing Integer.MAX_VALUE returns to the built-in gold pressed border.
	 */
	public void setPressedColor(int color)
	{
		mPressedColor = color;
	}
	
	/**
	 * Rebuilds the view for a new ad: every child goes, including any video, overlay button or web
	 * view that setup added, and a fresh image view takes their place.
	 */
	public void reset()
	{
		removeViews(0, getChildCount());
		
		// recreate imageview
		mImageView = new FocusableImageView(getContext());
		// Same id, listener and centering as in the constructor, so later callbacks and clicks act
		// on the new image view.
		mImageView.setId(IMAGE_VIEW_ID);
		mImageView.setOnClickListener(this);
		final LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(mImageView, params);
	}
	
	// --------------------------------------------------------------------------------------------
	// Private Methods
	// --------------------------------------------------------------------------------------------
	
	private void setup()
	{
		// banner & video & audio & HTML5
		if (mAd.getCreativeType() == SmartAdServerAd.SmartAdServerAdType.BANNER.getValue())
		{
			// A banner needs either a creative URL or an image for the current orientation;
			// otherwise the view is hidden, and the image arriving later is what fills it.
			if (mRotation == Surface.ROTATION_0 || mRotation == Surface.ROTATION_180)
			{
				if (mAd.getCreativeType() == SmartAdServerAd.SmartAdServerAdType.BANNER.getValue() && 
						(mAd.getCreativePortraitUrl() == null || mAd.getCreativePortraitUrl().length() == 0) &&
						mAd.getPortraitImage() == null )
				{
					// if no portrait image, hide view
					setVisibility(RelativeLayout.GONE);
				}
			}
			else if (mRotation == Surface.ROTATION_90 || mRotation == Surface.ROTATION_270)
			{
				if (mAd.getCreativeType() == SmartAdServerAd.SmartAdServerAdType.BANNER.getValue() && 
						(mAd.getCreativeLandscapeUrl() == null || mAd.getCreativeLandscapeUrl().length() == 0) &&
						mAd.getLandscapeImage() == null )
				{
					// if no landscape image, hide view
					setVisibility(RelativeLayout.GONE);
				}
			}
		}
		else if (mAd.getCreativeType() == SmartAdServerAd.SmartAdServerAdType.VIDEO.getValue())
		{
			// An interstitial fills its parent; any other view takes the full width and the height
			// the ad gives for its creative.
			LayoutParams params = null;
			
			if (this instanceof SmartAdServerAdInterstitialView)
			{
				params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			else
			{
				params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mAd.getCreativeHeight());
			}
			
			
			if (mRotation == Surface.ROTATION_0 || mRotation == Surface.ROTATION_180)
			{
				// Video plays only from the URL for the current orientation; a portrait-only video
				// at ROTATION_90 hides the view.
				if (mAd.getCreativePortraitUrl() != null && mAd.getCreativePortraitUrl().length() != 0)
				{
					// no image => start video
					mVideoView = new VideoView(getContext());
					
					// A button with no background lies over the video so taps reach onClick, which
					// counts the click and opens the URL.
					Button cb = new Button(getContext());
					cb.setBackgroundResource(0);
					cb.setOnClickListener(this);
	
					// The button is added after the video with the same layout params, so it
					// covers it exactly and sits on top.
					addView(mVideoView, params);
					addView(cb, params);
					
					// Playback starts at once; focus goes to the video so keys reach it.
					mVideoView.setVideoURI(Uri.parse(mAd.getCreativePortraitUrl()));
					mVideoView.start();
					mVideoView.requestFocus();
				}
				else
				{
					setVisibility(RelativeLayout.GONE);
				}
			}
			else if (mRotation == Surface.ROTATION_90 || mRotation == Surface.ROTATION_270)
			{
				if (mAd.getCreativeLandscapeUrl() != null && mAd.getCreativeLandscapeUrl().length() != 0)
				{
					// no image => start video
					mVideoView = new VideoView(getContext());
					
					Button cb = new Button(getContext());
					cb.setBackgroundResource(0);
					cb.setOnClickListener(this);
	
					addView(mVideoView, params);
					addView(cb, params);
					
					mVideoView.setVideoURI(Uri.parse(mAd.getCreativeLandscapeUrl()));
					mVideoView.start();
					mVideoView.requestFocus();
				}
				else
				{
					setVisibility(RelativeLayout.GONE);
				}
			}
		}
		else if (mAd.getCreativeType() == SmartAdServerAd.SmartAdServerAdType.AUDIO.getValue() || mAd.getCreativeType() == SmartAdServerAd.SmartAdServerAdType.HTML5.getValue())
		{
			// Audio and HTML5 share one path: both are shown as markup in a WebView, sized as for
			// video.
			LayoutParams params = null;
			
			if (this instanceof SmartAdServerAdInterstitialView)
			{
				params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			else
			{
				params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mAd.getCreativeHeight());
			}
			
			// With no script nothing is added, and the view keeps only its empty image view.
			if (mAd.getCreativeScript() != null)
			{
				// creativeScript is a HTML script
				mWebView = new WebView(getContext());
				mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
				// JavaScript is turned on so scripted creatives can run.
				mWebView.getSettings().setJavaScriptEnabled(true);
                addView(mWebView, params);
                // Writes the full markup to the debug log under the tag "html".
                Log.d("html", mAd.getCreativeScript());
                // The markup is given as it is, as text/html in UTF-8: loadData would read '%' as
                // an escape and end the page at '#'.
                mWebView.loadDataWithBaseURL(null, mAd.getCreativeScript(), "text/html", "utf-8", null);
			}
		}
	}
	
	/**
	 * Turns a click URL into an Intent by its scheme and starts it from this view's context.
	 */
	private void openUrl(String url)
	{
		// The host is told before the Intent starts, even when no app can handle it.
		if (mDelegate != null)
			mDelegate.onClick(this);
		Intent intent;

		// tel: opens the dialer with the number filled in, rather than placing the call.
		if (url.startsWith("tel:"))
        {
			// telephone call
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        }
        else if (url.startsWith("sms:"))
        {
        	// SMS
        	intent = new Intent(Intent.ACTION_VIEW);
        	// The length check skips the address for a bare "sms:"; for "sms:12345", substring(4)
        	// gives "12345".
        	if (url.length() > 4)
        		intent.putExtra("address", url.substring(4));
        	intent.setType("vnd.android-dir/mms-sms");
        }
        else if (url.startsWith("mailto:"))
        {
			// mail
        	intent = new Intent(Intent.ACTION_SEND);
        	intent.setType("text/plain");

        	// Seven is the length of "mailto:", so only the part after the prefix becomes the
        	// single EXTRA_EMAIL recipient.
        	if (url.length() > 7)
        		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { url.substring(7) });
        }
        else
        {
        	// any other url
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
			
		// With no app for the Intent, the exception is caught and the click ends with no visible
		// result.
		try
		{
			getContext().startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			
		}	
	}
	
	/**
	 * Hides the view with the ad's transition; the hiding is done by the animation listeners, so
	 * the view stays visible until the animation ends.
	 */
	protected void dismiss()
	{
		// With no ad there is no transition type, so the view is left as it is.
		if (mAd != null)
		{
			int transitionType = mAd.getTransitionType();
			if (transitionType == SmartAdServerAdViewTransition.FADE.getValue())
			{
				AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
				animation.setDuration(TRANSITION_DURATION);
				animation.setRepeatCount(0);
				animation.setFillAfter(true);
				animation.setAnimationListener(mHideAnimationListener);
				startAnimation(animation);
			}
			else if (transitionType == SmartAdServerAdViewTransition.MOVE_IN.getValue()||  
					transitionType == SmartAdServerAdViewTransition.PUSH.getValue())
			{
				// Translate values are offsets from the view's own position: with getLeft() 0 and
				// width 320 the view slides from 0 to 320 pixels right, off its own area.
				TranslateAnimation animation = new TranslateAnimation(getLeft(), getLeft() + getWidth(), getTop(), getTop());
				animation.setDuration(TRANSITION_DURATION);
				animation.setRepeatCount(0);
				animation.setFillAfter(true);
				animation.setAnimationListener(mHideAnimationListener);
				startAnimation(animation);
			}
			else if (transitionType == SmartAdServerAdViewTransition.REVEAL.getValue())
			{
				// The scale constructor without pivots shrinks toward the top-left corner;
				// setFillAfter holds the final frame until the listener sets GONE.
				ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 0);
				animation.setDuration(TRANSITION_DURATION);
				animation.setRepeatCount(0);
				animation.setFillAfter(true);
				animation.setAnimationListener(mHideAnimationListener);
				startAnimation(animation);
			}
			else if (transitionType == SmartAdServerAdViewTransition.FLIP_FROM_LEFT.getValue() && mRotatingView != null)
			{
				// The rotating view is hidden first so only this view is seen during the first
				// half of the flip.
				mRotatingView.setVisibility(RelativeLayout.GONE);
				
				// The flip turns around the center of this view, found from its current size.
				final float centerX = getWidth() / 2.0f;
		        final float centerY = getHeight() / 2.0f;
		        final Flip3DAnimation animation = new Flip3DAnimation(0, 90, centerX, centerY);
			    animation.setDuration(TRANSITION_DURATION);
		        animation.setRepeatCount(0);
		        animation.setInterpolator(new AccelerateInterpolator());
		        // The listener then swaps views and runs the second half, so dismissal takes two
		        // TRANSITION_DURATION periods.
		        animation.setAnimationListener(mFlipFromLeftAnimationListener);
		        startAnimation(animation);
			}
			else if (transitionType == SmartAdServerAdViewTransition.FLIP_FROM_RIGHT.getValue() && mRotatingView != null)
			{
				mRotatingView.setVisibility(RelativeLayout.GONE);
				
				final float centerX = getWidth() / 2.0f;
		        final float centerY = getHeight() / 2.0f;
		        // Mirror of the left flip: the first half runs toward -90 and the listener brings
		        // the other view back from 90.
		        final Flip3DAnimation animation = new Flip3DAnimation(0, -90, centerX, centerY);
			    animation.setDuration(TRANSITION_DURATION);
		        animation.setRepeatCount(0);
		        animation.setInterpolator(new AccelerateInterpolator());
		        animation.setAnimationListener(mFlipFromRightAnimationListener);
		        startAnimation(animation);
			}
			else
				setVisibility(RelativeLayout.GONE);
		}
	}
	
	// --------------------------------------------------------------------------------------------
	// Private Listeners
	// --------------------------------------------------------------------------------------------
	
	private Animation.AnimationListener mFlipFromLeftAnimationListener = new Animation.AnimationListener()
	{
		// Second half of the left flip: this view is hidden and mRotatingView animates from -90
		// back to 0, continuing the turn the first half started.
		@Override
		public void onAnimationEnd(Animation animation)
		{
			// Posting runs the swap on the view's message queue after the animation callback has
			// returned, rather than inside it.
			SmartAdServerAdView.this.post(new Runnable()
	        {
	            public void run()
	            {
	            	float centerX = getWidth() / 2.0f;
	    	        float centerY = getHeight() / 2.0f;
	    	        Flip3DAnimation a = new Flip3DAnimation(-90, 0, centerX, centerY);
	            	
	            	// Hidden before the other view is shown, so the two are never visible
	            	// together.
	            	setVisibility(RelativeLayout.GONE);
	            	mRotatingView.setVisibility(RelativeLayout.VISIBLE); 
	            	mRotatingView.requestFocus();
	            	
	            	a.setDuration(TRANSITION_DURATION);
	                a.setRepeatCount(0);
	                a.setInterpolator(new DecelerateInterpolator());
	                // A decelerate curve closes the turn that the first half opened with an
	                // accelerate curve.
	                mRotatingView.startAnimation(a);
	            }
	        });
		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{
		}

		@Override
		public void onAnimationStart(Animation animation)
		{
		}
	};
	
	/**
	 * Same swap as the left flip, with the second half starting at 90 to match the first half's
	 * -90.
	 */
	private Animation.AnimationListener mFlipFromRightAnimationListener = new Animation.AnimationListener()
	{
		@Override
		public void onAnimationEnd(Animation animation)
		{
			SmartAdServerAdView.this.post(new Runnable()
	        {
	            public void run()
	            {
	            	float centerX = getWidth() / 2.0f;
	    	        float centerY = getHeight() / 2.0f;
	    	        Flip3DAnimation a = new Flip3DAnimation(90, 0, centerX, centerY);
	            	
	            	setVisibility(RelativeLayout.GONE);
	            	mRotatingView.setVisibility(RelativeLayout.VISIBLE); 
	            	mRotatingView.requestFocus();
	            	
	            	a.setDuration(TRANSITION_DURATION);
	                a.setRepeatCount(0);
	                a.setInterpolator(new DecelerateInterpolator());
	                mRotatingView.startAnimation(a);
	            }
	        });
		}
	
	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}
	
	@Override
	public void onAnimationStart(Animation animation)
	{
	}
	};
	
	/**
	 * Shared by the fade, slide and scale transitions: once their single run ends, the view is
	 * removed from the layout with GONE.
	 */
	private Animation.AnimationListener mHideAnimationListener = new Animation.AnimationListener()
	{
		@Override
		public void onAnimationEnd(Animation animation)
		{
			// GONE, not INVISIBLE, so the view no longer takes space in its parent.
			setVisibility(RelativeLayout.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{
		}

		@Override
		public void onAnimationStart(Animation animation)
		{
		}
	};
}
