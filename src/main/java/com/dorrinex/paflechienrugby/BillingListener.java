/*
 * Reacts to in-app billing events by showing a short toast on the UI thread. For a purchased item
 * it also adds that pack's credits to the "ListeVariables" preferences, which EcranCredits reads
 * too, and increments the purchase count. A refund only lowers the count.
 */
package com.dorrinex.paflechienrugby;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.dorrinex.lib.billing.DorrinexBillingListener;

public class BillingListener implements DorrinexBillingListener {
	
	private Activity activity = null;
	/**
	 * Scratch copies of the stored counters; each handler reloads them from prefs before changing
	 * them.
	 */
	private int cred = 0;
	private int nbAchats = 0;
	/**
	 * A single editor is created in the constructor and reused for every commit.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences prefs;
	
	public BillingListener(Activity b) 
	{
		activity=b;
		prefs=activity.getSharedPreferences("ListeVariables", android.content.Context.MODE_PRIVATE);
		editor=prefs.edit();
	}
	
	@Override
	public void onBillingSupported(Boolean supported) {
	    // Only the unsupported case shows a toast; support needs no message.
	    if(!supported)
	    {
	        activity.runOnUiThread(new Runnable() {
                public void run() {
                	Toast.makeText(activity, "Achat non-supporté", Toast.LENGTH_SHORT).show();
                }
            });
	    
	    }
	}

	@Override
	public void onPurchaseResponseSuccess() {
	    activity.runOnUiThread(new Runnable() {
	        public void run() {
	        	Toast.makeText(activity, "Demande d'achat acceptée", Toast.LENGTH_SHORT).show();
	        }
	    });
	}

	@Override
	public void onPurchaseResponseCanceled() {
	    activity.runOnUiThread(new Runnable() {
	        public void run() {
	        	Toast.makeText(activity, "Demande d'achat annulée", Toast.LENGTH_SHORT).show();
	        }
	    });
	}

	@Override
	public void onPurchaseResponseFailed() {
	    activity.runOnUiThread(new Runnable() {
	        public void run() {
	        	Toast.makeText(activity, "Demande d'achat échouée", Toast.LENGTH_SHORT).show();
	        }
	    });
	}

	@Override
	public void onPurchaseStatePurchased(final String itemId) {
	    // All the work runs inside runOnUiThread, so purchases are applied one at a time on the UI
	    // thread.
	    activity.runOnUiThread(new Runnable() {
	        public void run() {
	        	Toast.makeText(activity, "Objet "+itemId+" acheté", Toast.LENGTH_SHORT).show();
	        	// Counters are read when the purchase is applied, so changes written elsewhere are kept.
	        	cred=prefs.getInt("credits", 0);
	        	nbAchats=prefs.getInt("nbAchats", 0);
	        	// Credits per product id: pack_1 25, pack_2 60, pack_3 140, pack_4 300, pack_5
	        	// 800, pack_6 3000. For example, 100 stored credits plus pack_4 gives 400. An id
	        	// outside these six adds no credits.
	        	if(itemId.equals("pack_6"))
	        	{
	        	       	cred=cred+3000;
	        	        editor.putInt("credits", cred);
						editor.commit();
	        	}
	        	else if(itemId.equals("pack_5"))
	        	{
	        	        cred=cred+800;
	        	        editor.putInt("credits", cred);
						editor.commit();
	        	}
	        	else if(itemId.equals("pack_4"))
	        	{
	        	        cred=cred+300;
	        	        editor.putInt("credits", cred);
						editor.commit();
	        	}
	        	else if(itemId.equals("pack_3"))
	        	{
	        	        cred=cred+140;
	        	        editor.putInt("credits", cred);
						editor.commit();
	        	}
	        	else if(itemId.equals("pack_2"))
	        	{
	        	        cred=cred+60;
	        	        editor.putInt("credits", cred);
						editor.commit();
	        	}
	        	else if(itemId.equals("pack_1"))
	        	{
	        	        cred=cred+25;
	        	        editor.putInt("credits", cred);
						editor.commit();
	        	}
	        	
	        	// Counted for every purchased item, including an id outside the six packs.
	        	nbAchats=nbAchats+1;
				editor.putInt("nbAchats", nbAchats);
				editor.commit();
	        }
	    });
	}

	@Override
	public void onPurchaseStateCanceled(final String itemId) {
	    activity.runOnUiThread(new Runnable() {
	        public void run() {
	        	Toast.makeText(activity, "Achat de l'objet "+itemId+" annulé", Toast.LENGTH_SHORT).show();
	        }
	    });
	}

	@Override
	public void onPurchaseStateRefunded(final String itemId) {
	    activity.runOnUiThread(new Runnable() {
	        public void run() {
	        	Toast.makeText(activity, "Objet "+itemId+" remboursé", Toast.LENGTH_SHORT).show();
				// Stores one less than the freshly read count, so 0 becomes -1; the credits
				// granted for the item stay as they are.
				nbAchats=prefs.getInt("nbAchats", 0)-1;
				editor.putInt("nbAchats", nbAchats);
				editor.commit();
	        }
	    });
	}
}
