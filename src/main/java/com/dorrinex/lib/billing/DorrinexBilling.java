/*
 * Drives in-app billing for one activity. The constructor wires a billing service, an observer and
 * a purchase database; onStart registers the observer and checks support; purchase sends requests;
 * and onDestroy releases all three. A support flag shared with the observer gates purchases, and
 * the observer fills the owned-item set as purchases arrive.
 */
package com.dorrinex.lib.billing;

import android.app.Activity;
import android.os.Handler;

import com.dorrinex.lib.billing.core.BillingService;
import com.dorrinex.lib.billing.core.PurchaseDatabase;
import com.dorrinex.lib.billing.core.ResponseHandler;
import com.dorrinex.lib.billing.core.Security;

import java.util.HashSet;
import java.util.Set;

public class DorrinexBilling {
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	private static final int DIALOG_CANNOT_CONNECT_ID = 1;
	
	private Activity activity;
	
	private BillingService billingS;
	private BillingObserver billingO;
	private Handler billingH;
	private PurchaseDatabase billingDB; 

    private Set<String> ownedItems = new HashSet<String>();
    private Boolean billingSuported;
	
	  public DorrinexBilling(Activity act,String publicKey) {
		  this.activity = act;
		  
		  // The key is stored in a static field, so the last DorrinexBilling built sets it for
		  // every instance.
		  Security.base64EncodedPublicKey = publicKey;	
 		  // Purchases stay blocked until onStart has checked support.
 		  this.billingSuported = false;
		  	
        
		  //billing observer
	      this.billingH = new Handler();
	      this.billingO = new BillingObserver(this,this.activity,billingH);		  
		  this.billingS = new BillingService();
		  this.billingS.setContext(activity);
		  this.billingDB = new PurchaseDatabase(this.activity);
	  }

	  /**
	   * Start a purchase request
	   * @param sku
	   */
	  public void purchase(String sku) {
		  if(this.billingSuported) {
			  // The request result replaces the flag, so one failed request blocks later purchases
			  // until onStart or the observer sets it again.
			  this.billingSuported = this.billingS.requestPurchase(sku, null);
		      BillingEvents.onBillingSupported(this.billingSuported);
		  }
	  }

	  /**
	   *  Allow to set ResponseHandler Observer
	   */
	  public void onStart() {
	      ResponseHandler.register(billingO);
	      
	      //check if billing is supported
	      this.billingSuported = billingS.checkBillingSupported();
	      BillingEvents.onBillingSupported(this.billingSuported);
	  }

	  public void onStop() {
	  }

	  /**
	   * Cleanup Activity
	   */
	  public void onDestroy() {
	      ResponseHandler.unregister(billingO);
	      this.billingDB.close();
	      this.billingS.unbind();
	  }

	  public void addListener(DorrinexBillingListener listener) {
		  BillingEvents.addListener(listener);
	  }
	  
	  public void removeListener(DorrinexBillingListener listener) {
		  BillingEvents.removeListener(listener);
	  }

	public Boolean getBillingSuported() {
		return billingSuported;
	}

	/**
	 * Passing null makes the next purchase throw NullPointerException when the flag is unboxed.
	 */
	public void setBillingSuported(Boolean billingSuported) {
		this.billingSuported = billingSuported;
	}

	public Set<String> getOwnedItems() {
		return this.ownedItems;
	}

	public void setOwnedItems(Set<String> ownedItems) {
		this.ownedItems = ownedItems;
	}
   
	

}
