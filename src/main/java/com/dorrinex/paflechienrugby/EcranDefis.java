/*
 * Shows the challenges screen: 25 challenge rows, each showing the player's best value for its
 * category and either a won or a not-won look, plus the credit count and the number of challenges
 * done. onCreate picks a layout from the exact screen size in pixels and allocates the 25-slot
 * arrays. It then calls initialiserValeurs (read the "ListeVariables" preferences),
 * initialiserView (bind views into the arrays) and maj (write the record texts), in that order,
 * before switching each row's visibility from defiReussi. The credits image opens EcranCredits,
 * while the return image, any key press and onPause all finish the activity. onStart and onStop
 * open and close a Flurry analytics session.
 */
package com.dorrinex.paflechienrugby;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class EcranDefis extends Activity {

	/**
	 * Set in initialiserValeurs from the private preferences file "ListeVariables", which is the
	 * only stored data this screen reads.
	 */
	public SharedPreferences prefs;
	public SharedPreferences.Editor editor;
	
	/**
	 * Best values per category, each 0 when never saved. maj shows each one on five consecutive
	 * rows: height on indices 0-4, speed on 5-9, distance on 10-14, games on 15-19 and bounces on
	 * 20-24.
	 */
	public int myHauteur;
	public int myVitesse;
	public int myDistance;
	public int myNbparties;
	public int myNbrebonds;
	/**
	 * Credit total read from key "credits" and written into textCreditsInDefis by maj.
	 */
	public int cred;
	/**
	 * Displayed exactly as stored under "nbdefis"; nothing here recounts it from defiReussi.
	 */
	public int nbDefis;//utiliser pour compter le nombre de defis reussis
	/**
	 * Index i mirrors preference key "defi" + (i + 1), so index 0 holds "defi1"; every slot
	 * defaults to false.
	 */
	public boolean defiReussi[];//permet de connaitre quel defi a ete reussi
	
	//les tableaux suivants referencent les elements du xml de maniere a pouvoir les modifier directement depuis le code java
	public TextView valeur[];
	/**
	 * Each slot shows the category best written by maj, or "GAGNE" in yellow once its challenge is
	 * won.
	 */
	public TextView record[];
	/**
	 * coupe, valeur and piece make up the not-won look of a row, while coupeGagne, image3Piece and
	 * bar make up the won look; onCreate hides one of the two sets per row.
	 */
	public ImageView coupe[];
	public ImageView coupeGagne[];
	public ImageView image3Piece[];
	public ImageView piece[];
	public ImageView bar[];
	
	/**
	 * Bound in onCreate to the views imageView4 (return) and imageCreditsInDefis (credits).
	 */
	public ImageView boutonRetour;
	public ImageView boutonCredits;
		
	/**
	 * Replaced by a new explicit intent each time startEcranCredits runs.
	 */
	public Intent intent;
	
	/**
	 * Every array is allocated before the init calls because initialiserValeurs and
	 * initialiserView write into them by index. Calling them in another order would hit a null
	 * array or a null view slot.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Metrics are raw pixels and only exact width/height pairs pick the ld, md or xhd layouts.
		// Anything else falls to the hd layout, e.g. 1280x720, or a portrait 320x480, since the
		// checks expect width before height.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		if((metrics.widthPixels==320 || metrics.widthPixels==400 || metrics.widthPixels==432) && metrics.heightPixels==240) {
			setContentView(R.layout.ecran_defi_ld);
		} else if(metrics.widthPixels==480 && metrics.heightPixels==320) {
			setContentView(R.layout.ecran_defi_md);
		} else if((metrics.widthPixels==800 || metrics.widthPixels==854) && metrics.heightPixels==480) {
			setContentView(R.layout.ecran_defi_hd);
		} else if(metrics.widthPixels==960 && metrics.heightPixels==540) {
			setContentView(R.layout.ecran_defi_xhd);
		} else {
			setContentView(R.layout.ecran_defi_hd);
		}
		
		// 25 matches the defi1..defi25 keys, the 25 view ids per group and the index literals
		// below; changing the count means changing all of them together.
		this.defiReussi= new boolean[25];
		this.valeur=new TextView[25];
		this.record=new TextView[25];
		this.coupe=new ImageView[25];
		this.piece=new ImageView[25];
		this.coupeGagne=new ImageView[25];
		this.image3Piece=new ImageView[25];
		this.bar=new ImageView[25];
		
		// Values must be loaded before the loop below reads defiReussi, and views bound before maj
		// calls setText on the record slots. maj must also run before the loop so that its
		// category text does not overwrite "GAGNE" on won rows.
		initialiserValeurs();
		initialiserView();//recupere les elements graphiques
		maj();//affiche les records
		
		//la valeur 10 passee a setVisibility est masquee par Android et revient a GONE
		for(int i=0;i<25;i++) {//si le defi n'a pas ete reussi, il faut afficher autre chose
			// Not won: the won trophy, three-coin image and bar are hidden, leaving the empty
			// trophy, value text and coin visible.
			if(!defiReussi[i]) {
				coupeGagne[i].setVisibility(10);
				image3Piece[i].setVisibility(10);
				bar[i].setVisibility(10);
			} else {
				// Won: the not-won set is hidden and the record text maj just wrote is replaced by
				// "GAGNE" in yellow.
				coupe[i].setVisibility(10);
				valeur[i].setVisibility(10);
				piece[i].setVisibility(10);
				record[i].setText("GAGNE");
				record[i].setTextColor(Color.YELLOW);
			}
		}
		
		//version sans credits : on masque tout ce qui concerne les credits
		if(getString(R.string.versionSansCredits).equals("o")) {
			((TextView) this.findViewById(R.id.textCreditsInDefis)).setVisibility(10);
			((ImageView) this.findViewById(R.id.imageCreditsInDefis)).setVisibility(10);
			((ImageView) this.findViewById(R.id.image3Piece1)).setVisibility(10);
			((ImageView) this.findViewById(R.id.image3Piece2)).setVisibility(10);
			((ImageView) this.findViewById(R.id.image3Piece3)).setVisibility(10);
			((ImageView) this.findViewById(R.id.image3Piece4)).setVisibility(10);
			((ImageView) this.findViewById(R.id.image3Piece5)).setVisibility(10);
			((ImageView) this.findViewById(R.id.image3Piece6)).setVisibility(10);
			((ImageView) this.findViewById(R.id.image3Piece7)).setVisibility(10);
			((ImageView) this.findViewById(R.id.image3Piece8)).setVisibility(10);
			((ImageView) this.findViewById(R.id.image3Piece9)).setVisibility(10);
			((ImageView) this.findViewById(R.id.image3Piece10)).setVisibility(10);
			((ImageView) this.findViewById(R.id.image3Piece11)).setVisibility(10);
			((ImageView) this.findViewById(R.id.image3Piece12)).setVisibility(10);
			((ImageView) this.findViewById(R.id.image3Piece13)).setVisibility(10);
			((ImageView) this.findViewById(R.id.image3Piece14)).setVisibility(10);
			((ImageView) this.findViewById(R.id.image3Piece15)).setVisibility(10);
			((ImageView) this.findViewById(R.id.image3Piece16)).setVisibility(10);
			((ImageView) this.findViewById(R.id.image3Piece17)).setVisibility(10);
			((ImageView) this.findViewById(R.id.image3Piece18)).setVisibility(10);
			((ImageView) this.findViewById(R.id.image3Piece19)).setVisibility(10);
			((ImageView) this.findViewById(R.id.image3Piece20)).setVisibility(10);
			((ImageView) this.findViewById(R.id.image3Piece21)).setVisibility(10);
			((ImageView) this.findViewById(R.id.image3Piece22)).setVisibility(10);
			((ImageView) this.findViewById(R.id.image3Piece23)).setVisibility(10);
			((ImageView) this.findViewById(R.id.image3Piece24)).setVisibility(10);
			((ImageView) this.findViewById(R.id.image3Piece25)).setVisibility(10);
			((ImageView) this.findViewById(R.id.imagePieceInDefis1)).setVisibility(10);
			((ImageView) this.findViewById(R.id.imagePieceInDefis2)).setVisibility(10);
			((ImageView) this.findViewById(R.id.imagePieceInDefis3)).setVisibility(10);
			((ImageView) this.findViewById(R.id.imagePieceInDefis4)).setVisibility(10);
			((ImageView) this.findViewById(R.id.imagePieceInDefis5)).setVisibility(10);
			((ImageView) this.findViewById(R.id.imagePieceInDefis6)).setVisibility(10);
			((ImageView) this.findViewById(R.id.imagePieceInDefis7)).setVisibility(10);
			((ImageView) this.findViewById(R.id.imagePieceInDefis8)).setVisibility(10);
			((ImageView) this.findViewById(R.id.imagePieceInDefis9)).setVisibility(10);
			((ImageView) this.findViewById(R.id.imagePieceInDefis10)).setVisibility(10);
			((ImageView) this.findViewById(R.id.imagePieceInDefis11)).setVisibility(10);
			((ImageView) this.findViewById(R.id.imagePieceInDefis12)).setVisibility(10);
			((ImageView) this.findViewById(R.id.imagePieceInDefis13)).setVisibility(10);
			((ImageView) this.findViewById(R.id.imagePieceInDefis14)).setVisibility(10);
			((ImageView) this.findViewById(R.id.imagePieceInDefis15)).setVisibility(10);
			((ImageView) this.findViewById(R.id.imagePieceInDefis16)).setVisibility(10);
			((ImageView) this.findViewById(R.id.imagePieceInDefis17)).setVisibility(10);
			((ImageView) this.findViewById(R.id.imagePieceInDefis18)).setVisibility(10);
			((ImageView) this.findViewById(R.id.imagePieceInDefis19)).setVisibility(10);
			((ImageView) this.findViewById(R.id.imagePieceInDefis20)).setVisibility(10);
			((ImageView) this.findViewById(R.id.imagePieceInDefis21)).setVisibility(10);
			((ImageView) this.findViewById(R.id.imagePieceInDefis22)).setVisibility(10);
			((ImageView) this.findViewById(R.id.imagePieceInDefis23)).setVisibility(10);
			((ImageView) this.findViewById(R.id.imagePieceInDefis24)).setVisibility(10);
			((ImageView) this.findViewById(R.id.imagePieceInDefis25)).setVisibility(10);
			((TextView) this.findViewById(R.id.textValeurDefi1)).setVisibility(10);
			((TextView) this.findViewById(R.id.textValeurDefi2)).setVisibility(10);
			((TextView) this.findViewById(R.id.textValeurDefi3)).setVisibility(10);
			((TextView) this.findViewById(R.id.textValeurDefi4)).setVisibility(10);
			((TextView) this.findViewById(R.id.textValeurDefi5)).setVisibility(10);
			((TextView) this.findViewById(R.id.textValeurDefi6)).setVisibility(10);
			((TextView) this.findViewById(R.id.textValeurDefi7)).setVisibility(10);
			((TextView) this.findViewById(R.id.textValeurDefi8)).setVisibility(10);
			((TextView) this.findViewById(R.id.textValeurDefi9)).setVisibility(10);
			((TextView) this.findViewById(R.id.textValeurDefi10)).setVisibility(10);
			((TextView) this.findViewById(R.id.textValeurDefi11)).setVisibility(10);
			((TextView) this.findViewById(R.id.textValeurDefi12)).setVisibility(10);
			((TextView) this.findViewById(R.id.textValeurDefi13)).setVisibility(10);
			((TextView) this.findViewById(R.id.textValeurDefi14)).setVisibility(10);
			((TextView) this.findViewById(R.id.textValeurDefi15)).setVisibility(10);
			((TextView) this.findViewById(R.id.textValeurDefi16)).setVisibility(10);
			((TextView) this.findViewById(R.id.textValeurDefi17)).setVisibility(10);
			((TextView) this.findViewById(R.id.textValeurDefi18)).setVisibility(10);
			((TextView) this.findViewById(R.id.textValeurDefi19)).setVisibility(10);
			((TextView) this.findViewById(R.id.textValeurDefi20)).setVisibility(10);
			((TextView) this.findViewById(R.id.textValeurDefi21)).setVisibility(10);
			((TextView) this.findViewById(R.id.textValeurDefi22)).setVisibility(10);
			((TextView) this.findViewById(R.id.textValeurDefi23)).setVisibility(10);
			((TextView) this.findViewById(R.id.textValeurDefi24)).setVisibility(10);
			((TextView) this.findViewById(R.id.textValeurDefi25)).setVisibility(10);
		}
		
		// The listener is attached in both builds; in the build without credits this image was
		// hidden just above, and a GONE view receives no taps.
		boutonCredits = (ImageView) findViewById(R.id.imageCreditsInDefis);
		boutonCredits.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startEcranCredits();					
			}
		});
		
		// On tap, the image is first swapped to the retour2 drawable, then the activity finishes,
		// returning to whichever activity launched this screen.
		boutonRetour= (ImageView) findViewById(R.id.imageView4);
		boutonRetour.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EcranDefis.this.boutonRetour.setImageDrawable(getResources().getDrawable(R.drawable.retour2));
				EcranDefis.this.finish();
			}
		});
	}
	
	/**
	 * methode permettant d'initialiser chacune des variables necessaires
	 */
	public void initialiserValeurs() {
		// Opened in MODE_PRIVATE. Each getInt and getBoolean default applies when a key is absent,
		// so a first launch shows 0 everywhere and no challenge won.
		prefs=this.getSharedPreferences("ListeVariables",MODE_PRIVATE);
		editor=prefs.edit();

		cred=prefs.getInt("credits", 0);
		nbDefis=prefs.getInt("nbdefis", 0);
		
		myHauteur=prefs.getInt("myHauteur", 0);
		myVitesse=prefs.getInt("myVitesse", 0);
		myDistance=prefs.getInt("myDistance", 0);
		myNbparties=prefs.getInt("myNbparties", 0);
		myNbrebonds=prefs.getInt("myNbrebonds", 0);
		
		// Keys are 1-based while indices are 0-based: defiReussi[0] reads "defi1", and so on up to
		// defiReussi[24] reading "defi25".
		this.defiReussi[0]=prefs.getBoolean("defi1", false);
		this.defiReussi[1]=prefs.getBoolean("defi2", false);
		this.defiReussi[2]=prefs.getBoolean("defi3", false);
		this.defiReussi[3]=prefs.getBoolean("defi4", false);
		this.defiReussi[4]=prefs.getBoolean("defi5", false);
		this.defiReussi[5]=prefs.getBoolean("defi6", false);
		this.defiReussi[6]=prefs.getBoolean("defi7", false);
		this.defiReussi[7]=prefs.getBoolean("defi8", false);
		this.defiReussi[8]=prefs.getBoolean("defi9", false);
		this.defiReussi[9]=prefs.getBoolean("defi10", false);
		this.defiReussi[10]=prefs.getBoolean("defi11", false);
		this.defiReussi[11]=prefs.getBoolean("defi12", false);
		this.defiReussi[12]=prefs.getBoolean("defi13", false);
		this.defiReussi[13]=prefs.getBoolean("defi14", false);
		this.defiReussi[14]=prefs.getBoolean("defi15", false);
		this.defiReussi[15]=prefs.getBoolean("defi16", false);
		this.defiReussi[16]=prefs.getBoolean("defi17", false);
		this.defiReussi[17]=prefs.getBoolean("defi18", false);
		this.defiReussi[18]=prefs.getBoolean("defi19", false);
		this.defiReussi[19]=prefs.getBoolean("defi20", false);
		this.defiReussi[20]=prefs.getBoolean("defi21", false);
		this.defiReussi[21]=prefs.getBoolean("defi22", false);
		this.defiReussi[22]=prefs.getBoolean("defi23", false);
		this.defiReussi[23]=prefs.getBoolean("defi24", false);
		this.defiReussi[24]=prefs.getBoolean("defi25", false);
		
	}
	
	/**
	 * affecte aux elements graphiques leurs valeurs associees, et les affecte aux tableaux
	 */
	public void initialiserView() {
		//les records
		record[0]=(TextView)findViewById(R.id.textDefi1Record);
		// Record slots use the same shift from 1-based id to 0-based index. findViewById returns
		// null when the chosen layout lacks an id, and the setText in maj would then throw on that
		// slot.
		record[1]=(TextView)findViewById(R.id.textDefi2Record);
		record[2]=(TextView)findViewById(R.id.textDefi3Record);
		record[3]=(TextView)findViewById(R.id.textDefi4Record);
		record[4]=(TextView)findViewById(R.id.textDefi5Record);
		record[5]=(TextView)findViewById(R.id.textDefi6Record);
		record[6]=(TextView)findViewById(R.id.textDefi7Record);
		record[7]=(TextView)findViewById(R.id.textDefi8Record);
		record[8]=(TextView)findViewById(R.id.textDefi9Record);
		record[9]=(TextView)findViewById(R.id.textDefi10Record);
		record[10]=(TextView)findViewById(R.id.textDefi11Record);
		record[11]=(TextView)findViewById(R.id.textDefi12Record);
		record[12]=(TextView)findViewById(R.id.textDefi13Record);
		record[13]=(TextView)findViewById(R.id.textDefi14Record);
		record[14]=(TextView)findViewById(R.id.textDefi15Record);
		record[15]=(TextView)findViewById(R.id.textDefi16Record);
		record[16]=(TextView)findViewById(R.id.textDefi17Record);
		record[17]=(TextView)findViewById(R.id.textDefi18Record);
		record[18]=(TextView)findViewById(R.id.textDefi19Record);
		record[19]=(TextView)findViewById(R.id.textDefi20Record);
		record[20]=(TextView)findViewById(R.id.textDefi21Record);
		record[21]=(TextView)findViewById(R.id.textDefi22Record);
		record[22]=(TextView)findViewById(R.id.textDefi23Record);
		record[23]=(TextView)findViewById(R.id.textDefi24Record);
		record[24]=(TextView)findViewById(R.id.textDefi25Record);
		
		//les images coupe gagne
		coupeGagne[0]=(ImageView)findViewById(R.id.imageCoupeGagne1);
		coupeGagne[1]=(ImageView)findViewById(R.id.imageCoupeGagne2);
		coupeGagne[2]=(ImageView)findViewById(R.id.imageCoupeGagne3);
		coupeGagne[3]=(ImageView)findViewById(R.id.imageCoupeGagne4);
		coupeGagne[4]=(ImageView)findViewById(R.id.imageCoupeGagne5);
		coupeGagne[5]=(ImageView)findViewById(R.id.imageCoupeGagne6);
		coupeGagne[6]=(ImageView)findViewById(R.id.imageCoupeGagne7);
		coupeGagne[7]=(ImageView)findViewById(R.id.imageCoupeGagne8);
		coupeGagne[8]=(ImageView)findViewById(R.id.imageCoupeGagne9);
		coupeGagne[9]=(ImageView)findViewById(R.id.imageCoupeGagne10);
		coupeGagne[10]=(ImageView)findViewById(R.id.imageCoupeGagne11);
		coupeGagne[11]=(ImageView)findViewById(R.id.imageCoupeGagne12);
		coupeGagne[12]=(ImageView)findViewById(R.id.imageCoupeGagne13);
		coupeGagne[13]=(ImageView)findViewById(R.id.imageCoupeGagne14);
		coupeGagne[14]=(ImageView)findViewById(R.id.imageCoupeGagne15);
		coupeGagne[15]=(ImageView)findViewById(R.id.imageCoupeGagne16);
		coupeGagne[16]=(ImageView)findViewById(R.id.imageCoupeGagne17);
		coupeGagne[17]=(ImageView)findViewById(R.id.imageCoupeGagne18);
		coupeGagne[18]=(ImageView)findViewById(R.id.imageCoupeGagne19);
		coupeGagne[19]=(ImageView)findViewById(R.id.imageCoupeGagne20);
		coupeGagne[20]=(ImageView)findViewById(R.id.imageCoupeGagne21);
		coupeGagne[21]=(ImageView)findViewById(R.id.imageCoupeGagne22);
		coupeGagne[22]=(ImageView)findViewById(R.id.imageCoupeGagne23);
		coupeGagne[23]=(ImageView)findViewById(R.id.imageCoupeGagne24);
		coupeGagne[24]=(ImageView)findViewById(R.id.imageCoupeGagne25);
		
		//les images 3 pieces
		image3Piece[0]=(ImageView)findViewById(R.id.image3Piece1);
		// These are the same views that onCreate also hides directly by id in the build without
		// credits.
		image3Piece[1]=(ImageView)findViewById(R.id.image3Piece2);
		image3Piece[2]=(ImageView)findViewById(R.id.image3Piece3);
		image3Piece[3]=(ImageView)findViewById(R.id.image3Piece4);
		image3Piece[4]=(ImageView)findViewById(R.id.image3Piece5);
		image3Piece[5]=(ImageView)findViewById(R.id.image3Piece6);
		image3Piece[6]=(ImageView)findViewById(R.id.image3Piece7);
		image3Piece[7]=(ImageView)findViewById(R.id.image3Piece8);
		image3Piece[8]=(ImageView)findViewById(R.id.image3Piece9);
		image3Piece[9]=(ImageView)findViewById(R.id.image3Piece10);
		image3Piece[10]=(ImageView)findViewById(R.id.image3Piece11);
		image3Piece[11]=(ImageView)findViewById(R.id.image3Piece12);
		image3Piece[12]=(ImageView)findViewById(R.id.image3Piece13);
		image3Piece[13]=(ImageView)findViewById(R.id.image3Piece14);
		image3Piece[14]=(ImageView)findViewById(R.id.image3Piece15);
		image3Piece[15]=(ImageView)findViewById(R.id.image3Piece16);
		image3Piece[16]=(ImageView)findViewById(R.id.image3Piece17);
		image3Piece[17]=(ImageView)findViewById(R.id.image3Piece18);
		image3Piece[18]=(ImageView)findViewById(R.id.image3Piece19);
		image3Piece[19]=(ImageView)findViewById(R.id.image3Piece20);
		image3Piece[20]=(ImageView)findViewById(R.id.image3Piece21);
		image3Piece[21]=(ImageView)findViewById(R.id.image3Piece22);
		image3Piece[22]=(ImageView)findViewById(R.id.image3Piece23);
		image3Piece[23]=(ImageView)findViewById(R.id.image3Piece24);
		image3Piece[24]=(ImageView)findViewById(R.id.image3Piece25);
		
		//les images pieces
		this.piece[0]=(ImageView) findViewById(R.id.imagePieceInDefis1);
		piece[1]=(ImageView) findViewById(R.id.imagePieceInDefis2);
		piece[2]=(ImageView) findViewById(R.id.imagePieceInDefis3);
		piece[3]=(ImageView) findViewById(R.id.imagePieceInDefis4);
		piece[4]=(ImageView) findViewById(R.id.imagePieceInDefis5);
		piece[5]=(ImageView) findViewById(R.id.imagePieceInDefis6);
		piece[6]=(ImageView) findViewById(R.id.imagePieceInDefis7);
		piece[7]=(ImageView) findViewById(R.id.imagePieceInDefis8);
		piece[8]=(ImageView) findViewById(R.id.imagePieceInDefis9);
		piece[9]=(ImageView) findViewById(R.id.imagePieceInDefis10);
		piece[10]=(ImageView) findViewById(R.id.imagePieceInDefis11);
		piece[11]=(ImageView) findViewById(R.id.imagePieceInDefis12);
		piece[12]=(ImageView) findViewById(R.id.imagePieceInDefis13);
		piece[13]=(ImageView) findViewById(R.id.imagePieceInDefis14);
		piece[14]=(ImageView) findViewById(R.id.imagePieceInDefis15);
		piece[15]=(ImageView) findViewById(R.id.imagePieceInDefis16);
		piece[16]=(ImageView) findViewById(R.id.imagePieceInDefis17);
		piece[17]=(ImageView) findViewById(R.id.imagePieceInDefis18);
		piece[18]=(ImageView) findViewById(R.id.imagePieceInDefis19);
		piece[19]=(ImageView) findViewById(R.id.imagePieceInDefis20);
		piece[20]=(ImageView) findViewById(R.id.imagePieceInDefis21);
		piece[21]=(ImageView) findViewById(R.id.imagePieceInDefis22);
		piece[22]=(ImageView) findViewById(R.id.imagePieceInDefis23);
		piece[23]=(ImageView) findViewById(R.id.imagePieceInDefis24);
		piece[24]=(ImageView) findViewById(R.id.imagePieceInDefis25);
		
		//les images coupe
		coupe[0]=(ImageView)findViewById(R.id.imageCoupe1);
		coupe[1]=(ImageView)findViewById(R.id.imageCoupe2);
		coupe[2]=(ImageView)findViewById(R.id.imageCoupe3);
		coupe[3]=(ImageView)findViewById(R.id.imageCoupe4);
		coupe[4]=(ImageView)findViewById(R.id.imageCoupe5);
		coupe[5]=(ImageView)findViewById(R.id.imageCoupe6);
		coupe[6]=(ImageView)findViewById(R.id.imageCoupe7);
		coupe[7]=(ImageView)findViewById(R.id.imageCoupe8);
		coupe[8]=(ImageView)findViewById(R.id.imageCoupe9);
		coupe[9]=(ImageView)findViewById(R.id.imageCoupe10);
		coupe[10]=(ImageView)findViewById(R.id.imageCoupe11);
		coupe[11]=(ImageView)findViewById(R.id.imageCoupe12);
		coupe[12]=(ImageView)findViewById(R.id.imageCoupe13);
		coupe[13]=(ImageView)findViewById(R.id.imageCoupe14);
		coupe[14]=(ImageView)findViewById(R.id.imageCoupe15);
		coupe[15]=(ImageView)findViewById(R.id.imageCoupe16);
		coupe[16]=(ImageView)findViewById(R.id.imageCoupe17);
		coupe[17]=(ImageView)findViewById(R.id.imageCoupe18);
		coupe[18]=(ImageView)findViewById(R.id.imageCoupe19);
		coupe[19]=(ImageView)findViewById(R.id.imageCoupe20);
		coupe[20]=(ImageView)findViewById(R.id.imageCoupe21);
		coupe[21]=(ImageView)findViewById(R.id.imageCoupe22);
		coupe[22]=(ImageView)findViewById(R.id.imageCoupe23);
		coupe[23]=(ImageView)findViewById(R.id.imageCoupe24);
		coupe[24]=(ImageView)findViewById(R.id.imageCoupe25);
		
		//les bars
		bar[0]=(ImageView)findViewById(R.id.imageBar1);
		bar[1]=(ImageView)findViewById(R.id.imageBar2);
		bar[2]=(ImageView)findViewById(R.id.imageBar3);
		bar[3]=(ImageView)findViewById(R.id.imageBar4);
		bar[4]=(ImageView)findViewById(R.id.imageBar5);
		bar[5]=(ImageView)findViewById(R.id.imageBar6);
		bar[6]=(ImageView)findViewById(R.id.imageBar7);
		bar[7]=(ImageView)findViewById(R.id.imageBar8);
		bar[8]=(ImageView)findViewById(R.id.imageBar9);
		bar[9]=(ImageView)findViewById(R.id.imageBar10);
		bar[10]=(ImageView)findViewById(R.id.imageBar11);
		bar[11]=(ImageView)findViewById(R.id.imageBar12);
		bar[12]=(ImageView)findViewById(R.id.imageBar13);
		bar[13]=(ImageView)findViewById(R.id.imageBar14);
		bar[14]=(ImageView)findViewById(R.id.imageBar15);
		bar[15]=(ImageView)findViewById(R.id.imageBar16);
		bar[16]=(ImageView)findViewById(R.id.imageBar17);
		bar[17]=(ImageView)findViewById(R.id.imageBar18);
		bar[18]=(ImageView)findViewById(R.id.imageBar19);
		bar[19]=(ImageView)findViewById(R.id.imageBar20);
		bar[20]=(ImageView)findViewById(R.id.imageBar21);
		bar[21]=(ImageView)findViewById(R.id.imageBar22);
		bar[22]=(ImageView)findViewById(R.id.imageBar23);
		bar[23]=(ImageView)findViewById(R.id.imageBar24);
		bar[24]=(ImageView)findViewById(R.id.imageBar25);
		
		//les valeurs de records
		valeur[0]=(TextView)findViewById(R.id.textValeurDefi1);
		// Each value label gets the pop_warner.ttf typeface from assets; the onCreate loop hides
		// the label again on won rows, and the build without credits hides every one of them.
		valeur[0].setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));
		valeur[1]=(TextView)findViewById(R.id.textValeurDefi2);
		valeur[1].setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));
		valeur[2]=(TextView)findViewById(R.id.textValeurDefi3);
		valeur[2].setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));
		valeur[3]=(TextView)findViewById(R.id.textValeurDefi4);
		valeur[3].setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));
		valeur[4]=(TextView)findViewById(R.id.textValeurDefi5);
		valeur[4].setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));
		valeur[5]=(TextView)findViewById(R.id.textValeurDefi6);
		valeur[5].setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));
		valeur[6]=(TextView)findViewById(R.id.textValeurDefi7);
		valeur[6].setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));
		valeur[7]=(TextView)findViewById(R.id.textValeurDefi8);
		valeur[7].setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));
		valeur[8]=(TextView)findViewById(R.id.textValeurDefi9);
		valeur[8].setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));
		valeur[9]=(TextView)findViewById(R.id.textValeurDefi10);
		valeur[9].setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));
		valeur[10]=(TextView)findViewById(R.id.textValeurDefi11);
		valeur[10].setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));
		valeur[11]=(TextView)findViewById(R.id.textValeurDefi12);
		valeur[11].setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));
		valeur[12]=(TextView)findViewById(R.id.textValeurDefi13);
		valeur[12].setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));
		valeur[13]=(TextView)findViewById(R.id.textValeurDefi14);
		valeur[13].setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));
		valeur[14]=(TextView)findViewById(R.id.textValeurDefi15);
		valeur[14].setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));
		valeur[15]=(TextView)findViewById(R.id.textValeurDefi16);
		valeur[15].setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));
		valeur[16]=(TextView)findViewById(R.id.textValeurDefi17);
		valeur[16].setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));
		valeur[17]=(TextView)findViewById(R.id.textValeurDefi18);
		valeur[17].setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));
		valeur[18]=(TextView)findViewById(R.id.textValeurDefi19);
		valeur[18].setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));
		valeur[19]=(TextView)findViewById(R.id.textValeurDefi20);
		valeur[19].setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));
		valeur[20]=(TextView)findViewById(R.id.textValeurDefi21);
		valeur[20].setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));
		valeur[21]=(TextView)findViewById(R.id.textValeurDefi22);
		valeur[21].setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));
		valeur[22]=(TextView)findViewById(R.id.textValeurDefi23);
		valeur[22].setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));
		valeur[23]=(TextView)findViewById(R.id.textValeurDefi24);
		valeur[23].setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));
		valeur[24]=(TextView)findViewById(R.id.textValeurDefi25);
		valeur[24].setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));
		
		//les textes "credits" "nb defis"
		((TextView)findViewById(R.id.textCreditsInDefis)).setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));
		((TextView)findViewById(R.id.textNbDefis)).setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));
		((TextView)findViewById(R.id.textNbDefisMax)).setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));
		
		((TextView)findViewById(R.id.textRetourInDefis)).setTypeface(Typeface.createFromAsset(getAssets(), "TOONISH.ttf"));
	}
	
	/**
	 * Writes each row's text as the category value plus a unit suffix. For example, myHauteur = 12
	 * gives "12 M" on rows 0 to 4, and myNbparties = 3 gives "3 " followed by the defi05 string on
	 * rows 15 to 19. The credit and challenge counts are turned into strings by concatenation with
	 * "".
	 */
	public void maj() {
		record[0].setText(myHauteur+" M");
		record[1].setText(myHauteur+" M");
		record[2].setText(myHauteur+" M");
		record[3].setText(myHauteur+" M");
		record[4].setText(myHauteur+" M");
		// Speed rows 5 to 9 share the single best speed, with a fixed "Km/h" suffix.
		record[5].setText(myVitesse+" Km/h");
		record[6].setText(myVitesse+" Km/h");
		record[7].setText(myVitesse+" Km/h");
		record[8].setText(myVitesse+" Km/h");
		record[9].setText(myVitesse+" Km/h");
		record[10].setText(myDistance+" M");
		record[11].setText(myDistance+" M");
		record[12].setText(myDistance+" M");
		record[13].setText(myDistance+" M");
		record[14].setText(myDistance+" M");
		// Game-count and bounce rows take their suffixes from the string resources defi05 and
		// defi06, so the wording follows the app's resources rather than a literal.
		record[15].setText(myNbparties+" "+getString(R.string.defi05));
		record[16].setText(myNbparties+" "+getString(R.string.defi05));
		record[17].setText(myNbparties+" "+getString(R.string.defi05));
		record[18].setText(myNbparties+" "+getString(R.string.defi05));
		record[19].setText(myNbparties+" "+getString(R.string.defi05));
		record[20].setText(myNbrebonds+" "+getString(R.string.defi06));
		record[21].setText(myNbrebonds+" "+getString(R.string.defi06));
		record[22].setText(myNbrebonds+" "+getString(R.string.defi06));
		record[23].setText(myNbrebonds+" "+getString(R.string.defi06));
		record[24].setText(myNbrebonds+" "+getString(R.string.defi06));
		
		((TextView)this.findViewById(R.id.textCreditsInDefis)).setText(""+cred);
		((TextView)this.findViewById(R.id.textNbDefis)).setText(""+nbDefis);
	}
	
	
	/**
	 * Any key, not only back, ends the screen; returning true marks the event as consumed so no
	 * default handling follows.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		finish();
		return true;
	}
	
	/**
	 * Finishing here means the screen never stays under another activity. Opening credits ends
	 * this screen, so backing out of credits goes to the activity below rather than here, and
	 * onCreate rebuilds everything on the next visit.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		finish();
	}
	
	/**
	 * Called only from the credits image listener; starts EcranCredits with an explicit intent
	 * kept in the intent field.
	 */
	public void startEcranCredits() {
		intent=new Intent(this,EcranCredits.class);
		startActivity(intent);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Same string flag as in onCreate: "o" selects the session key of the build without
		// credits, any other value selects the standard key.
		if(getString(R.string.versionSansCredits).equals("o")) {
	      FlurryAgent.onStartSession(this, "FLURRY_API_KEY_SANS_CREDITS");
		} else {
			FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
		}
	}
	
	/**
	 * Ends the Flurry session opened in onStart, so each visible period of the screen is tracked
	 * as one start/end pair.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
