/*
 * Shows the ranking screen with a back button. The screen closes when that button is tapped, on
 * any key press and whenever it is paused. Each visible period is wrapped in a Flurry analytics
 * session.
 */
package com.dorrinex.paflechienrugby;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class EcranClassement extends Activity
{
	public ImageView boutonRetour;
	public Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.ecran_classement_hd);
        
        //creation du texte 'retour' avec la police TOONISH.ttf
        TextView retour = (TextView) findViewById(R.id.textRetourInClassement);
		retour.setTypeface(Typeface.createFromAsset(getAssets(),"TOONISH.ttf"));
		
		//on recupere l'image destinee a la fermeture de l'ecran
		boutonRetour=(ImageView)findViewById(R.id.imageView2);
		boutonRetour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pressed image is set just before finish, so it only shows while the screen
				// closes.
				boutonRetour.setImageDrawable(getResources().getDrawable(R.drawable.retour2));//changement d'image pour le clic
				finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {//return true lorsqu'un touche appuyee
		finish();
		return true;
	}
	
	@Override 
	protected void onPause()
	{
		super.onPause();
		// Because the screen finishes on pause, leaving the app never returns here.
		finish();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// The versionSansCredits string resource picks which Flurry key this build reports under;
		// "o" selects the first.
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
}
