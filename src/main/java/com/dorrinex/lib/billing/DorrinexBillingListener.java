/*
 * Callbacks for whether billing is supported, for how a purchase request ended, and for each
 * item's purchase state by item id.
 */
package com.dorrinex.lib.billing;

/**
 * Receives the events that {@link BillingEvents} raises.
 */
public interface DorrinexBillingListener {

	public void onBillingSupported(Boolean supported);

	public void onPurchaseResponseSuccess();

	public void onPurchaseResponseCanceled();

	public void onPurchaseResponseFailed();

	public void onPurchaseStatePurchased(String itemId);

	public void onPurchaseStateCanceled(String itemId);

	public void onPurchaseStateRefunded(String itemId);
}
