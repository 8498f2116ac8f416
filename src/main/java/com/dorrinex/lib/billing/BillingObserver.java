/*
 * Turns billing service callbacks into changes on a DorrinexBilling and raised billing events.
 * Support results set its flag, purchase state changes update its owned items and notify
 * listeners, and request responses are sorted into success, cancel or failure.
 */
package com.dorrinex.lib.billing;

import android.app.Activity;
import android.os.Handler;

import com.dorrinex.lib.billing.core.BillingService;
import com.dorrinex.lib.billing.core.PurchaseObserver;
import com.dorrinex.lib.util.Consts;

/**
 * A {@link PurchaseObserver} that keeps the owned items of an {@link DorrinexBilling}
 * up to date and forwards purchase events to the registered billing listeners.
 */
public class BillingObserver extends PurchaseObserver {
    private DorrinexBilling aBilling;

    public BillingObserver(DorrinexBilling ab,Activity activity, Handler handler) {
        super(activity, handler);

        aBilling = ab;
    }

    @Override
    public void onBillingSupported(boolean supported) {
    	// Only the flag changes here; listeners are not told, unlike after the support checks in
    	// DorrinexBilling.
    	aBilling.setBillingSuported(supported);
    }

    @Override
    public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
            int quantity, long purchaseTime, String developerPayload) {
        if (purchaseState == Consts.PurchaseState.PURCHASED) {
        	// The item joins the owned set before listeners hear of it, so a listener can already
        	// find it there; canceled and refunded items are not taken out of the set.
        	aBilling.getOwnedItems().add(itemId);
        	BillingEvents.onPurchaseStatePurchased(itemId);
        } else if (purchaseState == Consts.PurchaseState.CANCELED) {
        	BillingEvents.onPurchaseStateCanceled(itemId);
        } else if (purchaseState == Consts.PurchaseState.REFUNDED) {
        	BillingEvents.onPurchaseStateRefunded(itemId);
        }
    }


	@Override
	public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode) {
        if (responseCode == Consts.ResponseCode.RESULT_OK) {
        	BillingEvents.onPurchaseResponseSuccess();
        } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
        	BillingEvents.onPurchaseResponseCanceled();
        } else {
        	// Any code other than RESULT_OK and RESULT_USER_CANCELED counts as a failure.
        	BillingEvents.onPurchaseResponseFailed();
        }    
	}

	@Override
	public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode) {
		
	}
}
