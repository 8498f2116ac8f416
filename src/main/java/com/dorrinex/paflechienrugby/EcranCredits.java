/*
 * Credit-purchase screen. It picks a layout from the exact screen size and wires six pack images
 * to in-app purchases through the shared Game.aBilling. One more image opens the Tapjoy offer wall
 * and another goes back, and the labels are styled with asset fonts. Credits from a purchase are
 * written to the "ListeVariables" preferences by the billing listener, not by this activity. Like
 * the other screens, it closes on any key or on pause and wraps each visible period in a Flurry
 * session.
 */
package com.dorrinex.paflechienrugby;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.tapjoy.TapjoyConnect;

public class EcranCredits extends Activity
{
	public ImageView boutonRetour;
	public Intent intent;
	/**
	 * Loaded once from preferences in onCreate; setCred changes only this field and writes nothing
	 * back.
	 */
	public int cred = 0;
	public SharedPreferences prefs;
	public SharedPreferences.Editor editor;
	
	public int getCred()
	{
		return cred;
	}
	
	public void setCred(int nb)
	{
		cred=nb;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs=getSharedPreferences("ListeVariables", android.content.Context.MODE_PRIVATE);
		editor=prefs.edit();
		// Read once, so a purchase completed while this screen is open does not change this value.
		cred=prefs.getInt("credits", 0);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Only exact pixel sizes pick a layout. For example, 480x320 gets the md layout, while
		// 1280x720 or a portrait 240x320 matches nothing and falls back to the hd layout, like
		// 800x480.
		if((metrics.widthPixels==320 || metrics.widthPixels==400 || metrics.widthPixels==432) && metrics.heightPixels==240)
			setContentView(R.layout.ecran_credits_ld);
		else if(metrics.widthPixels==480 && metrics.heightPixels==320)
			setContentView(R.layout.ecran_credits_md);
		else if((metrics.widthPixels==800 || metrics.widthPixels==854) && metrics.heightPixels==480)
			setContentView(R.layout.ecran_credits_hd);
		else if(metrics.widthPixels==960 && metrics.heightPixels==540)
			setContentView(R.layout.ecran_credits_xhd);
		else					
			setContentView(R.layout.ecran_credits_hd);
		
		//Partie achats
        ImageView pack6=(ImageView) findViewById(R.id.pack6);
        // Each id must match a pack id handled in BillingListener for the purchase to add credits.
        pack6.setOnClickListener(new PurchaseClickListener("pack_6"));
        ImageView pack5=(ImageView) findViewById(R.id.pack5);
        pack5.setOnClickListener(new PurchaseClickListener("pack_5"));
        ImageView pack4=(ImageView) findViewById(R.id.pack4);
        pack4.setOnClickListener(new PurchaseClickListener("pack_4"));
        ImageView pack3=(ImageView) findViewById(R.id.pack3);
        pack3.setOnClickListener(new PurchaseClickListener("pack_3"));
        ImageView pack2=(ImageView) findViewById(R.id.pack2);
        pack2.setOnClickListener(new PurchaseClickListener("pack_2"));
        ImageView pack1=(ImageView) findViewById(R.id.pack1);
        pack1.setOnClickListener(new PurchaseClickListener("pack_1"));
		
        ImageView tapjoy=(ImageView) findViewById(R.id.pack7);
        tapjoy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the offer wall of the shared Tapjoy connection.
				TapjoyConnect.getTapjoyConnectInstance().showOffers();
			}
		});
		
		//OnClickListener sur le bouton 'Retour'
		boutonRetour=(ImageView)findViewById(R.id.imageView2);
		boutonRetour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boutonRetour.setImageDrawable(getResources().getDrawable(R.drawable.retour2));//changement d'image pour le clic
				finish();
			}
		});
		
		TextView tap1 = (TextView) findViewById(R.id.textTapjoy1);
		// Each label loads the font asset again; nine labels here use pop_warner.
		tap1.setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
        
		TextView tap2 = (TextView) findViewById(R.id.textTapjoy2);
		tap2.setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));

		TextView tb1 = (TextView) findViewById(R.id.textPrixPack1);
		tb1.setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		TextView tb2 = (TextView) findViewById(R.id.textPrixPack2);
		tb2.setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		TextView tb3 = (TextView) findViewById(R.id.textPrixPack3);
		tb3.setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		TextView tb4 = (TextView) findViewById(R.id.textPrixPack4);
		tb4.setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		TextView tb5 = (TextView) findViewById(R.id.textPrixPack5);
		tb5.setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		TextView tb6 = (TextView) findViewById(R.id.textPrixPack6);
		tb6.setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		TextView voteATapjoy = (TextView) findViewById(R.id.textPrixPackVotes);
		voteATapjoy.setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		        
		//on met le texte 'Retour' en toonish
		TextView retour = (TextView) findViewById(R.id.textRetourInCredits);
		retour.setTypeface(Typeface.createFromAsset(getAssets(),"TOONISH.ttf"));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key closes the screen and is consumed.
		finish();
		return true;
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// The same resource test as the other screens picks the Flurry key.
		if(getString(R.string.versionSansCredits).equals("o"))
			FlurryAgent.onStartSession(this, "QTC9E22XU9LDE237FJSR");
		else
			FlurryAgent.onStartSession(this, "LH5R9JRY2AVZHG3XJYKE");
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override 
	protected void onPause()
	{
		super.onPause();
		// Any pause closes the screen, including one caused by another activity opening on top,
		// such as the offer wall.
		finish();
	}
	
	/**
	 * Starts a purchase of one fixed product id when its image is tapped.
	 */
	class PurchaseClickListener implements View.OnClickListener
	{
		private String prod_id;
		
		public PurchaseClickListener(String id)
		{
			prod_id = id;
		}

		public void onClick(View v) 
		{
			// Taps do nothing while Game.aBilling is null.
			if(Game.aBilling!=null)
			{
				Game.aBilling.purchase(prod_id);        		
			}
		}
	}
}
