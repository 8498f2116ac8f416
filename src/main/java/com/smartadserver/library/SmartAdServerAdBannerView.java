/*
 * Shows a banner ad whose image can be collapsed behind a tappable text bar. When an expandable ad
 * arrives, a bar holding a FocusableTextView and a small spinner is placed above or below the
 * inherited image view; each image arrival then chooses to expand or collapse, and hides the
 * spinner once the image for the current orientation is in. Expanding shows the image and arms the
 * ad's timer, whose tick collapses it; tapping the bar toggles the state, and a collapsing tap
 * also cancels the timer and marks it ticked so that later image arrivals keep the banner
 * collapsed.
 */
package com.smartadserver.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * View displaying a banner ad that can be expanded and collapsed
 *
 */
public class SmartAdServerAdBannerView extends SmartAdServerAdView
{
	/**
	 * The layout id anchors the BELOW rule, and the text id is how onClick tells a bar tap from
	 * other clicks, so both must differ from mImageView's id.
	 */
	private static final int EXPAND_LAYOUT_ID = 10002;
	private static final int EXPAND_TEXT_ID = 10003;
	
	/**
	 * Stays null unless the expand bar was built, which is why onAdImageDownloadComplete checks
	 * it.
	 */
	private ProgressBar mProgressBar;
	private SmartAdServerAdBannerViewDelegate mBannerDelegate;
	private FocusableTextView mExpandTextView;
	
	public interface SmartAdServerAdBannerViewDelegate 
	{
		void onExpand(SmartAdServerAdBannerView view);
		void onUnexpand(SmartAdServerAdBannerView view);
	}

	public SmartAdServerAdBannerView(Context context) {
		this(context, null);
	}

	public SmartAdServerAdBannerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void onAdDownloadComplete(SmartAdServerAd ad) 
	{
		super.onAdDownloadComplete(ad);
		
		// The expand bar is built only when the view is visible when the ad arrives; otherwise
		// mProgressBar stays null, and onAdImageDownloadComplete has no spinner to hide.
		if( getVisibility() == View.VISIBLE && ad.isExpandable() )
		{
			// Create a container
			RelativeLayout relativeLayout = new RelativeLayout(getContext());
			// Needed for the BELOW rule that places mImageView under this layout when the bar is
			// on top.
			relativeLayout.setId(EXPAND_LAYOUT_ID);
			
			mExpandTextView = new FocusableTextView(getContext());
			mExpandTextView.setId(EXPAND_TEXT_ID);
			mExpandTextView.setText(ad.getText());
			mExpandTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			mExpandTextView.setBackgroundColor(ad.getBackgroundColor());
			mExpandTextView.setTextColor(ad.getTextColor());
			mExpandTextView.setGravity(Gravity.CENTER);
			// Taps come back to this view's onClick and are matched there by EXPAND_TEXT_ID.
			mExpandTextView.setOnClickListener(this);
			RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			relativeLayout.addView(mExpandTextView, relativeParams);
			
			mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
			mProgressBar.setIndeterminate(true);
			if( mProgressDrawable != null)
			{
				mProgressBar.setProgressDrawable(mProgressDrawable);
			}
			relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
			relativeLayout.addView(mProgressBar, relativeParams);
			
			RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			// From top: the bar goes below the image. Otherwise the bar is added with default
			// params and the image is moved below it.
			if( ad.isExpandableFromTop() )
			{
				parentParams.addRule(RelativeLayout.BELOW, mImageView.getId());
				addView(relativeLayout, parentParams);
			}
			else
			{
				addView(relativeLayout);
				
				parentParams.addRule(RelativeLayout.BELOW, relativeLayout.getId());
				mImageView.setLayoutParams(parentParams);
			}
		}
	}
	
