/*
 * Shows a grid of thirty purchasable items with their lock, price, coin, level label, "new" badge,
 * check mark and upgrade bricks, all driven by saved progress. On creation it picks a layout from
 * the exact screen size, reads per-item state, credits and player level from shared preferences,
 * and binds the item views into index-parallel arrays. It then unlocks items two per level and
 * switches each item's views on or off from the bought, locked, upgrade and state values. A tap on
 * an unlocked item opens EcranItem with that item's 1-based number, the credits button opens
 * EcranCredits, and the back image, any key press or pausing the screen all call finish().
 * onResume reloads the preferences and redraws, and onStart and onStop open and close a Flurry
 * analytics session.
 */
package com.dorrinex.paflechienrugby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

/**
 * Every per-item array in this class uses index 0 to 29 for item numbers 1 to 30, so a preference
 * key or view id ending in n always lands at index n-1.
 */
public class EcranItems extends Activity  
{   
	/**
	 * Package context built from this app's own package name in initialiserVariables. It is used
	 * only to open the preferences file.
	 */
	public Context con;
	/**
	 * Handle on the "ListeVariables" preferences file. This class only reads it; nothing here
	 * writes values back.
	 */
	public SharedPreferences prefs;
	
	/**
	 * Reused by both launch methods, which overwrite it on each call.
	 */
	public Intent intent;
	/**
	 * 1-based number of the last tapped item. Each listener sets it before testing the lock, so a
	 * tap on a locked item still changes it. startEcranItem is the only reader, and it passes the
	 * value on as the "numItem" extra.
	 */
	public int numItem = 0;
	
	/**
	 * All 30 prix slots are filled in initialiseView. niv slots are filled only from 2 to 29, so
	 * niv[0] and niv[1] stay null, and miseAJourEcran touches niv only in the branch for i >= 2.
	 */
	public TextView[] prix,niv;
	/**
	 * One image per item, bound and given a click listener in onCreate, plus the two navigation
	 * images for going back and opening the credits screen.
	 */
	public ImageView  fidji, casque, samoa,biere,japon,petard,usa,serviette,italie,
	nuage, canada, planneur, galles, ballonTruque,argentine,cassoulet,ecosse,brancard,
	angleterre,superPoule,irlande,bandeau,france,chabal,australie,superBallonTruque,
	afrique,tapis,nouvelleZelande,rugbyman,boutonRetour,boutonCredits;
	/**
	 * coche, piece, lock and imgNew have a view at each of the 30 indices. barre has a view only
	 * at odd indices 1 to 29. brique has 300 slots, and item i's five bricks sit at i*10 to i*10+4
	 * for odd i only.
	 */
	public ImageView[] barre,coche,piece,brique,lock,imgNew;
	public TextView textNbItems;
	/**
	 * Only odd indices are loaded, from key "ameliorationItem" + (i+1). Even indices stay 0. A
	 * value of 1 to 5 is the number of bricks shown next to the item's bar.
	 */
	public int[] nivAmelioration;
	/**
	 * Filled by determinerSiBloque with the level that unlocked each item. Entries for items that
	 * are still locked stay 0.
	 */
	public int[] levelDeItem;
	/**
	 * Loaded with default 1. In miseAJourEcran, 1 shows the "new" badge on an unlocked item, 2
	 * shows the check mark, and any other value shows neither.
	 */
	public int[] etatItem;
	public int cred;
	/**
	 * Player level from preferences, with default 1. If the package context can't be created, the
	 * field keeps its Java default of 0, and determinerSiBloque then unlocks nothing.
	 */
	public int level;
	public int nbItems;
	/**
	 * Bought flag per item, loaded from key "itemAchete" + (i+1) with default false.
	 */
	public boolean[] itemAchete;
	/**
	 * Filled with true for every item in onCreate, and cleared only by determinerSiBloque, which
	 * runs only in onCreate. onResume therefore redraws with the lock state computed when the
	 * screen was created.
	 */
	public boolean[] itemBloque;
	
