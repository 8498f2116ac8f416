/*
 * Holds one PurchaseObserver in a static slot. BillingService calls the package-private methods,
 * and each one forwards to the observer under the class lock. An answer that arrives while no
 * observer is set is dropped. purchaseResponse writes to the database before it checks for an
 * observer.
 */
package com.dorrinex.lib.billing.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dorrinex.lib.billing.core.BillingService.RequestPurchase;
import com.dorrinex.lib.billing.core.BillingService.RestoreTransactions;
import com.dorrinex.lib.util.Consts.PurchaseState;
import com.dorrinex.lib.util.Consts.ResponseCode;

/**
 * Hands the store's answers to the one registered {@link PurchaseObserver}; answers that come
 * while none is registered are dropped, except that verified purchases are still recorded.
 */
public class ResponseHandler {
    private static PurchaseObserver sPurchaseObserver;

    /**
     * A new observer replaces the one registered before.
     */
    public static synchronized void register(PurchaseObserver observer) {
        // The previous observer, if any, is overwritten without being told.
        sPurchaseObserver = observer;
    }

    public static synchronized void unregister(PurchaseObserver observer) {
        // Clears the slot only for the same instance. For example, if observer A unregisters after
        // B has registered, B stays registered.
        if (sPurchaseObserver == observer) {
            sPurchaseObserver = null;
        }
    }

    static synchronized void checkBillingSupportedResponse(boolean supported) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.postBillingSupported(supported);
        }
    }

    static synchronized void buyPageIntentResponse(PendingIntent pendingIntent, Intent intent) {
        if (sPurchaseObserver != null) {
            // Opens the checkout page while holding the class lock, on the calling thread.
            sPurchaseObserver.startBuyPageActivity(pendingIntent, intent);
        }
    }

    /**
     * Records a verified order in the purchase database, then tells the observer.
     */
    static void purchaseResponse(Context context, PurchaseState purchaseState, String productId,
            String orderId, long purchaseTime, String developerPayload) {
        // A new database is opened for each purchase and closed in finally even if the update
        // throws. This work runs outside the lock, so the database write does not block the other
        // methods.
        PurchaseDatabase db = new PurchaseDatabase(context);
        int quantity;
        try {
            quantity = db.updatePurchase(orderId, productId, purchaseState, purchaseTime,
                    developerPayload);
        } finally {
            db.close();
        }
        // The lock is taken only to read the observer and post the change.
        synchronized (ResponseHandler.class) {
            if (sPurchaseObserver != null) {
                sPurchaseObserver.postPurchaseStateChange(purchaseState, productId, quantity,
                        purchaseTime, developerPayload);
            }
        }
    }

    static synchronized void responseCodeReceived(RequestPurchase request,
            ResponseCode responseCode) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.postRequestPurchaseResponse(request, responseCode);
        }
    }

    static synchronized void responseCodeReceived(RestoreTransactions request,
            ResponseCode responseCode) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.postRestoreTransactionsResponse(request, responseCode);
        }
    }
}
