/*
 * Relays billing outcomes to every registered listener, in the order added, through one static
 * list shared by all billing instances.
 */
package com.dorrinex.lib.billing;

import java.util.LinkedList;

public class BillingEvents {

	/**
	 * A plain linked list: registering or removing listeners while an event is being raised, or
	 * from another thread during it, makes the for-each iterator fail with
	 * ConcurrentModificationException.
	 */
	private static LinkedList<DorrinexBillingListener> listeners = new LinkedList<DorrinexBillingListener>();
	public static void addListener(DorrinexBillingListener listener) {
		listeners.add(listener);
	}

	public static void removeListener(DorrinexBillingListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The same flag reaches each listener; DorrinexBilling calls this after each support check and
	 * after each purchase request.
	 */
	public static void onBillingSupported(Boolean bool) {
		for(DorrinexBillingListener listener : listeners) {
			listener.onBillingSupported(bool);
		}
	}

	public static void onPurchaseResponseSuccess() {
		for(DorrinexBillingListener listener : listeners) {
			listener.onPurchaseResponseSuccess();
		}
	}

	public static void onPurchaseResponseCanceled() {
		for(DorrinexBillingListener listener : listeners) {
			listener.onPurchaseResponseCanceled();
		}	    	
	}

	public static void onPurchaseResponseFailed() {
		for(DorrinexBillingListener listener : listeners) {
			listener.onPurchaseResponseFailed();
		}
	}

	public static void onPurchaseStatePurchased(String itemId) {
		for(DorrinexBillingListener listener : listeners) {
			listener.onPurchaseStatePurchased(itemId);
		}
	}

	public static void onPurchaseStateCanceled(String itemId) {
		for(DorrinexBillingListener listener : listeners) {
			listener.onPurchaseStateCanceled(itemId);
		}					
	}
	
	public static void onPurchaseStateRefunded(String itemId) {
		for(DorrinexBillingListener listener : listeners) {
			listener.onPurchaseStateRefunded(itemId);
		}					
	}
}
