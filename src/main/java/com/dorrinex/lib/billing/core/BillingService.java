package com.dorrinex.lib.billing.core;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;
import com.dorrinex.lib.util.Consts;
import com.dorrinex.lib.util.Consts.ResponseCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Talks to the Market's billing service. Requests made before the store is connected wait for
 * the connection; the store's later answers come as broadcasts, which {@link BillingReceiver}
 * hands to {@link #checkResponseCode} and {@link #purchaseStateChanged}.
 */
public class BillingService extends Service implements ServiceConnection {
    private static final String TAG = "BillingService";

    /**
     * Requests the store has taken, by the request id it gave, until their response code comes.
     */
    private static HashMap<Long, BillingRequest> sSentRequests = new HashMap<Long, BillingRequest>();

    /**
     * Null until connected, after a disconnect or failed call, and when the store gave a null
     * binder.
     */
    private IMarketBillingService mService;
    /** bindService has been asked and not undone. */
    private boolean mBinding;
    /** The store has answered the binding; with a null binder it offers no billing. */
    private boolean mConnected;
    /**
     * Requests waiting for the binding. onServiceConnected sends them in order, and unbind drops
     * them unanswered.
     */
    private LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();

    abstract class BillingRequest {
        /**
         * Sends the request now if the store is connected, or binds the store and sends the request
         * once connected. Returns false when the request cannot reach the store.
         */
        boolean runRequest() {
            if (mService != null) {
                return runIfConnected();
            }
            // Connected but with no interface means the store offers no billing, so the request is
            // refused instead of queued.
            if (mConnected) {
                return false;
            }
            // Only one bind is asked at a time; later requests queue behind it.
            if (!mBinding) {
                mBinding = bindToMarketBillingService();
                if (!mBinding) {
                    return false;
                }
            }
            // Queued even while an earlier bind is still unanswered.
            mPendingRequests.add(this);
            return true;
        }

        boolean runIfConnected() {
            try {
                long requestId = run();
                // A negative id means no later answer, so only ids of 0 and above wait for
                // checkResponseCode.
                if (requestId >= 0) {
                    sSentRequests.put(requestId, this);
                }
                return true;
            } catch (RemoteException e) {
                Log.w(TAG, "the store went away", e);
                // mBinding stays set, so later requests queue until the store connects again.
                mService = null;
                mConnected = false;
                return false;
            }
        }

        Bundle makeRequestBundle(String method) {
            Bundle request = new Bundle();
            request.putString(Consts.BILLING_REQUEST_METHOD, method);
            // Version 1, the version of IMarketBillingService.
            request.putInt(Consts.BILLING_REQUEST_API_VERSION, 1);
            request.putString(Consts.BILLING_REQUEST_PACKAGE_NAME, getPackageName());
            return request;
        }

        /**
         * Sends the request and returns the store's request id, or -1 when no answer will follow.
         */
        abstract long run() throws RemoteException;

        abstract void responseCodeReceived(ResponseCode responseCode);
    }

    /**
     * The store answers this one at once.
     */
    class CheckBillingSupported extends BillingRequest {
        @Override
        long run() throws RemoteException {
            // The store answers this check within the call, so no request id is kept.
            Bundle response = mService.sendBillingRequest(
                    makeRequestBundle(Consts.METHOD_CHECK_BILLING_SUPPORTED));
            responseCodeReceived(ResponseCode.fromCode(
                    response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE)));
            return Consts.BILLING_RESPONSE_INVALID_REQUEST_ID;
        }

        @Override
        void responseCodeReceived(ResponseCode responseCode) {
            ResponseHandler.checkBillingSupportedResponse(responseCode == ResponseCode.RESULT_OK);
        }
    }

    public class RequestPurchase extends BillingRequest {
        public final String mProductId;
        public final String mDeveloperPayload;

        public RequestPurchase(String itemId, String developerPayload) {
            mProductId = itemId;
            mDeveloperPayload = developerPayload;
        }

        /**
         * A refused request is answered at once; a taken one opens the store's checkout page if
         * the store gives one, and its response code comes later.
         */
        @Override
        long run() throws RemoteException {
            Bundle request = makeRequestBundle(Consts.METHOD_REQUEST_PURCHASE);
            request.putString(Consts.BILLING_REQUEST_ITEM_ID, mProductId);
            // The payload key is left out when there is none.
            if (mDeveloperPayload != null) {
                request.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD, mDeveloperPayload);
            }
            Bundle response = mService.sendBillingRequest(request);
            ResponseCode responseCode = ResponseCode.fromCode(
                    response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE));
            // A refused purchase is answered now and never stored under a request id.
            if (responseCode != ResponseCode.RESULT_OK) {
                responseCodeReceived(responseCode);
                return Consts.BILLING_RESPONSE_INVALID_REQUEST_ID;
            }
            PendingIntent pendingIntent = response.getParcelable(
                    Consts.BILLING_RESPONSE_PURCHASE_INTENT);
            // Without a checkout page nothing opens, but the request id is still kept for the
            // later response code.
            if (pendingIntent != null) {
                ResponseHandler.buyPageIntentResponse(pendingIntent, new Intent());
            }
            // A missing id reads as the invalid id, so nothing waits for it.
            return response.getLong(Consts.BILLING_RESPONSE_REQUEST_ID,
                    Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);
        }

        @Override
        void responseCodeReceived(ResponseCode responseCode) {
            ResponseHandler.responseCodeReceived(this, responseCode);
        }
    }

    public class RestoreTransactions extends BillingRequest {
        @Override
        long run() throws RemoteException {
            Bundle response = mService.sendBillingRequest(
                    makeRequestBundle(Consts.METHOD_RESTORE_TRANSACTIONS));
            ResponseCode responseCode = ResponseCode.fromCode(
                    response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE));
            if (responseCode != ResponseCode.RESULT_OK) {
                responseCodeReceived(responseCode);
                return Consts.BILLING_RESPONSE_INVALID_REQUEST_ID;
            }
            return response.getLong(Consts.BILLING_RESPONSE_REQUEST_ID,
                    Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);
        }

        @Override
        void responseCodeReceived(ResponseCode responseCode) {
            ResponseHandler.responseCodeReceived(this, responseCode);
        }
    }

    /**
     * Lets an instance made with new use bindService and getPackageName; it must be called before
     * any request.
     */
    public void setContext(Context context) {
        attachBaseContext(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Nothing binds to this service; it only binds out to the store.
        return null;
    }

    private boolean bindToMarketBillingService() {
        Intent intent = new Intent(Consts.MARKET_BILLING_SERVICE_ACTION);
        intent.setPackage(Consts.MARKET_PACKAGE);
        return bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    /**
     * Returns false when the check cannot reach the store; its answer reaches the observer.
     */
    public boolean checkBillingSupported() {
        return new CheckBillingSupported().runRequest();
    }

    /**
     * Returns false when the request cannot reach the store; its answer reaches the observer.
     */
    public boolean requestPurchase(String productId, String developerPayload) {
        return new RequestPurchase(productId, developerPayload).runRequest();
    }

    /**
     * Queued requests are dropped and never answered.
     */
    public void unbind() {
        if (mBinding) {
            unbindService(this);
        }
        mBinding = false;
        mConnected = false;
        mService = null;
        mPendingRequests.clear();
    }

    /**
     * Sends the waiting requests; with no store interface (a null binder) they are answered as
     * billing unavailable, and later requests are refused.
     */
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Set before the interface is read, so a null binder leaves the state of being connected
        // with no billing.
        mConnected = true;
        mService = IMarketBillingService.Stub.asInterface(service);
        while (!mPendingRequests.isEmpty()) {
            BillingRequest request = mPendingRequests.removeFirst();
            if (mService == null) {
                request.responseCodeReceived(ResponseCode.RESULT_BILLING_UNAVAILABLE);
            } else if (!request.runIfConnected()) {
                request.responseCodeReceived(ResponseCode.RESULT_SERVICE_UNAVAILABLE);
            }
        }
    }

    public void onServiceDisconnected(ComponentName name) {
        Log.w(TAG, "the store disconnected");
        // mBinding stays set, so new requests queue until the store reconnects.
        mService = null;
        mConnected = false;
    }

    /**
     * The store's response code for a request it took earlier.
     */
    static void checkResponseCode(long requestId, ResponseCode responseCode) {
        // Removed on first use: a repeated code for the same id, or an unknown id, is ignored.
        BillingRequest request = sSentRequests.remove(requestId);
        if (request != null) {
            request.responseCodeReceived(responseCode);
        }
    }

    /**
     * The store's signed purchase data; only data whose signature verifies is recorded and
     * reported.
     */
    static void purchaseStateChanged(Context context, String signedData, String signature) {
        ArrayList<Security.VerifiedPurchase> purchases = Security.verifyPurchase(signedData,
                signature);
        // Unverified data is dropped whole and nothing is recorded.
        if (purchases == null) {
            return;
        }
        for (Security.VerifiedPurchase p : purchases) {
            ResponseHandler.purchaseResponse(context, p.purchaseState, p.productId, p.orderId,
                    p.purchaseTime, p.developerPayload);
        }
    }
}