	/**
	 * Builds the screen in a fixed order: layout, array allocation, preference loading, fonts,
	 * view binding, unlocking, first render, then listeners. Later steps read what earlier ones
	 * fill, so reordering them can dereference null arrays or render with everything still locked.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		//Détermine la taille de l'écran du terminal
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics gives the current width and height in pixels for the default display. The
		// tests below compare exact values, so the orientation matters: a 320-by-240 screen
		// matches the first branch, but the same device reporting width 240 and height 320 matches
		// none of them.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		//Affiche l'écran adapté à la taille de l'écran
		if((dm.widthPixels==320 || dm.widthPixels==400 || dm.widthPixels==432) && dm.heightPixels==240)
		{
			setContentView(R.layout.ecran_items_ld);
		}
		else if(dm.widthPixels==480 && dm.heightPixels==320)
		{
			setContentView(R.layout.ecran_items_md);
		}
		else if((dm.widthPixels==800 || dm.widthPixels==854) && dm.heightPixels==480)
		{
			// Both 800 and 854 wide at 480 high use the hd layout.
			setContentView(R.layout.ecran_items_hd);
		}
		else if(dm.widthPixels==960 && dm.heightPixels==540)
		{
			setContentView(R.layout.ecran_items_xhd);
		}
		else
		{
			// Any size not matched exactly, for example 1280 by 720, falls back to the hd layout.
			// Every layout must therefore define every id this class looks up.
			setContentView(R.layout.ecran_items_hd);
		}
		
		// These arrays must exist before initialiserVariables and initialiseView run, because both
		// write into them by index.
		nivAmelioration= new int[30];
		levelDeItem= new int[30];
		etatItem=new int[30];
		itemAchete=new boolean[30];
		// Sized 300 so that index i*10+4 fits for the highest odd item, 29, which gives 294.
		brique=new ImageView[300];
		
		// Pre-fills every brique slot with the first brick view, so no slot is null.
		// miseAJourEcran walks all 300 slots, and without this it would fail on the many indices
		// that initialiseView never sets.
		for(int i=0;i<300;i++)
		{
			brique[i] = (ImageView)findViewById(R.id.imageBrique1InItems);
		}
		
		coche=new ImageView[30];
		imgNew=new ImageView[30];
		lock=new ImageView[30];
		piece=new ImageView[30];
		prix=new TextView[30];
		niv=new TextView[30];
		barre=new ImageView[30];
		
		// Every item starts locked. determinerSiBloque then unlocks pairs according to level.
		itemBloque=new boolean[30];
		for(int i=0;i<30;i++)
		{
			itemBloque[i]=true;
		}
        
		// Loads bought flags, states, upgrade levels, level, credits and item count.
		// determinerSiBloque and miseAJourEcran both depend on these values.
		initialiserVariables();
		
		//On spécifie les polices d'écriture du jeu
		 TextView t=(TextView)findViewById(R.id.textCreditsInItems);
		 // createFromAsset loads the font file from the app's assets folder. If the asset can't be
		 // read, the call throws.
		 t.setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
	     
	     t=(TextView)findViewById(R.id.textNbItems);
	     // Provisional count text. miseAJourEcran writes the same value again through textNbItems.
	     t.setText(""+nbItems);
		 t.setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
	        
	     t=(TextView)findViewById(R.id.textRetourInItems);
	     t.setTypeface(Typeface.createFromAsset(getAssets(),"TOONISH.ttf"));
	        
		// Binds the array views first, computes the unlocks from the loaded level, and only then
		// renders, because the render reads itemBloque and all the view arrays.
		initialiseView();
		determinerSiBloque();
		miseAJourEcran();
		
		// The credits image opens EcranCredits. When this screen loses focus, onPause finishes it.
		boutonCredits = (ImageView)this.findViewById(R.id.imageCreditsInItems);
		boutonCredits.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				startEcranCredits();
	         }
	     });
		
		boutonRetour = (ImageView)this.findViewById(R.id.imageView4);
		boutonRetour.setOnClickListener(new View.OnClickListener() 
		{
	            public void onClick(View v) 
	            {
	             	// Swaps to the pressed-state drawable just before finish() closes the screen.
	             	boutonRetour.setImageDrawable(getResources().getDrawable(R.drawable.retour2));
					finish();
	            }
	    });
		
		// Each item listener below follows the same pattern: set numItem to the item's 1-based
		// number, then open EcranItem only if itemBloque at that number minus one is false. Taps
		// on locked items do nothing else.
		fidji = (ImageView)this.findViewById(R.id.imageFidji);
        fidji.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                // Assigned before the lock test, so numItem changes even when the tap is ignored.
                numItem = 1;
                if(itemBloque[0]==false)
        		{
                	startEcranItem();
        		}
            }
         });
        
        // Item 2 is unlocked together with item 1 once level reaches 1.
        casque = (ImageView)this.findViewById(R.id.imageCasque);
        casque.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                  numItem = 2;
                  if(itemBloque[1]==false)
          		{
                	  startEcranItem();
          		}
            }
         });
        
        samoa = (ImageView)this.findViewById(R.id.imageSamoa);
        samoa.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
            	 numItem = 3;
            	 if(itemBloque[2]==false)
           		{
                	 startEcranItem();
           		}
             }
         });
        
        
        biere = (ImageView)this.findViewById(R.id.imageBiere);
        biere.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                    numItem = 4;
                    if(itemBloque[3]==false)
            		{
                    	startEcranItem();
            		}
            }
         });
        
        japon = (ImageView)this.findViewById(R.id.imageJapan);
        japon.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                    numItem = 5;
                    if(itemBloque[4]==false)
            		{
                        startEcranItem();
            		}
            }
         });
        
        petard = (ImageView)this.findViewById(R.id.imagePetard);
        petard.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                    numItem = 6;
                    if(itemBloque[5]==false)
            		{
                    	startEcranItem();
            		}
            }
         });
        
        usa = (ImageView)this.findViewById(R.id.imageUSA);
        usa.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                    numItem = 7;
                    if(itemBloque[6]==false)
            		{
                        startEcranItem();
            		}
            }
         });
        
        serviette = (ImageView)this.findViewById(R.id.imageServiette);
        serviette.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                    numItem = 8;
                    if(itemBloque[7]==false)
            		{
                    	startEcranItem();
            		}
            }
        });
        
        italie = (ImageView)this.findViewById(R.id.imageItalie);
        italie.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                    numItem = 9;
                    if(itemBloque[8]==false)
            		{
                    	startEcranItem();
            		}
            }
         });
        
        nuage = (ImageView)this.findViewById(R.id.imageNuage);
        nuage.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                    numItem = 10;
                    if(itemBloque[9]==false)
            		{
                        startEcranItem();
            		}
            }
         });
        
        canada = (ImageView)this.findViewById(R.id.imageCanada);
        canada.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                    numItem = 11;
                    if(itemBloque[10]==false)
            		{
                    	startEcranItem();
            		}
            }
         });
        
        // The bandeau image carries number 12 and checks index 11, even though the field is
        // declared much later in the field list. The number follows this listener, not the
        // declaration order.
        bandeau = (ImageView)this.findViewById(R.id.imageBandeau);
        bandeau.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                    numItem = 12;
                    if(itemBloque[11]==false)
            		{
                    	startEcranItem();
            		}
            }
         });
        
        galles = (ImageView)this.findViewById(R.id.imageGalles);
        galles.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                    numItem = 13;
                    if(itemBloque[12]==false)
            		{
                    	startEcranItem();
            		}
            }
         });
        
        ballonTruque = (ImageView)this.findViewById(R.id.imageBallonTruque);
        ballonTruque.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                    numItem = 14;
                    if(itemBloque[13]==false)
            		{
                        startEcranItem();
            		}
            }
         });
        
        argentine = (ImageView)this.findViewById(R.id.imageArgentine);
        argentine.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                    numItem = 15;
                    if(itemBloque[14]==false)
            		{
                        startEcranItem();
            		}
            }
         });
        
        cassoulet = (ImageView)this.findViewById(R.id.imageCassoulet);
        cassoulet.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                    numItem = 16;
                    if(itemBloque[15]==false)
            		{
                        startEcranItem();
            		}
            }
         });
        
        ecosse = (ImageView)this.findViewById(R.id.imageEcosse);
        ecosse.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                    numItem = 17;
                    if(itemBloque[16]==false)
            		{
                        startEcranItem();
            		}
            }
         });
        
        brancard = (ImageView)this.findViewById(R.id.imageBrancard);
        brancard.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                    numItem = 18;
                    if(itemBloque[17]==false)
            		{
                        startEcranItem();
            		}
            }
         });
        
        angleterre = (ImageView)this.findViewById(R.id.imageAngleterre);
        angleterre.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                    numItem = 19;
                    if(itemBloque[18]==false)
            		{
                        startEcranItem();
            		}
            }
         });
        
        superPoule = (ImageView)this.findViewById(R.id.imageSuperPoule);
        superPoule.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                    numItem = 20;
                    if(itemBloque[19]==false)
            		{
                        startEcranItem();
            		}
            }
         });
        
        irlande = (ImageView)this.findViewById(R.id.imageIrlande);
        irlande.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                    numItem = 21;
                    if(itemBloque[20]==false)
            		{
                        startEcranItem();
            		}
            }
         });
        
        // The planneur image carries number 22 and checks index 21, which determinerSiBloque
        // unlocks at level 11.
        planneur = (ImageView)this.findViewById(R.id.imagePlanneur);
        planneur.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                    numItem = 22;
                    if(itemBloque[21]==false)
            		{
                        startEcranItem();
            		}
            }
         });
        
        france = (ImageView)this.findViewById(R.id.imageFrance);
        france.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                    numItem = 23;
                    if(itemBloque[22]==false)
            		{
                        startEcranItem();
            		}
            }
         });
        
        chabal = (ImageView)this.findViewById(R.id.imageChabal);
        chabal.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                    numItem = 24;
                    if(itemBloque[23]==false)
            		{
                        startEcranItem();
            		}
            }
         });
        
        australie = (ImageView)this.findViewById(R.id.imageAustralie);
        australie.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                    numItem = 25;
                    if(itemBloque[24]==false)
            		{
                        startEcranItem();
            		}
            }
         });
        
        superBallonTruque = (ImageView)this.findViewById(R.id.imageSuperBallonTruque);
        superBallonTruque.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                    numItem = 26;
                    if(itemBloque[25]==false)
            		{
                        startEcranItem();
            		}
            }
         });
        
        afrique = (ImageView)this.findViewById(R.id.imageAfrique);
        afrique.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                    numItem = 27;
                    if(itemBloque[26]==false)
            		{
                        startEcranItem();
            		}
            }
         });
        
        tapis = (ImageView)this.findViewById(R.id.imageTapis);
        tapis.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                    numItem = 28;
                    if(itemBloque[27]==false)
            		{
                        startEcranItem();
            		}
            }
         });
        
        nouvelleZelande = (ImageView)this.findViewById(R.id.imageNouvelleZelande);
        nouvelleZelande.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                    numItem = 29;
                    if(itemBloque[28]==false)
            		{
                        startEcranItem();
            		}
            }
         });
        
        // The last item, number 30, checks index 29, which determinerSiBloque unlocks only at
        // level 15 or higher.
        rugbyman = (ImageView)this.findViewById(R.id.imageRugbyman);
        rugbyman.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                    numItem = 30;
                    if(itemBloque[29]==false)
            		{
                        startEcranItem();
            		}
            }
         });
	}
	
	//Association des variables aux composants graphiques
	public void initialiseView()
	{
		// Binds the item views into their arrays by index and sets the shared font on the text
		// views. It must run after the arrays are allocated in onCreate and before miseAJourEcran,
		// which reads every slot it fills.
		textNbItems=(TextView)findViewById(R.id.textNbItems);
		textNbItems.setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		TextView t=(TextView)findViewById(R.id.textNbItemsMax);
		t.setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		// View ids are numbered from 1 while array slots start at 0, so imageCoche1 lands at index
		// 0. imgNew, lock and piece below follow the same offset.
		coche[0]=(ImageView)findViewById(R.id.imageCoche1);
		coche[1]=(ImageView)findViewById(R.id.imageCoche2);
		coche[2]=(ImageView)findViewById(R.id.imageCoche3);
		coche[3]=(ImageView)findViewById(R.id.imageCoche4);
		coche[4]=(ImageView)findViewById(R.id.imageCoche5);
		coche[5]=(ImageView)findViewById(R.id.imageCoche6);
		coche[6]=(ImageView)findViewById(R.id.imageCoche7);
		coche[7]=(ImageView)findViewById(R.id.imageCoche8);
		coche[8]=(ImageView)findViewById(R.id.imageCoche9);
		coche[9]=(ImageView)findViewById(R.id.imageCoche10);
		coche[10]=(ImageView)findViewById(R.id.imageCoche11);
		coche[11]=(ImageView)findViewById(R.id.imageCoche12);
		coche[12]=(ImageView)findViewById(R.id.imageCoche13);
		coche[13]=(ImageView)findViewById(R.id.imageCoche14);
		coche[14]=(ImageView)findViewById(R.id.imageCoche15);
		coche[15]=(ImageView)findViewById(R.id.imageCoche16);
		coche[16]=(ImageView)findViewById(R.id.imageCoche17);
		coche[17]=(ImageView)findViewById(R.id.imageCoche18);
		coche[18]=(ImageView)findViewById(R.id.imageCoche19);
		coche[19]=(ImageView)findViewById(R.id.imageCoche20);
		coche[20]=(ImageView)findViewById(R.id.imageCoche21);
		coche[21]=(ImageView)findViewById(R.id.imageCoche22);
		coche[22]=(ImageView)findViewById(R.id.imageCoche23);
		coche[23]=(ImageView)findViewById(R.id.imageCoche24);
		coche[24]=(ImageView)findViewById(R.id.imageCoche25);
		coche[25]=(ImageView)findViewById(R.id.imageCoche26);
		coche[26]=(ImageView)findViewById(R.id.imageCoche27);
		coche[27]=(ImageView)findViewById(R.id.imageCoche28);
		coche[28]=(ImageView)findViewById(R.id.imageCoche29);
		coche[29]=(ImageView)findViewById(R.id.imageCoche30);
		
		imgNew[0]=(ImageView)findViewById(R.id.imageNew1);
		imgNew[1]=(ImageView)findViewById(R.id.imageNew2);
		imgNew[2]=(ImageView)findViewById(R.id.imageNew3);
		imgNew[3]=(ImageView)findViewById(R.id.imageNew4);
		imgNew[4]=(ImageView)findViewById(R.id.imageNew5);
		imgNew[5]=(ImageView)findViewById(R.id.imageNew6);
		imgNew[6]=(ImageView)findViewById(R.id.imageNew7);
		imgNew[7]=(ImageView)findViewById(R.id.imageNew8);
		imgNew[8]=(ImageView)findViewById(R.id.imageNew9);
		imgNew[9]=(ImageView)findViewById(R.id.imageNew10);
		imgNew[10]=(ImageView)findViewById(R.id.imageNew11);
		imgNew[11]=(ImageView)findViewById(R.id.imageNew12);
		imgNew[12]=(ImageView)findViewById(R.id.imageNew13);
		imgNew[13]=(ImageView)findViewById(R.id.imageNew14);
		imgNew[14]=(ImageView)findViewById(R.id.imageNew15);
		imgNew[15]=(ImageView)findViewById(R.id.imageNew16);
		imgNew[16]=(ImageView)findViewById(R.id.imageNew17);
		imgNew[17]=(ImageView)findViewById(R.id.imageNew18);
		imgNew[18]=(ImageView)findViewById(R.id.imageNew19);
		imgNew[19]=(ImageView)findViewById(R.id.imageNew20);
		imgNew[20]=(ImageView)findViewById(R.id.imageNew21);
		imgNew[21]=(ImageView)findViewById(R.id.imageNew22);
		imgNew[22]=(ImageView)findViewById(R.id.imageNew23);
		imgNew[23]=(ImageView)findViewById(R.id.imageNew24);
		imgNew[24]=(ImageView)findViewById(R.id.imageNew25);
		imgNew[25]=(ImageView)findViewById(R.id.imageNew26);
		imgNew[26]=(ImageView)findViewById(R.id.imageNew27);
		imgNew[27]=(ImageView)findViewById(R.id.imageNew28);
		imgNew[28]=(ImageView)findViewById(R.id.imageNew29);
		imgNew[29]=(ImageView)findViewById(R.id.imageNew30);
		
		lock[0]=(ImageView)findViewById(R.id.imageLock1);
		lock[1]=(ImageView)findViewById(R.id.imageLock2);
		lock[2]=(ImageView)findViewById(R.id.imageLock3);
		lock[3]=(ImageView)findViewById(R.id.imageLock4);
		lock[4]=(ImageView)findViewById(R.id.imageLock5);
		lock[5]=(ImageView)findViewById(R.id.imageLock6);
		lock[6]=(ImageView)findViewById(R.id.imageLock7);
		lock[7]=(ImageView)findViewById(R.id.imageLock8);
		lock[8]=(ImageView)findViewById(R.id.imageLock9);
		lock[9]=(ImageView)findViewById(R.id.imageLock10);
		lock[10]=(ImageView)findViewById(R.id.imageLock11);
		lock[11]=(ImageView)findViewById(R.id.imageLock12);
		lock[12]=(ImageView)findViewById(R.id.imageLock13);
		lock[13]=(ImageView)findViewById(R.id.imageLock14);
		lock[14]=(ImageView)findViewById(R.id.imageLock15);
		lock[15]=(ImageView)findViewById(R.id.imageLock16);
		lock[16]=(ImageView)findViewById(R.id.imageLock17);
		lock[17]=(ImageView)findViewById(R.id.imageLock18);
		lock[18]=(ImageView)findViewById(R.id.imageLock19);
		lock[19]=(ImageView)findViewById(R.id.imageLock20);
		lock[20]=(ImageView)findViewById(R.id.imageLock21);
		lock[21]=(ImageView)findViewById(R.id.imageLock22);
		lock[22]=(ImageView)findViewById(R.id.imageLock23);
		lock[23]=(ImageView)findViewById(R.id.imageLock24);
		lock[24]=(ImageView)findViewById(R.id.imageLock25);
		lock[25]=(ImageView)findViewById(R.id.imageLock26);
		lock[26]=(ImageView)findViewById(R.id.imageLock27);
		lock[27]=(ImageView)findViewById(R.id.imageLock28);
		lock[28]=(ImageView)findViewById(R.id.imageLock29);
		lock[29]=(ImageView)findViewById(R.id.imageLock30);
		
		piece[0]=(ImageView)findViewById(R.id.imagePiece1);
		piece[1]=(ImageView)findViewById(R.id.imagePiece2);
		piece[2]=(ImageView)findViewById(R.id.imagePiece3);
		piece[3]=(ImageView)findViewById(R.id.imagePiece4);
		piece[4]=(ImageView)findViewById(R.id.imagePiece5);
		piece[5]=(ImageView)findViewById(R.id.imagePiece6);
		piece[6]=(ImageView)findViewById(R.id.imagePiece7);
		piece[7]=(ImageView)findViewById(R.id.imagePiece8);
		piece[8]=(ImageView)findViewById(R.id.imagePiece9);
		piece[9]=(ImageView)findViewById(R.id.imagePiece10);
		piece[10]=(ImageView)findViewById(R.id.imagePiece11);
		piece[11]=(ImageView)findViewById(R.id.imagePiece12);
		piece[12]=(ImageView)findViewById(R.id.imagePiece13);
		piece[13]=(ImageView)findViewById(R.id.imagePiece14);
		piece[14]=(ImageView)findViewById(R.id.imagePiece15);
		piece[15]=(ImageView)findViewById(R.id.imagePiece16);
		piece[16]=(ImageView)findViewById(R.id.imagePiece17);
		piece[17]=(ImageView)findViewById(R.id.imagePiece18);
		piece[18]=(ImageView)findViewById(R.id.imagePiece19);
		piece[19]=(ImageView)findViewById(R.id.imagePiece20);
		piece[20]=(ImageView)findViewById(R.id.imagePiece21);
		piece[21]=(ImageView)findViewById(R.id.imagePiece22);
		piece[22]=(ImageView)findViewById(R.id.imagePiece23);
		piece[23]=(ImageView)findViewById(R.id.imagePiece24);
		piece[24]=(ImageView)findViewById(R.id.imagePiece25);
		piece[25]=(ImageView)findViewById(R.id.imagePiece26);
		piece[26]=(ImageView)findViewById(R.id.imagePiece27);
		piece[27]=(ImageView)findViewById(R.id.imagePiece28);
		piece[28]=(ImageView)findViewById(R.id.imagePiece29);
		piece[29]=(ImageView)findViewById(R.id.imagePiece30);
		
		// imageBarreN is stored at index 2N-1, which gives only odd slots: imageBarre1 at 1 and
		// imageBarre15 at 29. Even slots stay null, so any code reading barre must stick to odd
		// indices.
		barre[1] = (ImageView)findViewById(R.id.imageBarre1);
		barre[3] = (ImageView)findViewById(R.id.imageBarre2);
		barre[5] = (ImageView)findViewById(R.id.imageBarre3);
		barre[7] = (ImageView)findViewById(R.id.imageBarre4);
		barre[9] = (ImageView)findViewById(R.id.imageBarre5);
		barre[11] = (ImageView)findViewById(R.id.imageBarre6);
		barre[13] = (ImageView)findViewById(R.id.imageBarre7);
		barre[15] = (ImageView)findViewById(R.id.imageBarre8);
		barre[17] = (ImageView)findViewById(R.id.imageBarre9);
		barre[19] = (ImageView)findViewById(R.id.imageBarre10);
		barre[21] = (ImageView)findViewById(R.id.imageBarre11);
		barre[23] = (ImageView)findViewById(R.id.imageBarre12);
		barre[25] = (ImageView)findViewById(R.id.imageBarre13);
		barre[27] = (ImageView)findViewById(R.id.imageBarre14);
		barre[29] = (ImageView)findViewById(R.id.imageBarre15);
		
		// Each price text gets the same font. Index k holds textPrix(k+1).
		prix[0] = (TextView)findViewById(R.id.textPrix1);
		prix[0].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		prix[1] = (TextView)findViewById(R.id.textPrix2);
		prix[1].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		prix[2] = (TextView)findViewById(R.id.textPrix3);
		prix[2].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		prix[3] = (TextView)findViewById(R.id.textPrix4);
		prix[3].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		prix[4] = (TextView)findViewById(R.id.textPrix5);
		prix[4].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		prix[5] = (TextView)findViewById(R.id.textPrix6);
		prix[5].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		prix[6] = (TextView)findViewById(R.id.textPrix7);
		prix[6].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		prix[7] = (TextView)findViewById(R.id.textPrix8);
		prix[7].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		prix[8] = (TextView)findViewById(R.id.textPrix9);
		prix[8].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		prix[9] = (TextView)findViewById(R.id.textPrix10);
		prix[9].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		prix[10] = (TextView)findViewById(R.id.textPrix11);
		prix[10].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		prix[11] = (TextView)findViewById(R.id.textPrix12);
		prix[11].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		prix[12] = (TextView)findViewById(R.id.textPrix13);
		prix[12].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		prix[13] = (TextView)findViewById(R.id.textPrix14);
		prix[13].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		prix[14] = (TextView)findViewById(R.id.textPrix15);
		prix[14].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		prix[15] = (TextView)findViewById(R.id.textPrix16);
		prix[15].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		prix[16] = (TextView)findViewById(R.id.textPrix17);
		prix[16].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		prix[17] = (TextView)findViewById(R.id.textPrix18);
		prix[17].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		prix[18] = (TextView)findViewById(R.id.textPrix19);
		prix[18].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		prix[19] = (TextView)findViewById(R.id.textPrix20);
		prix[19].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		prix[20] = (TextView)findViewById(R.id.textPrix21);
		prix[20].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		prix[21] = (TextView)findViewById(R.id.textPrix22);
		prix[21].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		prix[22] = (TextView)findViewById(R.id.textPrix23);
		prix[22].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		prix[23] = (TextView)findViewById(R.id.textPrix24);
		prix[23].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		prix[24] = (TextView)findViewById(R.id.textPrix25);
		prix[24].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		prix[25] = (TextView)findViewById(R.id.textPrix26);
		prix[25].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		prix[26] = (TextView)findViewById(R.id.textPrix27);
		prix[26].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		prix[27] = (TextView)findViewById(R.id.textPrix28);
		prix[27].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		prix[28] = (TextView)findViewById(R.id.textPrix29);
		prix[28].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		prix[29] = (TextView)findViewById(R.id.textPrix30);
		prix[29].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		// Level labels come in pairs: textNivN goes to index 2N-2 and textNivNbis to index 2N-1.
		// For example, textNiv5 goes to 8 and textNiv5bis to 9, the pair that determinerSiBloque
		// unlocks at level 5. No labels exist for indices 0 and 1.
		niv[2] = (TextView)findViewById(R.id.textNiv2);
		niv[2].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		niv[3] = (TextView)findViewById(R.id.textNiv2bis);
		niv[3].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		niv[4] = (TextView)findViewById(R.id.textNiv3);
		niv[4].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		niv[5] = (TextView)findViewById(R.id.textNiv3bis);
		niv[5].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		niv[6] = (TextView)findViewById(R.id.textNiv4);
		niv[6].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		niv[7] = (TextView)findViewById(R.id.textNiv4bis);
		niv[7].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		niv[8] = (TextView)findViewById(R.id.textNiv5);
		niv[8].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		niv[9] = (TextView)findViewById(R.id.textNiv5bis);
		niv[9].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		niv[10] = (TextView)findViewById(R.id.textNiv6);
		niv[10].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		niv[11] = (TextView)findViewById(R.id.textNiv6bis);
		niv[11].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		niv[12] = (TextView)findViewById(R.id.textNiv7);
		niv[12].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		niv[13] = (TextView)findViewById(R.id.textNiv7bis);
		niv[13].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		niv[14] = (TextView)findViewById(R.id.textNiv8);
		niv[14].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		niv[15] = (TextView)findViewById(R.id.textNiv8bis);
		niv[15].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		niv[16] = (TextView)findViewById(R.id.textNiv9);
		niv[16].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		niv[17] = (TextView)findViewById(R.id.textNiv9bis);
		niv[17].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		niv[18] = (TextView)findViewById(R.id.textNiv10);
		niv[18].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		niv[19] = (TextView)findViewById(R.id.textNiv10bis);
		niv[19].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		niv[20] = (TextView)findViewById(R.id.textNiv11);
		niv[20].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		niv[21] = (TextView)findViewById(R.id.textNiv11bis);
		niv[21].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		niv[22] = (TextView)findViewById(R.id.textNiv12);
		niv[22].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		niv[23] = (TextView)findViewById(R.id.textNiv12bis);
		niv[23].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		niv[24] = (TextView)findViewById(R.id.textNiv13);
		niv[24].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		niv[25] = (TextView)findViewById(R.id.textNiv13bis);
		niv[25].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		niv[26] = (TextView)findViewById(R.id.textNiv14);
		niv[26].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		niv[27] = (TextView)findViewById(R.id.textNiv14bis);
		niv[27].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		niv[28] = (TextView)findViewById(R.id.textNiv15);
		niv[28].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		niv[29] = (TextView)findViewById(R.id.textNiv15bis);
		niv[29].setTypeface(Typeface.createFromAsset(getAssets(),"pop_warner.ttf"));
		
		// Bricks come in groups of five: imageBrique(5m+1) to imageBrique(5m+5) go to
		// brique[(2m+1)*10] to brique[(2m+1)*10+4]. For example, with m = 3, imageBrique16 to
		// imageBrique20 land at 70 to 74, the bricks of item index 7. This overwrites slot 10,
		// which onCreate had pre-filled with the same first brick view.
		brique[10]= (ImageView)findViewById(R.id.imageBrique1InItems);
        brique[11]= (ImageView)findViewById(R.id.imageBrique2InItems);
        brique[12]= (ImageView)findViewById(R.id.imageBrique3InItems);
        brique[13]= (ImageView)findViewById(R.id.imageBrique4InItems);
        brique[14]= (ImageView)findViewById(R.id.imageBrique5InItems);
        
        brique[30]= (ImageView)findViewById(R.id.imageBrique6InItems);
        brique[31]= (ImageView)findViewById(R.id.imageBrique7InItems);
        brique[32]= (ImageView)findViewById(R.id.imageBrique8InItems);
        brique[33]= (ImageView)findViewById(R.id.imageBrique9InItems);
        brique[34]= (ImageView)findViewById(R.id.imageBrique10InItems);
        
        brique[50]= (ImageView)findViewById(R.id.imageBrique11InItems);
        brique[51]= (ImageView)findViewById(R.id.imageBrique12InItems);
        brique[52]= (ImageView)findViewById(R.id.imageBrique13InItems);
        brique[53]= (ImageView)findViewById(R.id.imageBrique14InItems);
        brique[54]= (ImageView)findViewById(R.id.imageBrique15InItems);
        
        brique[70]= (ImageView)findViewById(R.id.imageBrique16InItems);
        brique[71]= (ImageView)findViewById(R.id.imageBrique17InItems);
        brique[72]= (ImageView)findViewById(R.id.imageBrique18InItems);
        brique[73]= (ImageView)findViewById(R.id.imageBrique19InItems);
        brique[74]= (ImageView)findViewById(R.id.imageBrique20InItems);
        
        brique[90]= (ImageView)findViewById(R.id.imageBrique21InItems);
        brique[91]= (ImageView)findViewById(R.id.imageBrique22InItems);
        brique[92]= (ImageView)findViewById(R.id.imageBrique23InItems);
        brique[93]= (ImageView)findViewById(R.id.imageBrique24InItems);
        brique[94]= (ImageView)findViewById(R.id.imageBrique25InItems);
        
        brique[110]= (ImageView)findViewById(R.id.imageBrique26InItems);
        brique[111]= (ImageView)findViewById(R.id.imageBrique27InItems);
        brique[112]= (ImageView)findViewById(R.id.imageBrique28InItems);
        brique[113]= (ImageView)findViewById(R.id.imageBrique29InItems);
        brique[114]= (ImageView)findViewById(R.id.imageBrique30InItems);
        
        brique[130]= (ImageView)findViewById(R.id.imageBrique31InItems);
        brique[131]= (ImageView)findViewById(R.id.imageBrique32InItems);
        brique[132]= (ImageView)findViewById(R.id.imageBrique33InItems);
        brique[133]= (ImageView)findViewById(R.id.imageBrique34InItems);
        brique[134]= (ImageView)findViewById(R.id.imageBrique35InItems);
        
        brique[150]= (ImageView)findViewById(R.id.imageBrique36InItems);
        brique[151]= (ImageView)findViewById(R.id.imageBrique37InItems);
        brique[152]= (ImageView)findViewById(R.id.imageBrique38InItems);
        brique[153]= (ImageView)findViewById(R.id.imageBrique39InItems);
        brique[154]= (ImageView)findViewById(R.id.imageBrique40InItems);
        
        brique[170]= (ImageView)findViewById(R.id.imageBrique41InItems);
        brique[171]= (ImageView)findViewById(R.id.imageBrique42InItems);
        brique[172]= (ImageView)findViewById(R.id.imageBrique43InItems);
        brique[173]= (ImageView)findViewById(R.id.imageBrique44InItems);
        brique[174]= (ImageView)findViewById(R.id.imageBrique45InItems);
        
        brique[190]= (ImageView)findViewById(R.id.imageBrique46InItems);
        brique[191]= (ImageView)findViewById(R.id.imageBrique47InItems);
        brique[192]= (ImageView)findViewById(R.id.imageBrique48InItems);
        brique[193]= (ImageView)findViewById(R.id.imageBrique49InItems);
        brique[194]= (ImageView)findViewById(R.id.imageBrique50InItems);
        
        brique[210]= (ImageView)findViewById(R.id.imageBrique51InItems);
        brique[211]= (ImageView)findViewById(R.id.imageBrique52InItems);
        brique[212]= (ImageView)findViewById(R.id.imageBrique53InItems);
        brique[213]= (ImageView)findViewById(R.id.imageBrique54InItems);
        brique[214]= (ImageView)findViewById(R.id.imageBrique55InItems);
        
        brique[230]= (ImageView)findViewById(R.id.imageBrique56InItems);
        brique[231]= (ImageView)findViewById(R.id.imageBrique57InItems);
        brique[232]= (ImageView)findViewById(R.id.imageBrique58InItems);
        brique[233]= (ImageView)findViewById(R.id.imageBrique59InItems);
        brique[234]= (ImageView)findViewById(R.id.imageBrique60InItems);
        
        brique[250]= (ImageView)findViewById(R.id.imageBrique61InItems);
        brique[251]= (ImageView)findViewById(R.id.imageBrique62InItems);
        brique[252]= (ImageView)findViewById(R.id.imageBrique63InItems);
        brique[253]= (ImageView)findViewById(R.id.imageBrique64InItems);
        brique[254]= (ImageView)findViewById(R.id.imageBrique65InItems);
        
        brique[270]= (ImageView)findViewById(R.id.imageBrique66InItems);
        brique[271]= (ImageView)findViewById(R.id.imageBrique67InItems);
        brique[272]= (ImageView)findViewById(R.id.imageBrique68InItems);
        brique[273]= (ImageView)findViewById(R.id.imageBrique69InItems);
        brique[274]= (ImageView)findViewById(R.id.imageBrique70InItems);
        
        brique[290]= (ImageView)findViewById(R.id.imageBrique71InItems);
        brique[291]= (ImageView)findViewById(R.id.imageBrique72InItems);
        brique[292]= (ImageView)findViewById(R.id.imageBrique73InItems);
        brique[293]= (ImageView)findViewById(R.id.imageBrique74InItems);
        brique[294]= (ImageView)findViewById(R.id.imageBrique75InItems);
		
	}
	
	//Débloque les items selon le niveau atteint et mémorise le niveau de chaque item
	public void determinerSiBloque()
	{
		// Unlocks items in pairs: once level is at least k, indices 2k-2 and 2k-1 are unlocked and
		// given levelDeItem k. For example, at level 3 indices 0 to 5 are unlocked with levels 1,
		// 1, 2, 2, 3 and 3, and indices 6 to 29 stay locked with levelDeItem 0. Because the tests
		// are cumulative and never lock an item again, calling this twice gives the same result.
		if(level>=1)
		{
			itemBloque[0]=false;
			itemBloque[1]=false;
			levelDeItem[0]=1;
			levelDeItem[1]=1;
		}
		if(level>=2)
		{
			itemBloque[2]=false;
			itemBloque[3]=false;
			levelDeItem[2]=2;
			levelDeItem[3]=2;
		}
		if(level>=3)
		{
			itemBloque[4]=false;
			itemBloque[5]=false;
			levelDeItem[4]=3;
			levelDeItem[5]=3;
		}
		if(level>=4)
		{
			itemBloque[6]=false;
			itemBloque[7]=false;
			levelDeItem[6]=4;
			levelDeItem[7]=4;
		}
		if(level>=5)
		{
			itemBloque[8]=false;
			itemBloque[9]=false;
			levelDeItem[8]=5;
			levelDeItem[9]=5;
		}
		if(level>=6)
		{
			itemBloque[10]=false;
			itemBloque[11]=false;
			levelDeItem[10]=6;
			levelDeItem[11]=6;
		}
		if(level>=7)
		{
			itemBloque[12]=false;
			itemBloque[13]=false;
			levelDeItem[12]=7;
			levelDeItem[13]=7;
		}
		if(level>=8)
		{
			itemBloque[14]=false;
			itemBloque[15]=false;
			levelDeItem[14]=8;
			levelDeItem[15]=8;
		}
		if(level>=9)
		{
			itemBloque[16]=false;
			itemBloque[17]=false;
			levelDeItem[16]=9;
			levelDeItem[17]=9;
		}
		if(level>=10)
		{
			itemBloque[18]=false;
			itemBloque[19]=false;
			levelDeItem[18]=10;
			levelDeItem[19]=10;
		}
		if(level>=11)
		{
			itemBloque[20]=false;
			itemBloque[21]=false;
			levelDeItem[20]=11;
			levelDeItem[21]=11;
		}
		if(level>=12)
		{
			itemBloque[22]=false;
			itemBloque[23]=false;
			levelDeItem[22]=12;
			levelDeItem[23]=12;
		}
		if(level>=13)
		{
			itemBloque[24]=false;
			itemBloque[25]=false;
			levelDeItem[24]=13;
			levelDeItem[25]=13;
		}
		if(level>=14)
		{
			itemBloque[26]=false;
			itemBloque[27]=false;
			levelDeItem[26]=14;
			levelDeItem[27]=14;
		}
		if(level>=15)
		{
			// Level 15 or any higher value unlocks all thirty items.
			itemBloque[28]=false;
			itemBloque[29]=false;
			levelDeItem[28]=15;
			levelDeItem[29]=15;
		}
	}
	
	/**
	 * Loads every persisted value this screen shows into the fields. It is called from onCreate
	 * and again from onResume, so the screen picks up changes saved by other screens. It does not
	 * recompute itemBloque.
	 */
	public void initialiserVariables()
	{
		try 
		{
			// Builds a context for this app's own package with no flags. If the package name can't
			// be found, the catch below leaves every field as it was.
			con = createPackageContext("com.dorrinex.paflechienrugby", 0);
			
			// MODE_PRIVATE opens the file private to this app. The same file name has to be used
			// wherever these values are written.
			prefs = con.getSharedPreferences("ListeVariables", Context.MODE_PRIVATE);
			
			// Keys are 1-based: "itemAchete1" fills index 0, and "itemAchete30" fills index 29. A
			// missing key reads as not bought.
			itemAchete[0]=prefs.getBoolean("itemAchete1", false);
			itemAchete[1]=prefs.getBoolean("itemAchete2", false);
			itemAchete[2]=prefs.getBoolean("itemAchete3", false);
			itemAchete[3]=prefs.getBoolean("itemAchete4", false);
			itemAchete[4]=prefs.getBoolean("itemAchete5", false);
			itemAchete[5]=prefs.getBoolean("itemAchete6", false);
			itemAchete[6]=prefs.getBoolean("itemAchete7", false);
			itemAchete[7]=prefs.getBoolean("itemAchete8", false);
			itemAchete[8]=prefs.getBoolean("itemAchete9", false);
			itemAchete[9]=prefs.getBoolean("itemAchete10", false);
			itemAchete[10]=prefs.getBoolean("itemAchete11", false);
			itemAchete[11]=prefs.getBoolean("itemAchete12", false);
			itemAchete[12]=prefs.getBoolean("itemAchete13", false);
			itemAchete[13]=prefs.getBoolean("itemAchete14", false);
			itemAchete[14]=prefs.getBoolean("itemAchete15", false);
			itemAchete[15]=prefs.getBoolean("itemAchete16", false);
			itemAchete[16]=prefs.getBoolean("itemAchete17", false);
			itemAchete[17]=prefs.getBoolean("itemAchete18", false);
			itemAchete[18]=prefs.getBoolean("itemAchete19", false);
			itemAchete[19]=prefs.getBoolean("itemAchete20", false);
			itemAchete[20]=prefs.getBoolean("itemAchete21", false);
			itemAchete[21]=prefs.getBoolean("itemAchete22", false);
			itemAchete[22]=prefs.getBoolean("itemAchete23", false);
			itemAchete[23]=prefs.getBoolean("itemAchete24", false);
			itemAchete[24]=prefs.getBoolean("itemAchete25", false);
			itemAchete[25]=prefs.getBoolean("itemAchete26", false);
			itemAchete[26]=prefs.getBoolean("itemAchete27", false);
			itemAchete[27]=prefs.getBoolean("itemAchete28", false);
			itemAchete[28]=prefs.getBoolean("itemAchete29", false);
			itemAchete[29]=prefs.getBoolean("itemAchete30", false);
			
			// A missing state key reads as 1, so an item never touched elsewhere shows the "new"
			// badge once it is unlocked.
			etatItem[0]=prefs.getInt("etatItem1", 1);
			etatItem[1]=prefs.getInt("etatItem2", 1);
			etatItem[2]=prefs.getInt("etatItem3", 1);
			etatItem[3]=prefs.getInt("etatItem4", 1);
			etatItem[4]=prefs.getInt("etatItem5", 1);
			etatItem[5]=prefs.getInt("etatItem6", 1);
			etatItem[6]=prefs.getInt("etatItem7", 1);
			etatItem[7]=prefs.getInt("etatItem8", 1);
			etatItem[8]=prefs.getInt("etatItem9", 1);
			etatItem[9]=prefs.getInt("etatItem10", 1);
			etatItem[10]=prefs.getInt("etatItem11", 1);
			etatItem[11]=prefs.getInt("etatItem12", 1);
			etatItem[12]=prefs.getInt("etatItem13", 1);
			etatItem[13]=prefs.getInt("etatItem14", 1);
			etatItem[14]=prefs.getInt("etatItem15", 1);
			etatItem[15]=prefs.getInt("etatItem16", 1);
			etatItem[16]=prefs.getInt("etatItem17", 1);
			etatItem[17]=prefs.getInt("etatItem18", 1);
			etatItem[18]=prefs.getInt("etatItem19", 1);
			etatItem[19]=prefs.getInt("etatItem20", 1);
			etatItem[20]=prefs.getInt("etatItem21", 1);
			etatItem[21]=prefs.getInt("etatItem22", 1);
			etatItem[22]=prefs.getInt("etatItem23", 1);
			etatItem[23]=prefs.getInt("etatItem24", 1);
			etatItem[24]=prefs.getInt("etatItem25", 1);
			etatItem[25]=prefs.getInt("etatItem26", 1);
			etatItem[26]=prefs.getInt("etatItem27", 1);
			etatItem[27]=prefs.getInt("etatItem28", 1);
			etatItem[28]=prefs.getInt("etatItem29", 1);
			etatItem[29]=prefs.getInt("etatItem30", 1);
			
			// Only even-numbered keys are read, matching the odd indices that have a bar. For
			// example, "ameliorationItem8" fills index 7, and a missing key gives 0 bricks.
			nivAmelioration[1]=prefs.getInt("ameliorationItem2", 0);
			nivAmelioration[3]=prefs.getInt("ameliorationItem4", 0);
			nivAmelioration[5]=prefs.getInt("ameliorationItem6", 0);
			nivAmelioration[7]=prefs.getInt("ameliorationItem8", 0);
			nivAmelioration[9]=prefs.getInt("ameliorationItem10", 0);
			nivAmelioration[11]=prefs.getInt("ameliorationItem12", 0);
			nivAmelioration[13]=prefs.getInt("ameliorationItem14", 0);
			nivAmelioration[15]=prefs.getInt("ameliorationItem16", 0);
			nivAmelioration[17]=prefs.getInt("ameliorationItem18", 0);
			nivAmelioration[19]=prefs.getInt("ameliorationItem20", 0);
			nivAmelioration[21]=prefs.getInt("ameliorationItem22", 0);
			nivAmelioration[23]=prefs.getInt("ameliorationItem24", 0);
			nivAmelioration[25]=prefs.getInt("ameliorationItem26", 0);
			nivAmelioration[27]=prefs.getInt("ameliorationItem28", 0);
			nivAmelioration[29]=prefs.getInt("ameliorationItem30", 0);
			
			// Default 1 means a fresh install unlocks items 1 and 2 on first display.
			level=prefs.getInt("level",1);
			
			cred=prefs.getInt("credits",0);
			
			nbItems=prefs.getInt("nbItems", 0);
				
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			// On failure only the stack trace is printed. On the first call this leaves bought
			// flags false, states 0 (so no badge or check mark), and level, credits and count at
			// 0.
			e.printStackTrace();
		}
	}
	
