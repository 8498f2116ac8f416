/*
 * Shows one shop item of the game and lets the player buy it, equip or unequip it and raise its
 * upgrade level, all backed by the SharedPreferences file "ListeVariables". onCreate picks a
 * layout from the exact screen size, reads the item number from the Intent, loads saved state
 * through initialiserVariables, binds widgets in initialiserView, then draws them with
 * miseAJourEcran and miseAJourDescription. Each button handler writes credits, purchase flags,
 * equipped slots and levels to the preferences, then reruns those three methods so that fields and
 * screen match what was saved. Odd item numbers have a single level and go to the typeEquipMaillot
 * slot. Even numbers go to the other slots and can be upgraded from level 1 to 5.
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

/**
 * One instance handles a single item number for its whole life: numItem is set once in onCreate,
 * and onPause finishes the activity, so showing another item takes a new launch with its own
 * Intent.
 */
public class EcranItem extends Activity 
{
	/**
	 * Shared by both navigation helpers; it only holds the last Intent built and is not read back
	 * anywhere in this class.
	 */
	public Intent intent; 
	/**
	 * Opened again on every initialiserVariables call, so it stays null until the first call made
	 * from onCreate; every listener and definirTypeItem rely on that call having run.
	 */
	public SharedPreferences prefs;
	/**
	 * In-memory copy of the saved "credits" value. Purchases and upgrades subtract from it and
	 * write it back at once. The free build skips the balance check, so the value written back may
	 * go below zero.
	 */
	public int cred;
	/**
	 * boutonCredits and boutonRetour are looked up in onCreate and all the other views in
	 * initialiserView, which must run before any listener is attached to them.
	 */
	public ImageView boutonCredits,boutonRetour,boutonEquiper,boutonAmeliorer, boutonObtenir, fondItem1, fondItem2,
	brique1,brique2,brique3,brique4,brique5,imagePieceAmeliorer,imagePieceObtenir,pafSprite;
	/**
	 * Loaded from the "nbItems" key. The purchase handler increments the saved key rather than
	 * this field, and the field catches up on the next initialiserVariables call.
	 */
	public int nbItems; 				//nombre d'items achetés
	/**
	 * 1-based, valid range 1 to 30: array accesses use numItem-1 while preference keys use the
	 * number itself, e.g. item 4 reads itemAchete[3] and writes "itemAchete4".
	 */
	public int numItem = 0;			//numéro de l'item affiché (à partir de 1)
	/**
	 * Indexed by numItem-1. Only odd indices, meaning even item numbers 2 to 30, are loaded from
	 * "ameliorationItem" keys; 0 means not bought, and 1 to 5 are levels, with 5 the last one the
	 * upgrade handler reaches.
	 */
	public int nivAmelioration[];		//Niveau d'amélioration de chaque item.
	/**
	 * Indexed by numItem-1 and mirrored from the "itemAcheteN" keys; the Obtenir handler only acts
	 * while the entry for the current item is false.
	 */
	public boolean itemAchete[];  		//état acheté de chaque item.
	/**
	 * titre and textItem1 to textItem3 are filled per item by miseAJourDescription. The text of
	 * textEquiper also serves as the equipped flag that the Equiper handler reads.
	 */
	public TextView textEquiper,textItem1,textItem2,textItem3,textAmeliorer,textPrixAmelioration,textPrixObtenir,
			textNbItems,titre,textObtenir; // TextView pour les descriptions/infos en dessous de l'image du paf.
	/**
	 * Amount compared and charged by the Obtenir handler. miseAJourDescription overwrites it for
	 * items 2 to 30, so the initial 25 only stays in force for item 1, which has no branch there.
	 */
	public int prixObtenir=25;  	//prix pour obtenir l'item affiché
	/**
	 * Cost of the next level. miseAJourDescription sets it only for even items at levels 1 to 4,
	 * so for odd items or at level 5 it keeps its earlier value, 0 on a freshly opened screen.
	 */
	public int prixAmelioration = 0; 	//prix pour améliorer l'item affiché
	/**
	 * Replaced together with prefs on each initialiserVariables call. Puts are batched and only
	 * persisted by the commit calls placed after each group of writes.
	 */
	public SharedPreferences.Editor editor;	//Pour enregistrer les modifications sur la sharedPref
	// Variables à remettre en mémoire sur sharedPref
	public int typeEquipTete; //C'est l'item qu'on a sur la tete
	/**
	 * Each typeEquip field holds the item number equipped in that slot, or 0 when empty, which is
	 * also the default for a missing key. Every odd item lands in this slot through the last
	 * branch of definirTypeItem.
	 */
	public int typeEquipMaillot; //C'est l'item qu'on a sur le maillot
	/**
	 * Fed by items 8, 18 and 28 in definirTypeItem.
	 */
	public int typeEquipPatte; //C'est l'item qu'on a sur la patte
	/**
	 * Fed by items 6 and 16 in definirTypeItem.
	 */
	public int typeEquipFesse; //C'est l'item qu'on a sur la fesse
	/**
	 * Fed by items 4, 14, 22 and 26 in definirTypeItem.
	 */
	public int typeEquipDos; //C'est l'item qu'on a sur le dos
	/**
	 * Only item 20 is ever written to this slot.
	 */
	public int typeEquipPoule; //C'est l'item Poule équipé
	/**
	 * Only item 10 is ever written to this slot.
	 */
	public int typeEquipNuage; //C'est l'item qu'on a sur le nuage 
	/**
	 * Only item 30 is ever written to this slot.
	 */
	public int typeEquipRugbyman; //C'est l'item qu'on a sur le Rugbyman
	/**
	 * Filled from the "etatItem" keys with 1 as default, so an item whose key was never written
	 * reads as never opened. definirTypeItem reads and writes those keys directly instead of this
	 * array.
	 */
	public int[] etatItem; //tableau contenant l'etat de chaque item. 2 si équipé, 0 sinon, 1 tant que l'écran de l'item n'a pas été ouvert
	/**
	 * Set in onCreate from the versionSansCredits string; when true, both the Obtenir and the
	 * Améliorer handlers skip their balance check.
	 */
	public boolean gratuit = false;		//gratuit si version sans modules payants

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Setup order matters: the arrays are allocated before initialiserVariables fills them,
		// prefs and editor exist only after that call, and initialiserView binds the views before
		// miseAJourEcran, miseAJourDescription and the listeners use them.
		super.onCreate(savedInstanceState);
		
		// Exact comparison with "o"; any other value of the string resource keeps the credit
		// checks and the price widgets.
		if (getString(R.string.versionSansCredits).equals("o")) //Version gratuite ?
			gratuit = true;
		//Gestion de la taille de l'écran

		DisplayMetrics metrics = new DisplayMetrics();
		// The layout is chosen from the exact pixel width and height reported for the default
		// display, not from density buckets.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if ((metrics.widthPixels == 320 || metrics.widthPixels == 400 || metrics.widthPixels == 432) && metrics.heightPixels == 240)
		{
			// 320x240, 400x240 and 432x240 all select the ld layout.
			setContentView(R.layout.ecran_item_ld);
		}
		else if (metrics.widthPixels == 480 && metrics.heightPixels == 320)
		{
			// Only 480x320 selects the md layout.
			setContentView(R.layout.ecran_item_md);
		}
		else if ((metrics.widthPixels == 800 || metrics.widthPixels == 854) && metrics.heightPixels == 480)
		{
			// 800x480 and 854x480 select the hd layout.
			setContentView(R.layout.ecran_item_hd);
		}
		else if (metrics.widthPixels == 960 && metrics.heightPixels == 540)
		{
			// Only 960x540 selects the xhd layout.
			setContentView(R.layout.ecran_item_xhd);
		}
		else
		{
			// Any size not listed above also gets the hd layout; for example 1280x720 falls
			// through to here. Every variant has to declare the same view ids, since the code
			// below looks them up without checking which layout was loaded.
			setContentView(R.layout.ecran_item_hd);
		}

		//Récupère le numItem passé par Intent
		Bundle extras = getIntent().getExtras();
		// When extras are present but lack the "numItem" key, getInt falls back to item 1.
		if(extras != null){
			 numItem = extras.getInt("numItem", 1);
		}
		
		// Thirty slots each, one per item number 1 to 30, all indexed by numItem-1.
		etatItem = new int[30];
		nivAmelioration = new int[30];
		// Even indices are never loaded from preferences afterwards, so they keep the 0 set here.
		for (int i=0;i<30;i++)
		{
			nivAmelioration[i]=0; 
		}
		
		// Filled right after by initialiserVariables; until then every entry is false.
		itemAchete = new boolean[30];

		// Has to come before the next block, since prefs and editor are created inside this call.
		initialiserVariables();
		
		//si l'état de l'item est à 1 (écran de l'item jamais ouvert), on le met à 0
		int item = prefs.getInt("etatItem" + numItem,1);
		// Opening the screen moves an item out of the never-seen state 1. The default 1 also
		// covers a key never written, while an item already seen (0) or equipped (2) is left as it
		// is.
		if (item == 1){
			editor.putInt("etatItem" + numItem, 0);  
			// Committed at once, so the seen state is saved even if the player leaves without
			// touching any button.
			editor.commit();
		}	

