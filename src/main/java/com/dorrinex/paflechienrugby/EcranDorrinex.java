package com.dorrinex.paflechienrugby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.flurry.android.FlurryAgent;

/**
 * Splash screen that opens the next screen after three seconds.
 */
public class EcranDorrinex extends Activity {
	public Intent intent;
	//Thread creer aucomencement du programme
	private Runnable myThread = new Runnable() {
		public void run() {
			// pause permettant de voir l'ecran 3sec avant de lancer l'ecran Eurosport
			try {
				// The wait runs on a background thread so the UI thread is not blocked. If it is
				// interrupted, the next screen opens at once.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Left during the wait (onPause finishes it): the app is not brought back.
			if(!isFinishing())
				startEcranEurosport();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Layouts are chosen by exact pixel size, and any other size falls back to the hd layout.
		if((metrics.widthPixels==320 || metrics.widthPixels==400 || metrics.widthPixels==432) && metrics.heightPixels==240)
			setContentView(R.layout.ecran_dorrinex_ld);
		else if(metrics.widthPixels==480 && metrics.heightPixels==320)
			setContentView(R.layout.ecran_dorrinex_md);
		else if((metrics.widthPixels==800 || metrics.widthPixels==854) && metrics.heightPixels==480)
			setContentView(R.layout.ecran_dorrinex_hd);
		else if(metrics.widthPixels==960 && metrics.heightPixels==540)
			setContentView(R.layout.ecran_dorrinex_xhd);
		else					
			setContentView(R.layout.ecran_dorrinex_hd);
		
		//creation du thread 
		new Thread(myThread).start();
	}

	/**
	 * Every key is consumed, so back cannot leave the splash screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//fonction faisant un return true lorsqu'une touche est appuyee
		return true;
	}
	
	//fonction lancant l'ecran Eurosport
	public void startEcranEurosport() {
		intent=new Intent(this, EcranEurosport.class);
		startActivity(intent);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// The analytics key depends on whether this build's versionSansCredits resource equals
		// "o".
		if(getString(R.string.versionSansCredits).equals("o")) //detection de la version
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
		// Finishing on pause keeps the splash screen out of the back stack once the next screen
		// shows.
		finish();
	}
}