	//Active les composants graphiques qui sont à activer suivant l'état
	public void miseAJourEcran()
	{
		((TextView)findViewById(R.id.textCreditsInItems)).setText(""+cred);
		// Redraws the whole grid from the current fields. It only switches views on or off and
		// never creates or reorders them. Credits and item count are written as plain decimal
		// text.
		textNbItems.setText(""+nbItems);
		
		
		
		// Switches off all 300 brick slots first, so that only the count given by nivAmelioration
		// shows afterwards. Many slots point at the same first brick view, which is later switched
		// on again if item 1 has upgrades.
		for(int k=0;k<300;k++)
		{
			brique[k].setVisibility(10);
		}
		
		for(int i=0;i<30;i++)
		{
    		
    		// Items 0 and 1 take their own branch, which never consults itemBloque. Their lock
    		// image is switched off whether or not they are bought.
    		if(i==0 || i==1)
    		{
    			
    			if(itemAchete[i]==true)
    			{
    				// Item 0 has no bar or bricks, so buying it only switches off its lock, price
    				// and coin.
    				if(i==0)
    				{
    					lock[i].setVisibility(10);
    					prix[i].setVisibility(10);
    					piece[i].setVisibility(10);
    				}
    				else
    				{
    					lock[i].setVisibility(10);
    					prix[i].setVisibility(10);
    					piece[i].setVisibility(10);
    					barre[i].setVisibility(View.VISIBLE);
    					// The upgrade level picks how many consecutive bricks to show. For
    					// example, with item 1 at level 3, brique[10], [11] and [12] (imageBrique1
    					// to 3) become visible. A level of 0 or above 5 shows none.
    					if(nivAmelioration[i]==1)
    					{
    						brique[i*10].setVisibility(View.VISIBLE);
    					}
    					else if(nivAmelioration[i]==2)
    					{
    						brique[i*10].setVisibility(View.VISIBLE);
    						brique[i*10+1].setVisibility(View.VISIBLE);
    					}
    					else if(nivAmelioration[i]==3)
    					{
    						brique[i*10].setVisibility(View.VISIBLE);
    						brique[i*10+1].setVisibility(View.VISIBLE);
    						brique[i*10+2].setVisibility(View.VISIBLE);
    					}
    					else if(nivAmelioration[i]==4)
    					{
    						brique[i*10].setVisibility(View.VISIBLE);
    						brique[i*10+1].setVisibility(View.VISIBLE);
    						brique[i*10+2].setVisibility(View.VISIBLE);
    						brique[i*10+3].setVisibility(View.VISIBLE);
    					}
    					else if(nivAmelioration[i]==5)
    					{
    						brique[i*10].setVisibility(View.VISIBLE);
    						brique[i*10+1].setVisibility(View.VISIBLE);
    						brique[i*10+2].setVisibility(View.VISIBLE);
    						brique[i*10+3].setVisibility(View.VISIBLE);
    						brique[i*10+4].setVisibility(View.VISIBLE);
    					}
    				}
    			}
    			else
    			{
    				// For items 0 and 1 when not bought, only the lock is switched off, plus item
    				// 1's bar. The price and coin stay as the layout set them.
    				lock[i].setVisibility(10);
					if(i==1)
					{
						barre[i].setVisibility(10);
					}
    			}
    		}
    		else
    		{
    			// For locked items, the price and coin are switched off, plus the bar on odd
    			// indices. The lock image is left as the layout set it.
    			if(itemBloque[i]==true)
    			{
    				piece[i].setVisibility(10);
            		prix[i].setVisibility(10);
    				// Only odd indices have a bar view, so this parity test avoids the null even
    				// slots of barre.
    				if(i%2!=0)
    				{
            			barre[i].setVisibility(10);
            		}
    			}
    			else
    			{
    				// For a bought, unlocked item, the lock, price, coin and level label are
    				// switched off. Odd items then show their bar and bricks.
    				if(itemAchete[i]==true)
            		{
    					lock[i].setVisibility(10);
    					prix[i].setVisibility(10);
    					piece[i].setVisibility(10);
    					niv[i].setVisibility(10);
    					if(i%2!=0)
    					{
    						barre[i].setVisibility(View.VISIBLE);
    						// Same brick rule as for item 1. For example, at i = 7 with level 2,
    						// brique[70] and brique[71] (imageBrique16 and 17) become visible.
    						if(nivAmelioration[i]==1)
        					{
        						brique[i*10].setVisibility(View.VISIBLE);
        					}
        					else if(nivAmelioration[i]==2)
        					{
        						brique[i*10].setVisibility(View.VISIBLE);
        						brique[i*10+1].setVisibility(View.VISIBLE);
        					}
        					else if(nivAmelioration[i]==3)
        					{
        						brique[i*10].setVisibility(View.VISIBLE);
        						brique[i*10+1].setVisibility(View.VISIBLE);
        						brique[i*10+2].setVisibility(View.VISIBLE);
        					}
        					else if(nivAmelioration[i]==4)
        					{
        						brique[i*10].setVisibility(View.VISIBLE);
        						brique[i*10+1].setVisibility(View.VISIBLE);
        						brique[i*10+2].setVisibility(View.VISIBLE);
        						brique[i*10+3].setVisibility(View.VISIBLE);
        					}
        					else if(nivAmelioration[i]==5)
        					{
        						brique[i*10].setVisibility(View.VISIBLE);
        						brique[i*10+1].setVisibility(View.VISIBLE);
        						brique[i*10+2].setVisibility(View.VISIBLE);
        						brique[i*10+3].setVisibility(View.VISIBLE);
        						brique[i*10+4].setVisibility(View.VISIBLE);
        					}
    					}
            		}
    				else
    				{
    					// For an unlocked but not bought item, the lock and level label are
    					// switched off and the price and coin stay, so the item is shown as
    					// buyable. Odd items also have their bar switched off.
    					lock[i].setVisibility(10);
    					niv[i].setVisibility(10);
    					if(i%2!=0)
    					{
    						barre[i].setVisibility(10);
    					}
    				}
    			}
    		}
    				
    		
    		// This runs for every item after the lock and bought logic. The "new" badge needs
    		// state 1 and an unlocked item, the check mark needs state 2, and the two are never
    		// shown together.
    		if(etatItem[i]==1)
			{
    			if(itemBloque[i]==false)
    			{
    				imgNew[i].setVisibility(View.VISIBLE);
    				coche[i].setVisibility(10);
    			}
    			else
    			{
    				imgNew[i].setVisibility(10);
    				coche[i].setVisibility(10);
    			}
			}
    		else if(etatItem[i]==2)
			{
				imgNew[i].setVisibility(10);
				coche[i].setVisibility(View.VISIBLE);
			}
			else
			{
				imgNew[i].setVisibility(10);
				coche[i].setVisibility(10);
			}
    		
    	}
		
		// When the versionSansCredits string resource is exactly "o", every price, coin and the
		// credits counter and button are switched off. This overrides whatever the loop above set.
		// The views are looked up again by id rather than through the arrays.
		if(getString(R.string.versionSansCredits).equals("o"))
    	{
    		((TextView)findViewById(R.id.textPrix1)).setVisibility(10);
    		((TextView)findViewById(R.id.textPrix2)).setVisibility(10);
    		((TextView)findViewById(R.id.textPrix3)).setVisibility(10);
    		((TextView)findViewById(R.id.textPrix4)).setVisibility(10);
    		((TextView)findViewById(R.id.textPrix5)).setVisibility(10);
    		((TextView)findViewById(R.id.textPrix6)).setVisibility(10);
    		((TextView)findViewById(R.id.textPrix7)).setVisibility(10);
    		((TextView)findViewById(R.id.textPrix8)).setVisibility(10);
    		((TextView)findViewById(R.id.textPrix9)).setVisibility(10);
    		((TextView)findViewById(R.id.textPrix10)).setVisibility(10);
    		((TextView)findViewById(R.id.textPrix11)).setVisibility(10);
    		((TextView)findViewById(R.id.textPrix12)).setVisibility(10);
    		((TextView)findViewById(R.id.textPrix13)).setVisibility(10);
    		((TextView)findViewById(R.id.textPrix14)).setVisibility(10);
    		((TextView)findViewById(R.id.textPrix15)).setVisibility(10);
    		((TextView)findViewById(R.id.textPrix16)).setVisibility(10);
    		((TextView)findViewById(R.id.textPrix17)).setVisibility(10);
    		((TextView)findViewById(R.id.textPrix18)).setVisibility(10);
    		((TextView)findViewById(R.id.textPrix19)).setVisibility(10);
    		((TextView)findViewById(R.id.textPrix20)).setVisibility(10);
    		((TextView)findViewById(R.id.textPrix21)).setVisibility(10);
    		((TextView)findViewById(R.id.textPrix22)).setVisibility(10);
    		((TextView)findViewById(R.id.textPrix23)).setVisibility(10);
    		((TextView)findViewById(R.id.textPrix24)).setVisibility(10);
    		((TextView)findViewById(R.id.textPrix25)).setVisibility(10);
    		((TextView)findViewById(R.id.textPrix26)).setVisibility(10);
    		((TextView)findViewById(R.id.textPrix27)).setVisibility(10);
    		((TextView)findViewById(R.id.textPrix28)).setVisibility(10);
    		((TextView)findViewById(R.id.textPrix29)).setVisibility(10);
    		((TextView)findViewById(R.id.textPrix30)).setVisibility(10);
    		
    		((ImageView)findViewById(R.id.imagePiece1)).setVisibility(10);
    		((ImageView)findViewById(R.id.imagePiece2)).setVisibility(10);
    		((ImageView)findViewById(R.id.imagePiece3)).setVisibility(10);
    		((ImageView)findViewById(R.id.imagePiece4)).setVisibility(10);
    		((ImageView)findViewById(R.id.imagePiece5)).setVisibility(10);
    		((ImageView)findViewById(R.id.imagePiece6)).setVisibility(10);
    		((ImageView)findViewById(R.id.imagePiece7)).setVisibility(10);
    		((ImageView)findViewById(R.id.imagePiece8)).setVisibility(10);
    		((ImageView)findViewById(R.id.imagePiece9)).setVisibility(10);
    		((ImageView)findViewById(R.id.imagePiece10)).setVisibility(10);
    		((ImageView)findViewById(R.id.imagePiece11)).setVisibility(10);
    		((ImageView)findViewById(R.id.imagePiece12)).setVisibility(10);
    		((ImageView)findViewById(R.id.imagePiece13)).setVisibility(10);
    		((ImageView)findViewById(R.id.imagePiece14)).setVisibility(10);
    		((ImageView)findViewById(R.id.imagePiece15)).setVisibility(10);
    		((ImageView)findViewById(R.id.imagePiece16)).setVisibility(10);
    		((ImageView)findViewById(R.id.imagePiece17)).setVisibility(10);
    		((ImageView)findViewById(R.id.imagePiece18)).setVisibility(10);
    		((ImageView)findViewById(R.id.imagePiece19)).setVisibility(10);
    		((ImageView)findViewById(R.id.imagePiece20)).setVisibility(10);
    		((ImageView)findViewById(R.id.imagePiece21)).setVisibility(10);
    		((ImageView)findViewById(R.id.imagePiece22)).setVisibility(10);
    		((ImageView)findViewById(R.id.imagePiece23)).setVisibility(10);
    		((ImageView)findViewById(R.id.imagePiece24)).setVisibility(10);
    		((ImageView)findViewById(R.id.imagePiece25)).setVisibility(10);
    		((ImageView)findViewById(R.id.imagePiece26)).setVisibility(10);
    		((ImageView)findViewById(R.id.imagePiece27)).setVisibility(10);
    		((ImageView)findViewById(R.id.imagePiece28)).setVisibility(10);
    		((ImageView)findViewById(R.id.imagePiece29)).setVisibility(10);
    		((ImageView)findViewById(R.id.imagePiece30)).setVisibility(10);
    		((ImageView)findViewById(R.id.imageCreditsInItems)).setVisibility(10);
    		((TextView)findViewById(R.id.textCreditsInItems)).setVisibility(10);
    	}
	}
	