		//TextViews en haut
		((TextView) findViewById(R.id.textCreditsInItem)).setText(""+cred);
        ((TextView) findViewById(R.id.textCreditsInItem)).setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));

        ((TextView) findViewById(R.id.textNbItemsInItem)).setText(""+ nbItems);
        ((TextView) findViewById(R.id.textNbItemsInItem)).setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));
        
        ((TextView) findViewById(R.id.textNbItemsMaxInItem)).setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));
        ((TextView) findViewById(R.id.textRetourInItem)).setTypeface(Typeface.createFromAsset(getAssets(), "TOONISH.ttf"));
		
		//Initialisation des composant de l'écran.
		initialiserView();
		// miseAJourEcran decides which controls show from purchase and level state;
		// miseAJourDescription then fills the texts and sets prixObtenir and prixAmelioration,
		// which the handlers below compare against cred.
		miseAJourEcran();
        miseAJourDescription();
		
		//Bouton Credits.
        boutonCredits = (ImageView) findViewById(R.id.imageCreditsInItem);
        // Opens the credits screen; because onPause finishes this activity, leaving for that
        // screen also ends this one.
        boutonCredits.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 startEcranCredits();
             }
        });

		//Bouton retour.
		boutonRetour = (ImageView) findViewById(R.id.imageView4);
		// The back image view: its click swaps the drawable to retour2 and then starts EcranItems.
		boutonRetour.setOnClickListener(new View.OnClickListener() {
		     @Override
		     public void onClick(View v) {
			 	boutonRetour.setImageDrawable(getResources().getDrawable(R.drawable.retour2)); // Change l'image du bouton.
		        startEcranItems();
		     }
		});

		//Bouton Obtenir.
		boutonObtenir.setOnClickListener(new View.OnClickListener() {
	  		@Override
		    public void onClick(View v) {
				// Buying happens once: when itemAchete is already true for this item, clicks do
				// nothing. Example: item 4 costs 50; with cred 60 the player pays and keeps 10,
				// while with cred 40 in the paid build the credits screen opens and nothing is
				// saved.
				if (itemAchete[numItem-1]==false) //si l'item n'a pas été acheté
				{
		    		  //Si le joueur n'a pas assez de credits et version payante et qu'il souhaite obtenir un item, on le renvoie à l'ecran credits.
		    		  if ((cred<prixObtenir) && !gratuit)
		    			  startEcranCredits();
		    		  else
		    		  {
		    			  // Reached whatever cred is in the free build, since gratuit bypasses the
		    			  // check above. Credits, purchase flag and item count are committed as
		    			  // three separate writes, in that order.
		    			  cred = cred - prixObtenir;
		    			  editor.putInt("credits", cred);
		    			  editor.commit(); //Met à jour les credits dans le fichier sharedPreferences
		    			  
		    			  // The saved key is what other screens and initialiserVariables read; the
		    			  // array is reloaded from it at the end of this handler.
		    			  itemAchete[numItem-1]=true;
		    			  editor.putBoolean("itemAchete"+ numItem, itemAchete[numItem-1]);
		    			  editor.commit();

		    			  //On incrémente le nbItems de 1.
		      			  int compteurItems = prefs.getInt("nbItems",0);
		      			  // The counter is read back from preferences rather than taken from
		      			  // nbItems, then saved increased by one; the field is refreshed by
		      			  // initialiserVariables below.
		      			  editor.putInt("nbItems",compteurItems + 1);
		      			  editor.commit();

		    			  //J'equipe de suite l'item acheté !
						  definirTypeItem(numItem);
		    			  //Si c'est un item améliorable
		    			  if ((numItem-1)%2 != 0)
		    			  {
		    				//J'initialise l'état de l'amélioration à 1
							  nivAmelioration[1] = 1;
		    				
							  //Je fais le meme changement sur la Shared Pref
							  editor.putInt("ameliorationItem"+numItem,nivAmelioration[1]);
							  // Even items start at level 1 when bought. The value saved under
							  // "ameliorationItem"+numItem is what initialiserVariables loads into
							  // nivAmelioration[numItem-1] a few lines later, and that drives the
							  // brick display and the first upgrade price.
							  editor.commit();
		    				
		    				//et je fais le changement level sur l'affichage des items
		    				textEquiper.setText(""+getString(R.string.text18));
		    				// The purchase controls get visibility 10 while the equip and upgrade
		    				// controls become VISIBLE; textEquiper shows text18 because
		    				// definirTypeItem has just equipped the item.
		    				boutonObtenir.setVisibility(10);
			    			textObtenir.setVisibility(10);
			    			imagePieceObtenir.setVisibility(10);
			    			textPrixObtenir.setVisibility(10);
			    			boutonEquiper.setVisibility(View.VISIBLE);
			    			textEquiper.setVisibility(View.VISIBLE);
			    			boutonAmeliorer.setVisibility(View.VISIBLE);
			    			textAmeliorer.setVisibility(View.VISIBLE);
			    			textPrixAmelioration.setVisibility(View.VISIBLE);
			    			imagePieceAmeliorer.setVisibility(View.VISIBLE);
		    				
		    				// fondItem1 with a single brick is the level-1 panel of an upgradable
		    				// item; fondItem2 is the panel used by odd items.
		    				fondItem2.setVisibility(10);
	    					fondItem1.setVisibility(View.VISIBLE);
			    			brique1.setVisibility(View.VISIBLE);
		    			  }
		    			  else
		    			  {
				    		// Odd items have no upgrade, so only the equip controls are made
				    		// VISIBLE here.
				    		boutonObtenir.setVisibility(10);
			    			textObtenir.setVisibility(10);
			    			imagePieceObtenir.setVisibility(10);
			    			textPrixObtenir.setVisibility(10);
			    			boutonEquiper.setVisibility(View.VISIBLE);
			    			textEquiper.setVisibility(View.VISIBLE);
			    			textEquiper.setText(""+getString(R.string.text18));
		    			  }
		    			  // Reload from the just-committed preferences and redraw, so the credit
		    			  // text, item count, bricks and prices reflect the purchase.
		    			  initialiserVariables();
		    			  miseAJourEcran();
		    		      miseAJourDescription();
		    		  }
				}
		    }
		});
		
		//Bouton Equiper.
		boutonEquiper.setOnClickListener(new View.OnClickListener() {
	  		// Toggles equipment. The current state is read from the label, not from preferences:
	  		// text18 means equipped, so miseAJourEcran and the purchase handler have to keep that
	  		// label in step with the saved slots.
	  		@Override
		     public void onClick(View v) {
		    	  
		    	//Si on a cliqué sur l'item et il était déjà équipé
		    	if (textEquiper.getText().equals(getString(R.string.text18)))
				{
		    		//Type possible à équiper : Tete|Patte|Fesse|Dos|Nuage|Poule|Rugbyman|Maillot
		    		if (numItem == 2 || numItem == 12 || numItem == 24)
			    		editor.putInt("typeEquipTete",0);
			    	else
			    		if (numItem == 8 || numItem == 18 || numItem == 28)
				    		editor.putInt("typeEquipPatte",0);
				    	else
				    		if (numItem == 6 || numItem == 16)
					    		editor.putInt("typeEquipFesse",0);
					    	else
					    		if (numItem == 4 || numItem == 14 || numItem == 22 || numItem == 26)
					    			editor.putInt("typeEquipDos",0);
							    else
					    			if (numItem == 10)
							    		editor.putInt("typeEquipNuage",0);
							    	else
							    		if (numItem == 20)
								    		editor.putInt("typeEquipPoule",0);
								    	else
								    		if (numItem == 30)
									    		editor.putInt("typeEquipRugbyman",0);
									    	else
									    		editor.putInt("typeEquipMaillot",0);
		    		
		    		//l'état de l'item n'est plus équipé
		    		editor.putInt("etatItem"+ numItem ,0);
	    			// The slot key reset above follows the same item-to-slot mapping as
	    			// definirTypeItem, and etatItem goes back to 0 (seen, not equipped); both
	    			// writes are saved by this one commit.
	    			editor.commit();
	    			
	    			//J'affiche que l'item n'est pas équipé !
	    			textEquiper.setText(""+getString(R.string.text17));
				}
		    	else
		    	{
		    		// Equipping also clears whichever item of the same slot group was in state 2,
		    		// then saves this item's state as 2; definirTypeItem commits on its own.
		    		definirTypeItem(numItem);
					textEquiper.setText(""+getString(R.string.text18));
		    	}
	  			// Refreshes the typeEquip fields from preferences so that miseAJourEcran compares
	  			// against the new slot values.
	  			initialiserVariables();
	  			miseAJourEcran();
	  		    miseAJourDescription();
		     }
		});

		//Bouton Améliorer.
		boutonAmeliorer.setOnClickListener(new View.OnClickListener() {
	  		// Raises the level by one, charging the prixAmelioration set by the last
	  		// miseAJourDescription call. Example: item 2 at level 1 costs 6; with cred 20 the
	  		// balance becomes 14, the level becomes 2, and the refresh below sets the next price
	  		// to 8.
	  		@Override
		     public void onClick(View v) {
	  			//Si le joueur n'a pas assez de credits et version payante, on le renvoie à l'ecran crédits.
		    	if ((cred<prixAmelioration) && !gratuit)
		    		startEcranCredits();
		     	else //s'il a assez de crédits
		    	{
		     		//Débite le prix de l'amélioration
		     		cred = cred - prixAmelioration;
	    			// Credits are committed first, in a commit of their own; the level step below
	    			// then writes and commits the new level separately.
	    			editor.putInt("credits", cred);
	    			editor.commit(); //Met à jour les credits dans le fichier sharedPreferences
	    			
					//Augmentation d'un lvl de l'amélioration dans sur le tableau des améliorations
			    	if (nivAmelioration[numItem -1] == 1)
			    	{
			     		// Each step stores the new level in both the array and the
			     		// "ameliorationItem" key and makes one more brick VISIBLE than before;
			     		// brique1 is made VISIBLE again in every step.
			     		nivAmelioration[numItem-1] = 2;
			    		editor.putInt("ameliorationItem"+numItem,2);
				    	editor.commit();
						brique1.setVisibility(View.VISIBLE);
				     	brique2.setVisibility(View.VISIBLE);
			    	}
				    else
			     	{
			    		if (nivAmelioration[numItem -1] == 2)
				    	{
					     	nivAmelioration[numItem-1] = 3;
					     	editor.putInt("ameliorationItem"+numItem,3);
							editor.commit();
					     	brique1.setVisibility(View.VISIBLE);
							brique2.setVisibility(View.VISIBLE);
					     	brique3.setVisibility(View.VISIBLE);
				     	}
						else
					    {
					    	if(nivAmelioration[numItem -1] == 3)
				    		{
					    		nivAmelioration[numItem-1] = 4;
				    			editor.putInt("ameliorationItem"+numItem,4);
					    		editor.commit();
			     				brique1.setVisibility(View.VISIBLE);
				     			brique2.setVisibility(View.VISIBLE);
				     			brique3.setVisibility(View.VISIBLE);
					     		brique4.setVisibility(View.VISIBLE);
				    		}
				    		else
				    		{
				    			// Level 4 to 5 is the last step: all five bricks are made VISIBLE
				    			// and the upgrade controls get visibility 10, the same value
				    			// miseAJourEcran applies at level 5.
				    			if(nivAmelioration[numItem -1] == 4)
					    		{
				    				nivAmelioration[numItem-1] = 5;
				    				editor.putInt("ameliorationItem"+numItem,5);
				    				editor.commit();
			     					brique1.setVisibility(View.VISIBLE);
				     				brique2.setVisibility(View.VISIBLE);
				     				brique3.setVisibility(View.VISIBLE);
					     			brique4.setVisibility(View.VISIBLE);
				     				brique5.setVisibility(View.VISIBLE);
				     			
				     				boutonAmeliorer.setVisibility(10);
									textAmeliorer.setVisibility(10);
				    				textPrixAmelioration.setVisibility(10);
				    				imagePieceAmeliorer.setVisibility(10);
					    		}
				    		}
					    }
			     	}
			     	// On questionne à nouveau les variables et on met à jour l'affichage avec toutes les nouvelles données
	  			initialiserVariables();
			  	// The refresh recomputes prixAmelioration for the new level; at level 5 no price
			  	// branch matches, so the previous price stays in the field.
			  	miseAJourEcran();
				miseAJourDescription();
		    	}
		     }
		});
		
	}

	//Permet d'initialiser les variables au début de cet écran 
	public void initialiserVariables()
	{
		// Re-reads every saved value into the fields; it runs at startup and after each button
		// action, so the fields reflect the last commit. A fresh editor is taken here as well,
		// replacing the previous one.
		prefs = getSharedPreferences("ListeVariables", MODE_PRIVATE);
		editor = prefs.edit();
		
        //Variables de sauvegarde globales
        cred = prefs.getInt("credits",0);
        // Missing keys give 0 credits and 0 items.
        nbItems = prefs.getInt("nbItems", 0);
        
        //Liste des items achetés
		itemAchete[0] = prefs.getBoolean("itemAchete1", false);
        // Keys are 1-based and indices 0-based: "itemAcheteN" goes into itemAchete[N-1].
        itemAchete[1] = prefs.getBoolean("itemAchete2", false);
        itemAchete[2] = prefs.getBoolean("itemAchete3", false);
        itemAchete[3] = prefs.getBoolean("itemAchete4", false);
        itemAchete[4] = prefs.getBoolean("itemAchete5", false);
        itemAchete[5] = prefs.getBoolean("itemAchete6", false);
        itemAchete[6] = prefs.getBoolean("itemAchete7", false);
        itemAchete[7] = prefs.getBoolean("itemAchete8", false);
        itemAchete[8] = prefs.getBoolean("itemAchete9", false);
        itemAchete[9] = prefs.getBoolean("itemAchete10", false);
        itemAchete[10] = prefs.getBoolean("itemAchete11", false);
        itemAchete[11] = prefs.getBoolean("itemAchete12", false);
        itemAchete[12] = prefs.getBoolean("itemAchete13", false);
        itemAchete[13] = prefs.getBoolean("itemAchete14", false);
        itemAchete[14] = prefs.getBoolean("itemAchete15", false);
        itemAchete[15] = prefs.getBoolean("itemAchete16", false);
        itemAchete[16] = prefs.getBoolean("itemAchete17", false);
        itemAchete[17] = prefs.getBoolean("itemAchete18", false);
        itemAchete[18] = prefs.getBoolean("itemAchete19", false);
        itemAchete[19] = prefs.getBoolean("itemAchete20", false);
        itemAchete[20] = prefs.getBoolean("itemAchete21", false);
        itemAchete[21] = prefs.getBoolean("itemAchete22", false);
        itemAchete[22] = prefs.getBoolean("itemAchete23", false);
        itemAchete[23] = prefs.getBoolean("itemAchete24", false);
        itemAchete[24] = prefs.getBoolean("itemAchete25", false);
        itemAchete[25] = prefs.getBoolean("itemAchete26", false);
        itemAchete[26] = prefs.getBoolean("itemAchete27", false);
        itemAchete[27] = prefs.getBoolean("itemAchete28", false);
        itemAchete[28] = prefs.getBoolean("itemAchete29", false);
        itemAchete[29] = prefs.getBoolean("itemAchete30", false);
        
    	//Variables de sauvegarde globales
    	//Récupère l'item équipé sur chaque emplacement
		typeEquipTete = prefs.getInt("typeEquipTete", 0);
		// Slot values are item numbers, so a slot compares equal to numItem only when this very
		// item is equipped there.
		typeEquipMaillot = prefs.getInt("typeEquipMaillot", 0);
		typeEquipPatte = prefs.getInt("typeEquipPatte", 0);
		typeEquipFesse = prefs.getInt("typeEquipFesse", 0);
		typeEquipDos = prefs.getInt("typeEquipDos", 0);
		typeEquipPoule = prefs.getInt("typeEquipPoule", 0);
		typeEquipNuage = prefs.getInt("typeEquipNuage", 0);
		typeEquipRugbyman = prefs.getInt("typeEquipRugbyman", 0);

		//Liste des améliorations possibles :
		nivAmelioration[1] = prefs.getInt("ameliorationItem2",0); //Améliorable à 5
		// Only even item numbers have an "ameliorationItem" key; odd items never get a level here.
		nivAmelioration[3] = prefs.getInt("ameliorationItem4",0); //Améliorable à 5
		nivAmelioration[5] = prefs.getInt("ameliorationItem6",0); //Améliorable à 5
		nivAmelioration[7] = prefs.getInt("ameliorationItem8",0); //Améliorable à 5
		nivAmelioration[9] = prefs.getInt("ameliorationItem10",0); //Améliorable à 5
		nivAmelioration[11] = prefs.getInt("ameliorationItem12",0); //Améliorable à 5
		nivAmelioration[13] = prefs.getInt("ameliorationItem14",0); //Améliorable à 5
		nivAmelioration[15] = prefs.getInt("ameliorationItem16",0); //Améliorable à 5
		nivAmelioration[17] = prefs.getInt("ameliorationItem18",0); //Améliorable à 5
		nivAmelioration[19] = prefs.getInt("ameliorationItem20",0); //Améliorable à 5
		nivAmelioration[21] = prefs.getInt("ameliorationItem22",0); //Améliorable à 5
		nivAmelioration[23] = prefs.getInt("ameliorationItem24",0); //Améliorable à 5
		nivAmelioration[25] = prefs.getInt("ameliorationItem26",0); //Améliorable à 5
		nivAmelioration[27] = prefs.getInt("ameliorationItem28",0); //Améliorable à 5
		nivAmelioration[29] = prefs.getInt("ameliorationItem30",0); //Améliorable à 5
		
		//Etat d'item
		etatItem[0] = prefs.getInt("etatItem1",1);
		etatItem[1] = prefs.getInt("etatItem2",1);
		etatItem[2] = prefs.getInt("etatItem3",1);
		etatItem[3] = prefs.getInt("etatItem4",1);
		etatItem[4] = prefs.getInt("etatItem5",1);
		etatItem[5] = prefs.getInt("etatItem6",1);
		etatItem[6] = prefs.getInt("etatItem7",1);
		etatItem[7] = prefs.getInt("etatItem8",1);
		etatItem[8] = prefs.getInt("etatItem9",1);
		etatItem[9] = prefs.getInt("etatItem10",1);
		etatItem[10] = prefs.getInt("etatItem11",1);
		etatItem[11] = prefs.getInt("etatItem12",1);
		etatItem[12] = prefs.getInt("etatItem13",1);
		etatItem[13] = prefs.getInt("etatItem14",1);
		etatItem[14] = prefs.getInt("etatItem15",1);
		etatItem[15] = prefs.getInt("etatItem16",1);
		etatItem[16] = prefs.getInt("etatItem17",1);
		etatItem[17] = prefs.getInt("etatItem18",1);
		etatItem[18] = prefs.getInt("etatItem19",1);
		etatItem[19] = prefs.getInt("etatItem20",1);
		etatItem[20] = prefs.getInt("etatItem21",1);
		etatItem[21] = prefs.getInt("etatItem22",1);
		etatItem[22] = prefs.getInt("etatItem23",1);
		etatItem[23] = prefs.getInt("etatItem24",1);
		etatItem[24] = prefs.getInt("etatItem25",1);
		etatItem[25] = prefs.getInt("etatItem26",1);
		etatItem[26] = prefs.getInt("etatItem27",1);
		etatItem[27] = prefs.getInt("etatItem28",1);
		etatItem[28] = prefs.getInt("etatItem29",1);
		etatItem[29] = prefs.getInt("etatItem30",1);
		
	}

	//Permet de lier les variables aux images & Text views
	public void initialiserView()
	{
		//Boutons à montrer/masquer en fonction de l'état de l'amélioration / l'achat ou non des items.
		boutonEquiper = (ImageView) findViewById(R.id.imageBoutonEquiper);
		// Binds the widgets that miseAJourEcran, miseAJourDescription and the listeners use; it
		// has to run after setContentView and before any of those.
		textEquiper = (TextView) findViewById(R.id.textEquiper);
		boutonAmeliorer = (ImageView) findViewById(R.id.imageBoutonAmeliorer);
		textAmeliorer = (TextView) findViewById(R.id.textAmeliorer);
		textPrixAmelioration = (TextView) findViewById(R.id.textPrixAmeliorer);
		// Both price labels use the pop_warner asset font, like the credit and item counters set
		// in onCreate.
		textPrixAmelioration.setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));
		imagePieceAmeliorer = (ImageView) findViewById(R.id.imagePieceAmeliorer);
		boutonObtenir = (ImageView) findViewById(R.id.imageBoutonObtenir);
		textObtenir = (TextView) findViewById(R.id.textObtenir);
		textPrixObtenir = (TextView) findViewById(R.id.textPrixObtenir);
		textPrixObtenir.setTypeface(Typeface.createFromAsset(getAssets(), "pop_warner.ttf"));
		imagePieceObtenir = (ImageView) findViewById(R.id.imagePieceObtenir);

		//Briques contenant les informations de caractéristique (1)/amélioration(2) pour chaque item. 
		fondItem2 = (ImageView) findViewById(R.id.imageFond2); //Pour item au-dessus
		// fondItem2 is the panel for odd items and fondItem1 with the five bricks the panel for
		// even, upgradable items; miseAJourEcran gives the unused one visibility 10.
		fondItem1 = (ImageView) findViewById(R.id.imageFond1); //Pour item en-dessous
		brique1 = (ImageView) findViewById(R.id.imageBrique1); //Première brique
		brique2 = (ImageView) findViewById(R.id.imageBrique2); //Deuxième brique - etc...
		brique3 = (ImageView) findViewById(R.id.imageBrique3);
		brique4 = (ImageView) findViewById(R.id.imageBrique4);
		brique5 = (ImageView) findViewById(R.id.imageBrique5);

		//Nom, description et image de l'item.
		titre = (TextView) findViewById(R.id.textTitreItem);
		
		// The three description lines filled per item by miseAJourDescription; several items set
		// textItem2 or textItem3 to an empty string.
		textItem1 = (TextView) findViewById(R.id.textItem1);
		textItem2 = (TextView) findViewById(R.id.textItem2);
		textItem3 = (TextView) findViewById(R.id.textItem3);
		pafSprite = (ImageView) findViewById(R.id.imagePaf);
		// Same view id as the item count filled in onCreate, so miseAJourEcran can rewrite it
		// after a purchase.
		textNbItems = (TextView) findViewById(R.id.textNbItemsInItem);
	
	}
	
	//Permet dupdater le contenu de lécran
	public void miseAJourEcran()
	{
		// Only ever sets visibility 10 or the equipped label, never VISIBLE; the handlers make
		// views VISIBLE themselves before calling it, and otherwise the layout's own visibility
		// stays.
		textNbItems.setText(""+nbItems);
		
		//Si l'item est acheté
		if(itemAchete[numItem-1] == true)
		{
			//Cas où l'item est au-dessus
			if ((numItem-1)%2 == 0)
			{
				// Odd items have one level only, so the brick panel and the purchase and upgrade
				// controls all get 10, and only fondItem2 and the equip controls keep their
				// visibility.
				fondItem1.setVisibility(10);
				brique1.setVisibility(10);
				brique2.setVisibility(10);
				brique3.setVisibility(10);
				brique4.setVisibility(10);
				brique5.setVisibility(10);
				boutonObtenir.setVisibility(10);
				imagePieceObtenir.setVisibility(10);
				textPrixObtenir.setVisibility(10);
				textObtenir.setVisibility(10);
				boutonAmeliorer.setVisibility(10);
				textAmeliorer.setVisibility(10);
				textPrixAmelioration.setVisibility(10);
				imagePieceAmeliorer.setVisibility(10);
				// Odd items can only sit in the typeEquipMaillot slot, so that is the only slot
				// compared.
				if (typeEquipMaillot == numItem)
					textEquiper.setText(""+getString(R.string.text18));
			}
			//Cas où l'item est en-dessous
			else
			{
				// Even items: bricks above the saved level get visibility 10. Example: level 3
				// leaves brique1 to brique3 alone and sets brique4 and brique5 to 10.
				fondItem2.setVisibility(10);
				if(nivAmelioration[numItem-1] == 1)
				{
					brique2.setVisibility(10);
					brique3.setVisibility(10);
					brique4.setVisibility(10);
					brique5.setVisibility(10);
				}
				else if(nivAmelioration[numItem-1] == 2)
					{ 
						brique3.setVisibility(10);
						brique4.setVisibility(10);
						brique5.setVisibility(10);
					}	
					else if(nivAmelioration[numItem-1] == 3)
					{
						brique4.setVisibility(10);
						brique5.setVisibility(10);
					}	
						else if(nivAmelioration[numItem-1] == 4)
						{
							brique5.setVisibility(10);
						}
							else if(nivAmelioration[numItem-1] == 5)
							{
								// At level 5 every brick stays and the upgrade controls get 10
								// instead, since no further price exists.
								boutonAmeliorer.setVisibility(10);
								textAmeliorer.setVisibility(10);
								textPrixAmelioration.setVisibility(10);
								imagePieceAmeliorer.setVisibility(10);
							}
				// A bought item never shows the purchase controls.
				boutonObtenir.setVisibility(10);
				imagePieceObtenir.setVisibility(10);
				textPrixObtenir.setVisibility(10);
				textObtenir.setVisibility(10);
				// Checks every slot except typeEquipMaillot, the slots that even items can occupy.
				if (((typeEquipTete == numItem) || (typeEquipPatte == numItem) || (typeEquipFesse == numItem) || (typeEquipDos == numItem) || (typeEquipNuage == numItem) || (typeEquipPoule == numItem) || (typeEquipRugbyman == numItem)))
					textEquiper.setText(""+getString(R.string.text18));
			}
		}
		//Si l'item n'est PAS acheté
		else
		{
			// Not bought: only fondItem2 and the purchase controls keep their visibility; the
			// brick panel and the equip and upgrade controls get 10.
			fondItem1.setVisibility(10);
			brique1.setVisibility(10);
			brique2.setVisibility(10);
			brique3.setVisibility(10);
			brique4.setVisibility(10);
			brique5.setVisibility(10);
			boutonEquiper.setVisibility(10);
			textEquiper.setVisibility(10);
			boutonAmeliorer.setVisibility(10);
			textAmeliorer.setVisibility(10);
			textPrixAmelioration.setVisibility(10);
			imagePieceAmeliorer.setVisibility(10);
		}
		
	}
	
	//Permet de mettre à jour la description de l'item sur lequel on a cliqué
	public void miseAJourDescription()
	{
		((TextView) findViewById(R.id.textCreditsInItem)).setText(""+cred);

		// One long if/else chain on numItem fills image, title, description lines and price
		// labels, and sets prixObtenir and prixAmelioration used by the handlers. Item 1 has no
		// branch, so its texts come from the layout and prixObtenir keeps 25. Even items also pick
		// the price for their level 1 to 4; levels 0 and 5 leave prixAmelioration unchanged.
		if (numItem == 2)
		{ 
			pafSprite.setImageDrawable(getResources().getDrawable(R.drawable.paf_casque)); // Casque
			titre.setText(""+getString(R.string.text41));
			textItem1.setText(""+getString(R.string.text42));
			textItem2.setText(""+getString(R.string.text421));
			textItem3.setText(""+getString(R.string.text422));
			// The label comes from an integer resource while the amount charged is the literal on
			// the next line; each branch keeps the two side by side, and changing only one makes
			// the shown price differ from the charged one.
			textPrixObtenir.setText(""+getText(R.integer.prixCasque));
			prixObtenir = 30;
			// Item 2 charges 6, 8, 9 and 11 for levels 1 to 4, so buying it for 30 and taking it
			// to level 5 costs 30 + 34 = 64 credits in total.
			if (nivAmelioration[numItem -1] == 1)
			{
				textPrixAmelioration.setText(""+getText(R.integer.prixAm1Casque));
				prixAmelioration = 6;
			}	
			else if (nivAmelioration[numItem -1] == 2)
			{
				textPrixAmelioration.setText(""+getText(R.integer.prixAm2Casque));			
				prixAmelioration = 8;
			}
			else if (nivAmelioration[numItem -1] == 3)
			{	
				textPrixAmelioration.setText(""+getText(R.integer.prixAm3Casque));
				prixAmelioration = 9;
			}
			else if (nivAmelioration[numItem -1] == 4)
			{	
				textPrixAmelioration.setText(""+getText(R.integer.prixAm4Casque));
				prixAmelioration = 11;
			}
		}
		else
			if (numItem == 3)
			{	
				// Odd items set only a purchase price and leave textItem3 empty; none of them has
				// an upgrade block.
				pafSprite.setImageDrawable(getResources().getDrawable(R.drawable.pafsamoa)); // Samoa
				titre.setText(""+getString(R.string.text45));
				textItem1.setText(""+getString(R.string.text44));
				textItem2.setText(""+getString(R.string.text441));
				textItem3.setText("");
				textPrixObtenir.setText(""+getText(R.integer.prixSamoa));
				prixObtenir = 40;
			}
			else
				if (numItem == 4)
				{	
					pafSprite.setImageDrawable(getResources().getDrawable(R.drawable.paf_biere)); // Biere
					titre.setText(""+getString(R.string.text85));
					textItem1.setText(""+getString(R.string.text86));
					textItem2.setText(""+getString(R.string.text861));
					textItem3.setText("");
					textPrixObtenir.setText(""+getText(R.integer.prixBiere));
					prixObtenir = 50;
					// In every even-item branch the level-1 price is a fifth of the purchase price
					// and each later level adds a quarter of it, rounded half up: item 4 costs 50,
					// so 10, 12.5 to 13, 15 and 17.5 to 18.
					if (nivAmelioration[numItem -1] == 1)
					{
						textPrixAmelioration.setText(""+getText(R.integer.prixAm1Biere));
						prixAmelioration = 10;
					}	
					else if (nivAmelioration[numItem -1] == 2)
					{
						textPrixAmelioration.setText(""+getText(R.integer.prixAm2Biere));			
						prixAmelioration = 13;
					}
					else if (nivAmelioration[numItem -1] == 3)
					{	
						textPrixAmelioration.setText(""+getText(R.integer.prixAm3Biere));
						prixAmelioration = 15;
					}
					else if (nivAmelioration[numItem -1] == 4)
					{	
						textPrixAmelioration.setText(""+getText(R.integer.prixAm4Biere));
						prixAmelioration = 18;
					}
				}
				else
					if (numItem == 5)
					{	
						pafSprite.setImageDrawable(getResources().getDrawable(R.drawable.pafjapon)); // Japon
						titre.setText(""+getString(R.string.text53));
						textItem1.setText(""+getString(R.string.text44));
						textItem2.setText(""+getString(R.string.text441));
						textItem3.setText("");
						textPrixObtenir.setText(""+getText(R.integer.prixJapon));
						prixObtenir = 70;
					}
					else
						if (numItem == 6)
						{	
							pafSprite.setImageDrawable(getResources().getDrawable(R.drawable.pafpetard)); // Petard
							titre.setText(""+getString(R.string.text87));
							textItem1.setText(""+getString(R.string.text88));
							textItem2.setText(""+getString(R.string.text881));
							textItem3.setText("");
							textPrixObtenir.setText(""+getText(R.integer.prixPetard));
							prixObtenir = 80;
							if (nivAmelioration[numItem -1] == 1)
							{
								textPrixAmelioration.setText(""+getText(R.integer.prixAm1Petard));
								prixAmelioration = 16;
							}	
							else if (nivAmelioration[numItem -1] == 2)
							{
								textPrixAmelioration.setText(""+getText(R.integer.prixAm2Petard));			
								prixAmelioration = 20;
							}
							else if (nivAmelioration[numItem -1] == 3)
							{	
								textPrixAmelioration.setText(""+getText(R.integer.prixAm3Petard));
								prixAmelioration = 24;
							}
							else if (nivAmelioration[numItem -1] == 4)
							{	
								textPrixAmelioration.setText(""+getText(R.integer.prixAm4Petard));
								prixAmelioration = 28;
							}
						}
						else
							if (numItem == 7)
							{	
								pafSprite.setImageDrawable(getResources().getDrawable(R.drawable.pafusa)); // USA
								titre.setText(""+getString(R.string.text57));
								textItem1.setText(""+getString(R.string.text44));
								textItem2.setText(""+getString(R.string.text441));
								textItem3.setText("");
								textPrixObtenir.setText(""+getText(R.integer.prixUSA));
								prixObtenir = 120;
							}
							else
								if (numItem == 8)
								{	
									pafSprite.setImageDrawable(getResources().getDrawable(R.drawable.pafserviette)); // Serviette
									titre.setText(""+getString(R.string.text136));
									textItem1.setText(""+getString(R.string.text137));
									textItem2.setText("");
									textItem3.setText("");
									textPrixObtenir.setText(""+getText(R.integer.prixServiette));
									prixObtenir = 140;
									if (nivAmelioration[numItem -1] == 1)
									{
										textPrixAmelioration.setText(""+getText(R.integer.prixAm1Serviette));
										prixAmelioration = 28;
									}	
									else if (nivAmelioration[numItem -1] == 2)
									{
										textPrixAmelioration.setText(""+getText(R.integer.prixAm2Serviette));			
										prixAmelioration = 35;
									}
									else if (nivAmelioration[numItem -1] == 3)
									{	
										textPrixAmelioration.setText(""+getText(R.integer.prixAm3Serviette));
										prixAmelioration = 42;
									}
									else if (nivAmelioration[numItem -1] == 4)
									{	
										textPrixAmelioration.setText(""+getText(R.integer.prixAm4Serviette));
										prixAmelioration = 49;
									}
								}
								else
									if (numItem == 9)
									{	
										pafSprite.setImageDrawable(getResources().getDrawable(R.drawable.pafitalie)); // Italie
										titre.setText(""+getString(R.string.text43));
										textItem1.setText(""+getString(R.string.text44));
										textItem2.setText(""+getString(R.string.text441));
										textItem3.setText("");
										textPrixObtenir.setText(""+getText(R.integer.prixItalie));
										prixObtenir = 190;
									}
									else
										if (numItem == 10)
										{	
											// Item 10 is the only item that definirTypeItem puts
											// in the typeEquipNuage slot.
											pafSprite.setImageDrawable(getResources().getDrawable(R.drawable.nuage)); 
											titre.setText(""+getString(R.string.text93));
											textItem1.setText(""+getString(R.string.text94));
											textItem2.setText(""+getString(R.string.text941));
											textItem3.setText("");
											textPrixObtenir.setText(""+getText(R.integer.prixNuage));
											prixObtenir = 230;
											if (nivAmelioration[numItem -1] == 1)
											{
												textPrixAmelioration.setText(""+getText(R.integer.prixAm1Nuage));
												prixAmelioration = 46;
											}
											else if (nivAmelioration[numItem -1] == 2)
											{
												textPrixAmelioration.setText(""+getText(R.integer.prixAm2Nuage));			
												prixAmelioration = 58;
											}
											else if (nivAmelioration[numItem -1] == 3)
											{	
												textPrixAmelioration.setText(""+getText(R.integer.prixAm3Nuage));
												prixAmelioration = 69;
											}
											else if (nivAmelioration[numItem -1] == 4)
											{	
												textPrixAmelioration.setText(""+getText(R.integer.prixAm4Nuage));
												prixAmelioration = 81;
											}
										}
										else
											if (numItem == 11)
											{	
												pafSprite.setImageDrawable(getResources().getDrawable(R.drawable.pafcanada)); // Canada
												titre.setText(""+getString(R.string.text63));
												textItem1.setText(""+getString(R.string.text44));
												textItem2.setText(""+getString(R.string.text441));
												textItem3.setText("");
												textPrixObtenir.setText(""+getText(R.integer.prixCanada));
												prixObtenir = 300;
											}
											else
												if (numItem == 12)
												{	
													pafSprite.setImageDrawable(getResources().getDrawable(R.drawable.paf_bandeau)); // Bandeau
													titre.setText(""+getString(R.string.text73));
													textItem1.setText(""+getString(R.string.text74));
													textItem2.setText(""+getString(R.string.text741));
													textItem3.setText(""+getString(R.string.text742));
													textPrixObtenir.setText(""+getText(R.integer.prixBandeau));
													prixObtenir = 360;
													if (nivAmelioration[numItem -1] == 1)
													{
														textPrixAmelioration.setText(""+getText(R.integer.prixAm1Bandeau));
														prixAmelioration = 72;
													}	
													else if (nivAmelioration[numItem -1] == 2)
													{
														textPrixAmelioration.setText(""+getText(R.integer.prixAm2Bandeau));			
														prixAmelioration = 90;
													}
													else if (nivAmelioration[numItem -1] == 3)
													{	
														textPrixAmelioration.setText(""+getText(R.integer.prixAm3Bandeau));
														prixAmelioration = 108;
													}
													else if (nivAmelioration[numItem -1] == 4)
													{	
														textPrixAmelioration.setText(""+getText(R.integer.prixAm4Bandeau));
														prixAmelioration = 126;
													}
												}
												else
													if (numItem == 13)
													{	
														pafSprite.setImageDrawable(getResources().getDrawable(R.drawable.pafpaysgalle)); // Pays de Galles
														titre.setText(""+getString(R.string.text138));
														textItem1.setText(""+getString(R.string.text44));
														textItem2.setText(""+getString(R.string.text441));
														textItem3.setText("");
														textPrixObtenir.setText(""+getText(R.integer.prixPaysDeGalles));
														prixObtenir = 450;
													}
													else
														if (numItem == 14)
														{	
															pafSprite.setImageDrawable(getResources().getDrawable(R.drawable.pafballon)); // Gros Ballon
															titre.setText(""+getString(R.string.text77));
															textItem1.setText(""+getString(R.string.text78));
															textItem2.setText(""+getString(R.string.text781));
															textItem3.setText("");
															textPrixObtenir.setText(""+getText(R.integer.prixBallonTruque));
															prixObtenir = 540;
															if (nivAmelioration[numItem -1] == 1)
															{
																textPrixAmelioration.setText(""+getText(R.integer.prixAm1BallonTruque));
																prixAmelioration = 108;
															}	
															else if (nivAmelioration[numItem -1] == 2)
															{
																textPrixAmelioration.setText(""+getText(R.integer.prixAm2BallonTruque));			
																prixAmelioration = 135;
															}
															else if (nivAmelioration[numItem -1] == 3)
															{	
																textPrixAmelioration.setText(""+getText(R.integer.prixAm3BallonTruque));
																prixAmelioration = 162;
															}
															else if (nivAmelioration[numItem -1] == 4)
															{	
																textPrixAmelioration.setText(""+getText(R.integer.prixAm4BallonTruque));
																prixAmelioration = 189;
															}
														}
														else
															if (numItem == 15)
															{	
																pafSprite.setImageDrawable(getResources().getDrawable(R.drawable.pafargentine)); // Argentine
																titre.setText(""+getString(R.string.text55));
																textItem1.setText(""+getString(R.string.text44));
																textItem2.setText(""+getString(R.string.text441));
																textItem3.setText("");
																textPrixObtenir.setText(""+getText(R.integer.prixArgentine));
																prixObtenir = 670;
															}
															else
																if (numItem == 16)
																{	
																	pafSprite.setImageDrawable(getResources().getDrawable(R.drawable.pafcassoulet)); // Cassoulet
																	titre.setText(""+getString(R.string.text75));
																	textItem1.setText(""+getString(R.string.text76));
																	textItem2.setText(""+getString(R.string.text761));
																	textItem3.setText("");
																	textPrixObtenir.setText(""+getText(R.integer.prixCassoulet));
																	prixObtenir = 810;
																	if (nivAmelioration[numItem -1] == 1)
																	{
																		textPrixAmelioration.setText(""+getText(R.integer.prixAm1Cassoulet));
																		prixAmelioration = 162;
																	}	
																	else if (nivAmelioration[numItem -1] == 2)
																	{
																		textPrixAmelioration.setText(""+getText(R.integer.prixAm2Cassoulet));			
																		prixAmelioration = 203;
																	}
																	else if (nivAmelioration[numItem -1] == 3)
																	{	
																		textPrixAmelioration.setText(""+getText(R.integer.prixAm3Cassoulet));
																		prixAmelioration = 243;
																	}
																	else if (nivAmelioration[numItem -1] == 4)
																	{	
																		textPrixAmelioration.setText(""+getText(R.integer.prixAm4Cassoulet));
																		prixAmelioration = 284;
																	}
																}
																else
																	if (numItem == 17)
																	{	
																		pafSprite.setImageDrawable(getResources().getDrawable(R.drawable.pafecosse)); // Ecosse
																		titre.setText(""+getString(R.string.text65));
																		textItem1.setText(""+getString(R.string.text44));
																		textItem2.setText(""+getString(R.string.text441));
																		textItem3.setText("");
																		textPrixObtenir.setText(""+getText(R.integer.prixEcosse));
																		prixObtenir = 990;
																	}
																	else
																		if (numItem == 18)
																		{	
																			pafSprite.setImageDrawable(getResources().getDrawable(R.drawable.pafbrancard)); // Brancard
																			titre.setText(""+getString(R.string.text81));
																			textItem1.setText(""+getString(R.string.text82));
																			textItem2.setText(""+getString(R.string.text821));
																			textItem3.setText("");
																			textPrixObtenir.setText(""+getText(R.integer.prixBrancard));
																			prixObtenir = 1020;
																			if (nivAmelioration[numItem -1] == 1)
																			{
																				textPrixAmelioration.setText(""+getText(R.integer.prixAm1Brancard));
																				prixAmelioration = 204;
																			}	
																			else if (nivAmelioration[numItem -1] == 2)
																			{
																				textPrixAmelioration.setText(""+getText(R.integer.prixAm2Brancard));			
																				prixAmelioration = 255;
																			}
																			else if (nivAmelioration[numItem -1] == 3)
																			{	
																				textPrixAmelioration.setText(""+getText(R.integer.prixAm3Brancard));
																				prixAmelioration = 306;
																			}
																			else if (nivAmelioration[numItem -1] == 4)
																			{	
																				textPrixAmelioration.setText(""+getText(R.integer.prixAm4Brancard));
																				prixAmelioration = 357;
																			}
																		}
																		else
																			if (numItem == 19)
																			{	
																				pafSprite.setImageDrawable(getResources().getDrawable(R.drawable.pafengland)); // Angleterre
																				titre.setText(""+getString(R.string.text49));
																				textItem1.setText(""+getString(R.string.text44));
																				textItem2.setText(""+getString(R.string.text441));
																				textItem3.setText("");
																				textPrixObtenir.setText(""+getText(R.integer.prixAngleterre));
																				prixObtenir = 1130;
																			}
																			else
																				if (numItem == 20)
																				{	
																					// Item 20 is the only item that definirTypeItem puts
																					// in the typeEquipPoule slot.
																					pafSprite.setImageDrawable(getResources().getDrawable(R.drawable.superpoule1)); // Superpoule
																					titre.setText(""+getString(R.string.text89));
																					textItem1.setText(""+getString(R.string.text90));
																					textItem2.setText("");
																					textItem3.setText("");
																					textPrixObtenir.setText(""+getText(R.integer.prixSuperPoule));
																					prixObtenir = 1220;
																					if (nivAmelioration[numItem -1] == 1)
																					{
																						textPrixAmelioration.setText(""+getText(R.integer.prixAm1SuperPoule));
																						prixAmelioration = 244;
																					}	
																					else if (nivAmelioration[numItem -1] == 2)
																					{
																						textPrixAmelioration.setText(""+getText(R.integer.prixAm2SuperPoule));			
																						prixAmelioration = 305;
																					}
																					else if (nivAmelioration[numItem -1] == 3)
																					{	
																						textPrixAmelioration.setText(""+getText(R.integer.prixAm3SuperPoule));
																						prixAmelioration = 366;
																					}
																					else if (nivAmelioration[numItem -1] == 4)
																					{	
																						textPrixAmelioration.setText(""+getText(R.integer.prixAm4SuperPoule));
																						prixAmelioration = 427;
																					}
																				}
																				else
																					if (numItem == 21)
																					{	
																						pafSprite.setImageDrawable(getResources().getDrawable(R.drawable.pafirlande)); // Irlande
																						titre.setText(""+getString(R.string.text51));
																						textItem1.setText(""+getString(R.string.text44));
																						textItem2.setText(""+getString(R.string.text441));
																						textItem3.setText("");
																						textPrixObtenir.setText(""+getText(R.integer.prixIrlande));
																						prixObtenir = 1310;
																					}
																					else
																						if (numItem == 22)
																						{	
																							pafSprite.setImageDrawable(getResources().getDrawable(R.drawable.pafmain)); // Main Irelevable
																							titre.setText(""+getString(R.string.text79));
																							textItem1.setText(""+getString(R.string.text80));
																							textItem2.setText(""+getString(R.string.text801));
																							textItem3.setText(""+getString(R.string.text802));
																							textPrixObtenir.setText(""+getText(R.integer.prixMain));
																							// Purchase prices mostly grow with the item number
																							// but not always: item 22 costs 1280, less than item
																							// 21 at 1310.
																							prixObtenir = 1280;
																							if (nivAmelioration[numItem -1] == 1)
																							{
																								textPrixAmelioration.setText(""+getText(R.integer.prixAm1Main));
																								prixAmelioration = 256;
																							}	
																							else if (nivAmelioration[numItem -1] == 2)
																							{
																								textPrixAmelioration.setText(""+getText(R.integer.prixAm2Main));			
																								prixAmelioration = 320;
																							}
																							else if (nivAmelioration[numItem -1] == 3)
																							{	
																								textPrixAmelioration.setText(""+getText(R.integer.prixAm3Main));
																								prixAmelioration = 384;
																							}
																							else if (nivAmelioration[numItem -1] == 4)
																							{	
																								textPrixAmelioration.setText(""+getText(R.integer.prixAm4Main));
																								prixAmelioration = 448;
																							}
																						}
																						else
																							if (numItem == 23)
																							{
																								pafSprite.setImageDrawable(getResources().getDrawable(R.drawable.paf_france)); // France
																								titre.setText(""+getString(R.string.text47));
																								textItem1.setText(""+getString(R.string.text44));
																								textItem2.setText(""+getString(R.string.text441));
																								textItem3.setText("");
																								textPrixObtenir.setText(""+getText(R.integer.prixFrance));
																								prixObtenir = 1390;
																							}
																							else
																								if (numItem == 24)
																								{	
																									pafSprite.setImageDrawable(getResources().getDrawable(R.drawable.paf_chabal)); // Touffe
																									titre.setText(""+getString(R.string.text83));
																									textItem1.setText(""+getString(R.string.text84));
																									textItem2.setText(""+getString(R.string.text841));
																									textItem3.setText(""+getString(R.string.text842));
																									textPrixObtenir.setText(""+getText(R.integer.prixTouffe));
																									prixObtenir = 1570;
																									if (nivAmelioration[numItem -1] == 1)
																									{
																										textPrixAmelioration.setText(""+getText(R.integer.prixAm1Touffe));
																										prixAmelioration = 314;
																									}	
																									else if (nivAmelioration[numItem -1] == 2)
																									{
																										textPrixAmelioration.setText(""+getText(R.integer.prixAm2Touffe));			
																										prixAmelioration = 393;
																									}
																									else if (nivAmelioration[numItem -1] == 3)
																									{	
																										textPrixAmelioration.setText(""+getText(R.integer.prixAm3Touffe));
																										prixAmelioration = 471;
																									}
																									else if (nivAmelioration[numItem -1] == 4)
																									{	
																										textPrixAmelioration.setText(""+getText(R.integer.prixAm4Touffe));
																										prixAmelioration = 550;
																									}
																								}
																								else
																									if (numItem == 25)
																									{	
																										pafSprite.setImageDrawable(getResources().getDrawable(R.drawable.pafaustralie)); // Australie
																										titre.setText(""+getString(R.string.text69));
																										textItem1.setText(""+getString(R.string.text44));
																										textItem2.setText(""+getString(R.string.text441));
																										textItem3.setText("");
																										textPrixObtenir.setText(""+getText(R.integer.prixAustralie));
																										prixObtenir = 1480;
																									}
																									else
																										if (numItem == 26)
																										{	
																											pafSprite.setImageDrawable(getResources().getDrawable(R.drawable.pafballontruque)); // Super Ballon Truque
																											titre.setText(""+getString(R.string.text71));
																											textItem1.setText(""+getString(R.string.text72));
																											textItem2.setText(""+getString(R.string.text721));
																											textItem3.setText("");
																											textPrixObtenir.setText(""+getText(R.integer.prixSuperBallonTruque));
																											prixObtenir = 1550;
																											if (nivAmelioration[numItem -1] == 1)
																											{
																												textPrixAmelioration.setText(""+getText(R.integer.prixAm1SuperBallonTruque));
																												prixAmelioration = 310;
																											}	
																											else if (nivAmelioration[numItem -1] == 2)
																											{
																												textPrixAmelioration.setText(""+getText(R.integer.prixAm2SuperBallonTruque));			
																												prixAmelioration = 388;
																											}
																											else if (nivAmelioration[numItem -1] == 3)
																											{	
																												textPrixAmelioration.setText(""+getText(R.integer.prixAm3SuperBallonTruque));
																												prixAmelioration = 465;
																											}
																											else if (nivAmelioration[numItem -1] == 4)
																											{	
																												textPrixAmelioration.setText(""+getText(R.integer.prixAm4SuperBallonTruque));
																												prixAmelioration = 543;
																											}
																										}
																										else
																											if (numItem == 27)
																											{	
																												pafSprite.setImageDrawable(getResources().getDrawable(R.drawable.pafafrique)); // Afrique
																												titre.setText(""+getString(R.string.text67));
																												textItem1.setText(""+getString(R.string.text44));
																												textItem2.setText(""+getString(R.string.text441));
																												textItem3.setText("");
																												textPrixObtenir.setText(""+getText(R.integer.prixAfrique));
																												prixObtenir = 1550;
																											}
																											else
																												if (numItem == 28)
																												{	
																													pafSprite.setImageDrawable(getResources().getDrawable(R.drawable.pafmatelas)); // Matelas
																													titre.setText(""+getString(R.string.text91));
																													textItem1.setText(""+getString(R.string.text92));
																													textItem2.setText(""+getString(R.string.text921));
																													textItem3.setText("");
																													textPrixObtenir.setText(""+getText(R.integer.prixTapis));
																													prixObtenir = 1610;
																													if (nivAmelioration[numItem -1] == 1)
																													{
																														textPrixAmelioration.setText(""+getText(R.integer.prixAm1Tapis));
																														prixAmelioration = 322;
																													}	
																													else if (nivAmelioration[numItem -1] == 2)
																													{
																														textPrixAmelioration.setText(""+getText(R.integer.prixAm2Tapis));			
																														prixAmelioration = 403;
																													}
																													else if (nivAmelioration[numItem -1] == 3)
																													{	
																														textPrixAmelioration.setText(""+getText(R.integer.prixAm3Tapis));
																														prixAmelioration = 483;
																													}
																													else if (nivAmelioration[numItem -1] == 4)
																													{	
																														textPrixAmelioration.setText(""+getText(R.integer.prixAm4Tapis));
																														prixAmelioration = 564;
																													}
																												}
																												else
																													if (numItem == 29)
																													{	
																														pafSprite.setImageDrawable(getResources().getDrawable(R.drawable.pafnewzelande)); // Nouvelle Zelande
																														titre.setText(""+getString(R.string.text61));
																														textItem1.setText(""+getString(R.string.text44));
																														textItem2.setText(""+getString(R.string.text441));
																														textItem3.setText("");
																														textPrixObtenir.setText(""+getText(R.integer.prixNouvelleZelande));
																														prixObtenir = 1630;
																													}
																													else
																														if (numItem == 30)
																														{	
																															// Item 30 is the only item that definirTypeItem puts
																															// in the typeEquipRugbyman slot.
																															pafSprite.setImageDrawable(getResources().getDrawable(R.drawable.rugbym)); // Rugbyman
																															titre.setText(""+getString(R.string.text95));
																															textItem1.setText(""+getString(R.string.text96));
																															textItem2.setText(""+getString(R.string.text961));
																															textItem3.setText("");
																															textPrixObtenir.setText(""+getText(R.integer.prixRugbyman));
																															prixObtenir = 1720;
																															if (nivAmelioration[numItem -1] == 1)
																															{
																																textPrixAmelioration.setText(""+getText(R.integer.prixAm1Rugbyman));
																																prixAmelioration = 344;
																															}	
																															else if (nivAmelioration[numItem -1] == 2)
																															{
																																textPrixAmelioration.setText(""+getText(R.integer.prixAm2Rugbyman));			
																																prixAmelioration = 430;
																															}
																															else if (nivAmelioration[numItem -1] == 3)
																															{	
																																textPrixAmelioration.setText(""+getText(R.integer.prixAm3Rugbyman));
																																prixAmelioration = 516;
																															}
																															else if (nivAmelioration[numItem -1] == 4)
																															{	
																																textPrixAmelioration.setText(""+getText(R.integer.prixAm4Rugbyman));
																																prixAmelioration = 602;
																															}
																														}
			// Runs after whichever branch matched, so in the free build the credit counter, coin
			// icons and price labels get visibility 10 for every item. Since it runs on every
			// refresh, it also overrides the VISIBLE that the purchase handler sets on
			// textPrixAmelioration and imagePieceAmeliorer.
			if (getString(R.string.versionSansCredits).equals("o")) { // Version gratuite (sans modules payants)
				((ImageView) findViewById(R.id.imageCreditsInItem)).setVisibility(10); 
			    ((TextView) findViewById(R.id.textCreditsInItem)).setVisibility(10);
	            ((ImageView) findViewById(R.id.imagePieceObtenir)).setVisibility(10); 
	            ((ImageView) findViewById(R.id.imagePieceAmeliorer)).setVisibility(10);              
	            ((TextView) findViewById(R.id.textPrixObtenir)).setVisibility(10);
	            ((TextView) findViewById(R.id.textPrixAmeliorer)).setVisibility(10);
            } 
	}
	
	//Equipe l'item passé en paramètre et désequipe les items de l'ancien type
	public void definirTypeItem(int numItem){
		
		//Quel item met/enlève-t-on de quel emplacement !?
		if (numItem == 2 || numItem == 12 || numItem == 24)
		{
			// Stores the item number in its slot key, then clears any item of the same group in
			// state 2 before marking this one 2 at the end. Example: equipping 12 while 2 is
			// equipped sets typeEquipTete to 12, etatItem2 to 0 and etatItem12 to 2. The parameter
			// shadows the numItem field, and every call here passes the field's value.
			editor.putInt("typeEquipTete",numItem);
			
			//On cherche s'il y a déjà un item 2, 12 ou 24 d'équipé.
			if (prefs.getInt("etatItem" + 2,1) == 2)
				editor.putInt("etatItem" + 2,0); //On le déséquipe dans la SharedPref
			
			if (prefs.getInt("etatItem" + 12,1) == 2)
				editor.putInt("etatItem" + 12,0); //On le déséquipe dans la SharedPref
		
			if (prefs.getInt("etatItem" + 24,1) == 2)
				editor.putInt("etatItem" + 24,0); //On le déséquipe dans la SharedPref
		}
		else
        	if (numItem == 8 || numItem == 18 || numItem == 28)
        	{
        		// Same pattern for items 8, 18 and 28. The item being equipped may be cleared here
        		// as well, but the final put below overwrites it with 2 before the commit.
        		editor.putInt("typeEquipPatte",numItem);

        		//On cherche s'il y a déjà un item 8, 18 ou 28 d'équipé.
        		if (prefs.getInt("etatItem" + 8,1) == 2)
        			editor.putInt("etatItem" + 8,0); //On le déséquipe dans la SharedPref
        		
        		if (prefs.getInt("etatItem" + 18,1) == 2)
        			editor.putInt("etatItem" + 18,0); //On le déséquipe dans la SharedPref

        		if (prefs.getInt("etatItem" + 28,1) == 2)
        			editor.putInt("etatItem" + 28,0); //On le déséquipe dans la SharedPref
            }
        	else
                if (numItem == 6 || numItem == 16)
                {
                	// Items 6 and 16 share this slot, so only their two states are checked.
                	editor.putInt("typeEquipFesse",numItem);

                	//On cherche s'il y a déjà un item 6 ou 16 d'équipé.
                	if (prefs.getInt("etatItem" + 6,1) == 2)
                		editor.putInt("etatItem" + 6,0); //On le déséquipe dans la SharedPref
                	
                	if (prefs.getInt("etatItem" + 16,1) == 2)
                		editor.putInt("etatItem" + 16,0); //On le déséquipe dans la SharedPref
                }
                else
                	if (numItem == 4 || numItem == 14 || numItem == 22 || numItem == 26)
                    {	
                		// Items 4, 14, 22 and 26 share this slot. Items 10, 20 and 30 that follow
                		// each own a slot alone, so nothing else is cleared for them.
                		editor.putInt("typeEquipDos",numItem);
                    
                		//On cherche s'il y a déjà un item 4 14 22 ou 26 d'équipé.
                		if (prefs.getInt("etatItem" + 4,1) == 2)
                			editor.putInt("etatItem" + 4,0); //On le déséquipe dans la SharedPref
                		
                		if (prefs.getInt("etatItem" + 14,1) == 2)
                			editor.putInt("etatItem" + 14,0); //On le déséquipe dans la SharedPref

                		if (prefs.getInt("etatItem" + 22,1) == 2)
                			editor.putInt("etatItem" + 22,0); //On le déséquipe dans la SharedPref
                		
                		if (prefs.getInt("etatItem" + 26,1) == 2)
                			editor.putInt("etatItem" + 26,0); //On le déséquipe dans la SharedPref
                    }
                	else
        			    if (numItem == 10)
        			    	editor.putInt("typeEquipNuage",numItem);
        			    else
        			        if (numItem == 20)
        			        	editor.putInt("typeEquipPoule",numItem);
        			        else
        			            if (numItem == 30)
        			            	editor.putInt("typeEquipRugbyman",numItem);
        			            else
        			            {
        			            	// All remaining numbers, which within 1 to 30 are exactly the
        			            	// odd items, go to typeEquipMaillot, and all fifteen odd
        			            	// states are checked.
        			            	editor.putInt("typeEquipMaillot",numItem);

        			            	// Each check reads the saved state with default 1, so an item
        			            	// never opened is left alone and only a state of 2 is reset to
        			            	// 0.
        			            	if (prefs.getInt("etatItem" + 1,1) == 2)
        			        			editor.putInt("etatItem" + 1,0); //On le déséquipe dans la SharedPref
        			        		if (prefs.getInt("etatItem" + 3,1) == 2)
        			        			editor.putInt("etatItem" + 3,0); //On le déséquipe dans la SharedPref
        			        		if (prefs.getInt("etatItem" + 5,1) == 2)
        			        			editor.putInt("etatItem" + 5,0); //On le déséquipe dans la SharedPref
        			        		if (prefs.getInt("etatItem" + 7,1) == 2)
        			        			editor.putInt("etatItem" + 7,0); //On le déséquipe dans la SharedPref
        			        		if (prefs.getInt("etatItem" + 9,1) == 2)
        			        			editor.putInt("etatItem" + 9,0); //On le déséquipe dans la SharedPref
        			        		if (prefs.getInt("etatItem" + 11,1) == 2)
        			        			editor.putInt("etatItem" + 11,0); //On le déséquipe dans la SharedPref
        			        		if (prefs.getInt("etatItem" + 13,1) == 2)
        			        			editor.putInt("etatItem" + 13,0); //On le déséquipe dans la SharedPref
        			        		if (prefs.getInt("etatItem" + 15,1) == 2)
        			        			editor.putInt("etatItem" + 15,0); //On le déséquipe dans la SharedPref
        			        		if (prefs.getInt("etatItem" + 17,1) == 2)
        			        			editor.putInt("etatItem" + 17,0); //On le déséquipe dans la SharedPref
        			        		if (prefs.getInt("etatItem" + 19,1) == 2)
        			        			editor.putInt("etatItem" + 19,0); //On le déséquipe dans la SharedPref
        			        		if (prefs.getInt("etatItem" + 21,1) == 2)
        			        			editor.putInt("etatItem" + 21,0); //On le déséquipe dans la SharedPref
        			        		if (prefs.getInt("etatItem" + 23,1) == 2)
        			        			editor.putInt("etatItem" + 23,0); //On le déséquipe dans la SharedPref
        			        		if (prefs.getInt("etatItem" + 25,1) == 2)
        			        			editor.putInt("etatItem" + 25,0); //On le déséquipe dans la SharedPref
        			        		if (prefs.getInt("etatItem" + 27,1) == 2)
        			        			editor.putInt("etatItem" + 27,0); //On le déséquipe dans la SharedPref
        			        		if (prefs.getInt("etatItem" + 29,1) == 2)
        			        			editor.putInt("etatItem" + 29,0); //On le déséquipe dans la SharedPref        			            	
        			            }
		//Change l'état de cet item tout juste équipé
		editor.putInt("etatItem" + numItem,2); //on écrase les données
		// One commit covers the slot key, the cleared states and this item's state 2, so they are
		// saved together and callers do not need to commit afterwards.
		editor.commit(); //Valide les modifications
	}
	
	// Lance l'écran des crédits
	public void startEcranCredits()
	{
        // Used by the Credits button and whenever a purchase or upgrade is refused for lack of
        // credits in the paid build.
        intent = new Intent(this,EcranCredits.class);
		startActivity(intent);
	}

	// Lance l'écran des items
	public void startEcranItems()
	{
        // Target of the back button and of every key press handled in onKeyDown.
        intent = new Intent(this,EcranItems.class);
		startActivity(intent);
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		// Finishing on every pause means any screen opened from here, or any interruption, ends
		// this activity; a later visit needs a new launch carrying its own numItem.
		finish();
	}
	
	@Override
    protected void onStart() 
    {
		super.onStart();
		// The session key is picked by the same versionSansCredits test as in onCreate; each
		// session opened here is closed in onStop.
		if(getString(R.string.versionSansCredits).equals("o")) { // Version gratuite (sans modules payants)
        	FlurryAgent.onStartSession(this, "FLURRY_API_KEY_FREE"); // Version gratuite (sans modules payants)
        } else {
        	FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
        }
    }
    
    @Override
    protected void onStop() 
    {
		super.onStop();
		// Closes the FlurryAgent session opened in onStart.
		FlurryAgent.onEndSession(this);
    }
    
    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) { // Toute touche renvoie à l'écran des items
    	// Every key, the back key included, opens EcranItems; returning true marks the event as
    	// consumed so the default key handling does not run.
    	startEcranItems(); //Appelle l'autre écran.
	    return true;
    }
    
}