	@Override
	public void onAdImageDownloadComplete(Bitmap image, boolean isPortraitImage) 
	{
		super.onAdImageDownloadComplete(image, isPortraitImage);
		
		if( mAd != null )
		{
			// Runs once per image, so when both the portrait and the landscape image arrive,
			// expand can run twice and the second setTimer call restarts the countdown.
			if( mAd.isExpandable() && mAd.isExpanded() && !mAd.hasTicked() )
			{
				// if expanded at start and timer not already ticked, expand ad
				expand();
			}
			else if( (mAd.isExpandable() && !mAd.isExpanded()) || mAd.hasTicked() )
			{
				// Ads set to start collapsed, and any ad whose timer has ticked or was cancelled
				// by a tap, stay collapsed; a non-expandable ad that has not ticked matches
				// neither branch.
				unexpand();
			}
			
			// The spinner hides only when the image for the current rotation arrives: portrait for
			// 0 and 180, landscape for 90 and 270. The other orientation's image leaves it
			// spinning.
			if( mProgressBar != null && mAd.isExpandable() && isPortraitImage && (mRotation == Surface.ROTATION_0 || mRotation == Surface.ROTATION_180) )
			{
				mProgressBar.setVisibility(View.GONE);
			}
			else if( mProgressBar != null && mAd.isExpandable() && !isPortraitImage && (mRotation == Surface.ROTATION_90 || mRotation == Surface.ROTATION_270) )
			{
				mProgressBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onAdTimerTicked()
	{
		// Does nothing when the image is already hidden, for example after a tap collapsed it.
		if( mAd.isExpandable() && mImageView.getVisibility() == View.VISIBLE )
		{
			unexpand();
		}
	}
	
	@Override
	public void onClick(View target)
	{
		if( target.getId() == EXPAND_TEXT_ID )
		{
			if( mImageView.getVisibility() == View.VISIBLE )
			{
				// Cancelling and marking ticked stops any pending tick and makes later image
				// arrivals choose unexpand.
				if( mAd.getTimer() != null )
				{
					synchronized(mAd.getTimer())
					{
						mAd.getTimer().cancel();
						mAd.setTicked();
					}
				}
				
				unexpand();
			}
			else
			{
				// Expanding by tap re-arms the timer through setTimer, which also clears the
				// ticked flag.
				expand();
			}
		}
		else
		{
			super.onClick(target);
		}
	}
	
	public void setBannerDelegate(SmartAdServerAdBannerViewDelegate delegate)
	{
		mBannerDelegate = delegate;
	}

	private void expand()
	{
		mImageView.setVisibility(View.VISIBLE);
		// setTimer does nothing when the duration is 0, so such an ad stays open until tapped.
		mAd.setTimer();
		
		if( mBannerDelegate != null )
		{
			mBannerDelegate.onExpand(this);
		}
	}
	
	private void unexpand()
	{
		mImageView.setVisibility(View.GONE);
		
		if( mBannerDelegate != null )
		{
			mBannerDelegate.onUnexpand(this);
		}
	}
	
	/**
     * Custom Text View to draw an orange box around the text when focused.
     *
     */
    private class FocusableTextView extends TextView
    {
        private final Paint mPaint = new Paint();
        /**
         * Set by a key press and cleared on the next draw, so the pressed colour shows for that
         * one draw only.
         */
        private boolean mPressed; 

        public FocusableTextView(Context context) 
        {
            super(context);
            
            setFocusable(true);
            setClickable(true);

            mPaint.setStrokeWidth(3f);
        }

        @Override
        protected void onDraw(Canvas canvas) 
        {
            super.onDraw(canvas);

            if (isFocused() || mPressed) 
            {
            	if( mPressed )
            	{
            		// Integer.MAX_VALUE marks an unset colour, which falls back to the built-in
            		// default.
            		if( mPressedColor != Integer.MAX_VALUE )
            		{
            			mPaint.setColor(mPressedColor);
            		}
            		else
            		{
            			mPaint.setColor(Color.rgb(255, 243, 123));	//yellow color by default
            		}
            		
            	}
            	else
            	{
            		if( mFocusedColor != Integer.MAX_VALUE )
            		{
            			mPaint.setColor(mFocusedColor);
            		}
            		else
            		{
            			mPaint.setColor(Color.rgb(255, 102, 0));	//orange color by default	
            		}
            	}
            	
            	mPressed = false;
            	
                // Four lines trace the top, right, bottom and left edges, inset by one pixel with
                // the -1 offsets so they fall inside the view.
                canvas.drawLine(0, 0, getWidth() - 1, 0, mPaint);
                canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, mPaint);
                canvas.drawLine(getWidth(), getHeight() - 1, 0, getHeight() - 1, mPaint);
                canvas.drawLine(0, getHeight() - 1, 0, 0, mPaint);
            }
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) 
        {
            // By operator precedence the ACTION_DOWN test applies only to DPAD_CENTER; ENTER marks
            // the view pressed whatever the action.
            if (((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) || (keyCode == KeyEvent.KEYCODE_ENTER)) 
	        {
	            mPressed = true;
	            invalidate();
	        }
             
             return super.onKeyDown(keyCode, event);
         }
    }
}