	/**
	 * Any key, not only back, closes the screen and reports the event as handled, so no key press
	 * reaches the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
        finish();
        return true;
    }
	
	//Lance l'écran Item
	public void startEcranItem()
	{
		// Passes the 1-based item number as an int extra named "numItem". EcranItem has to read it
		// under the same name and type.
		intent = new Intent(this, EcranItem.class);
		intent.putExtra("numItem",numItem );
		startActivity(intent);
	}
	
	public void startEcranCredits()
	{
		// Opens the credits screen with no extras. Because onPause calls finish(), this screen
		// closes once the new one takes over.
		intent = new Intent(this, EcranCredits.class);
		startActivity(intent);
	}
	
	/**
	 * Reloads preferences and redraws whenever the screen comes to the front. It does not call
	 * determinerSiBloque, so unlocks still reflect the level read in onCreate.
	 */
	@Override
    protected void onResume() 
	{
        super.onResume();
		initialiserVariables();
		miseAJourEcran();
        
    }
	
	/**
	 * Starts the Flurry analytics session, choosing one of two session keys by the same
	 * versionSansCredits resource used to hide prices. Each start is paired with onEndSession in
	 * onStop.
	 */
	@Override
	protected void onStart() 
    { 
            super.onStart();
            if(getString(R.string.versionSansCredits).equals("o"))
        	{
            	FlurryAgent.onStartSession(this, "FLURRY_API_KEY_SANS_CREDITS");
        	}
            else
            {
                FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
            }
    }

    //Fin de la session de statistiques
    @Override
    protected void onStop() 
    { 
            // Ends the Flurry session started in onStart.
            super.onStop();
            FlurryAgent.onEndSession(this);
    }
    
    /**
     * Finishes the activity whenever it is paused, including when it opens EcranItem or
     * EcranCredits. Returning therefore goes back to whatever screen launched this one, and the
     * next visit builds this screen again from onCreate.
     */
    @Override
    protected void onPause() 
    {
    	
      	super.onPause();
      	finish();
        
    }
}
