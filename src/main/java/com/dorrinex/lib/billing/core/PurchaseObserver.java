/*
 * Subclasses implement four callbacks. ResponseHandler calls the package-private methods, and each
 * post method wraps its arguments in a Runnable posted to the handler. The callbacks therefore run
 * later on the handler's thread, not on the thread that received the store's answer.
 * startBuyPageActivity is the exception: it runs on the calling thread.
 */
package com.dorrinex.lib.billing.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.util.Log;

import com.dorrinex.lib.billing.core.BillingService.RequestPurchase;
import com.dorrinex.lib.billing.core.BillingService.RestoreTransactions;
import com.dorrinex.lib.util.Consts.PurchaseState;
import com.dorrinex.lib.util.Consts.ResponseCode;

/**
 * Receives the store's answers from {@link ResponseHandler}; every callback runs through the
 * handler given at construction, so it runs on that handler's thread.
 */
public abstract class PurchaseObserver {
    private static final String TAG = "PurchaseObserver";

    private final Activity mActivity;
    private final Handler mHandler;

    public PurchaseObserver(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    public abstract void onBillingSupported(boolean supported);

    public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId,
            int quantity, long purchaseTime, String developerPayload);

    public abstract void onRequestPurchaseResponse(RequestPurchase request,
            ResponseCode responseCode);

    public abstract void onRestoreTransactionsResponse(RestoreTransactions request,
            ResponseCode responseCode);

    /**
     * Opens the store's checkout page from the activity.
     */
    void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
        try {
            // Called directly rather than through the handler, so it runs on whichever thread
            // ResponseHandler was called from. The intent is passed as the fill-in, and all flag
            // arguments are 0. A failure is only logged, and no callback tells the subclass.
            mActivity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "cannot open the checkout page", e);
        }
    }

    void postBillingSupported(final boolean supported) {
        // post returns false if the handler's looper has quit. That result is not checked, so the
        // callback then never runs.
        mHandler.post(new Runnable() {
            public void run() {
                onBillingSupported(supported);
            }
        });
    }

    /**
     * quantity is the count from PurchaseDatabase of the product's orders that stand purchased.
     */
    void postPurchaseStateChange(final PurchaseState purchaseState, final String itemId,
            final int quantity, final long purchaseTime, final String developerPayload) {
        mHandler.post(new Runnable() {
            public void run() {
                onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime,
                        developerPayload);
            }
        });
    }

    void postRequestPurchaseResponse(final RequestPurchase request,
            final ResponseCode responseCode) {
        mHandler.post(new Runnable() {
            public void run() {
                onRequestPurchaseResponse(request, responseCode);
            }
        });
    }

    void postRestoreTransactionsResponse(final RestoreTransactions request,
            final ResponseCode responseCode) {
        mHandler.post(new Runnable() {
            public void run() {
                onRestoreTransactionsResponse(request, responseCode);
            }
        });
    }
}
