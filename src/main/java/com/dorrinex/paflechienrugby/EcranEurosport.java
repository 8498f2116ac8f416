/*
 * Shows a splash screen with a layout picked from the exact display size, then waits three seconds
 * on a background thread and opens the Game activity with the extra "type" set to 1. Leaving the
 * screen runs onPause, which finishes the activity, and the delayed runnable checks isFinishing
 * before launching. Key presses are consumed, so they cannot end the wait early. onStart and
 * onStop open and close an analytics session whose key depends on a string resource.
 */
package com.dorrinex.paflechienrugby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.flurry.android.FlurryAgent;

public class EcranEurosport extends Activity{
	// ===========================================================
	// Fields
	// ===========================================================
	public Intent intent;
	

	protected void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
        
		DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        
        // Only exact pixel pairs match. For example, 480x320 gets the md layout, while 1280x720 or
        // a portrait 240x320 falls through to the hd layout.
        if ((metrics.widthPixels==320 || metrics.widthPixels==400 || metrics.widthPixels==432) && metrics.heightPixels==240) 			setContentView(R.layout.ecran_eurosport_ld);
        else if (metrics.widthPixels==480 && metrics.heightPixels==320) 	setContentView(R.layout.ecran_eurosport_md);
        else if ((metrics.widthPixels==800 || metrics.widthPixels==854) && metrics.heightPixels==480)  setContentView(R.layout.ecran_eurosport_hd);
        else if (metrics.widthPixels==960 && metrics.heightPixels==540) 	setContentView(R.layout.ecran_eurosport_xhd);
        else	setContentView(R.layout.ecran_eurosport_hd);
        
		// The wait runs off the UI thread so onCreate returns at once and the layout is drawn.
		new Thread(myThread).start();
	}
	
	   @Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) {
		   // Returning true for every key code, back included, swallows all key presses while the
		   // splash is shown.
		   return true;
	    }

	//-------------------------------------------------------------------------
	// Lancement de l'écran de menu
	//-------------------------------------------------------------------------
	private Runnable myThread =  new Runnable() {
        public void run() {
			
			try 
			{
				// If the sleep is interrupted, the trace is printed and the launch check runs
				// straight away.
				Thread.sleep(3000);
			}
			catch (InterruptedException e) 
			{e.printStackTrace();}
						
			// Left during the wait (onPause finishes it): Game is not opened.
			if (!isFinishing())
				startEcranMenu();
        }
    };
        
        
    public void startEcranMenu()
    {   	
    	// This runs on the worker thread after the wait. Game receives "type" = 1.
    	intent = new Intent(EcranEurosport.this, Game.class);
    	intent.putExtra("type", 1);
    	startActivity(intent);
    }
    
    
  //-------------------------------------------------------------------------
    // Game life Cycle
    //-------------------------------------------------------------------------
    protected void onStart() 
    {
        super.onStart();
        // The resource value "o" selects the first session key, and any other value selects the
        // second.
        if (getString(R.string.versionSansCredits).equals("o")) 	FlurryAgent.onStartSession(this, "FLURRY_API_KEY_SANS_CREDITS");
    	else 														FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
    }
    protected void onStop() 
    {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
    
    @Override
    protected void onPause() 
    {
    	super.onPause();
        // Starting Game also pauses this activity, so the splash always finishes and is never
        // returned to.
        this.finish();
    }
}
