/*
 * Routes two store broadcasts to static BillingService methods, and ignores any other action.
 */
package com.dorrinex.lib.billing.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrinex.lib.util.Consts;
import com.dorrinex.lib.util.Consts.ResponseCode;

/**
 * Receives the store's broadcasts: the response code of a request, and signed purchase data.
 */
public class BillingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Putting the constant first makes a null action fall through both branches.
        if (Consts.ACTION_PURCHASE_STATE_CHANGED.equals(action)) {
            BillingService.purchaseStateChanged(context,
                    intent.getStringExtra(Consts.INAPP_SIGNED_DATA),
                    intent.getStringExtra(Consts.INAPP_SIGNATURE));
        } else if (Consts.ACTION_RESPONSE_CODE.equals(action)) {
            // A missing request id becomes -1, which BillingService never stores, so that
            // broadcast changes nothing. A missing response code defaults to RESULT_ERROR's
            // ordinal.
            BillingService.checkResponseCode(
                    intent.getLongExtra(Consts.INAPP_REQUEST_ID, -1),
                    ResponseCode.fromCode(intent.getIntExtra(Consts.INAPP_RESPONSE_CODE,
                            ResponseCode.RESULT_ERROR.ordinal())));
        }
    }
}
