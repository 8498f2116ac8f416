// Stands in for the Android Market's in-app billing service (package com.android.vending), which
// cannot be had here. A test binds it in place of the store; it sells the items it is given,
// answers every purchase as canceled by the user unless the test has paid, and sends purchase
// states only when the test asks, signed with the test's own key.
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreStandIn extends IMarketBillingService.Stub {
    // Codes of the version 1 protocol
    public static final int PURCHASED = 0;
    public static final int CANCELED = 1;
    public static final int REFUNDED = 2;
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;
    private static final int RESULT_DEVELOPER_ERROR = 5;

    private final Context context;
    private final Set<String> onSale;
    private final Map<String, JSONObject> lastOrderOf = new HashMap<String, JSONObject>();
    private String packageName;
    private PrivateKey paidWith;
    private long lastRequestId;
    private int lastOrderNumber;

    /**
     * @param context sends the store's broadcasts
     * @param itemsOnSale the product ids the store sells
     */
    public StoreStandIn(Context context, String... itemsOnSale) {
        this.context = context;
        this.onSale = new HashSet<String>(Arrays.asList(itemsOnSale));
    }

    /**
     * The next purchase request is paid: it is answered RESULT_OK and followed by a PURCHASED
     * state signed with the given key.
     */
    public synchronized void pay(PrivateKey signingKey) {
        paidWith = signingKey;
    }

    /**
     * Sends a state for the product's latest order (a new order if it has none), signed with the
     * given key.
     */
    public synchronized void deliverState(PrivateKey signingKey, String productId, int purchaseState) {
        JSONObject order = lastOrderOf.get(productId);
        if (order == null)
            order = newOrder(productId, null);
        sendState(signingKey, order, purchaseState);
    }

    @Override
    public synchronized Bundle sendBillingRequest(Bundle request) {
        Bundle response = new Bundle();
        String method = request.getString("BILLING_REQUEST");
        if (request.getInt("API_VERSION") != 1 || request.getString("PACKAGE_NAME") == null) {
            response.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
            return response;
        }
        packageName = request.getString("PACKAGE_NAME");
        if ("CHECK_BILLING_SUPPORTED".equals(method)) {
            response.putInt("RESPONSE_CODE", RESULT_OK);
        } else if ("REQUEST_PURCHASE".equals(method)) {
            String itemId = request.getString("ITEM_ID");
            long requestId = ++lastRequestId;
            int code;
            if (!onSale.contains(itemId))
                code = RESULT_ITEM_UNAVAILABLE;
            else if (paidWith == null)
                code = RESULT_USER_CANCELED;
            else
                code = RESULT_OK;
            Intent answer = storeIntent("com.android.vending.billing.RESPONSE_CODE");
            answer.putExtra("request_id", requestId);
            answer.putExtra("response_code", code);
            context.sendBroadcast(answer);
            if (code == RESULT_OK) {
                // The state is sent at once, without the store's IN_APP_NOTIFY and
                // GET_PURCHASE_INFORMATION round with its nonce.
                sendState(paidWith, newOrder(itemId, request.getString("DEVELOPER_PAYLOAD")), PURCHASED);
                paidWith = null;
            }
            // The reply carries no PURCHASE_INTENT, unlike the store, which returns one for the
            // app to launch.
            response.putInt("RESPONSE_CODE", RESULT_OK);
            response.putLong("REQUEST_ID", requestId);
        } else {
            response.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
        }
        return response;
    }

    private JSONObject newOrder(String productId, String developerPayload) {
        try {
            JSONObject order = new JSONObject();
            order.put("orderId", "standin-order-" + (++lastOrderNumber));
            order.put("packageName", packageName);
            order.put("productId", productId);
            order.put("purchaseTime", System.currentTimeMillis());
            if (developerPayload != null)
                order.put("developerPayload", developerPayload);
            lastOrderOf.put(productId, order);
            return order;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void sendState(PrivateKey signingKey, JSONObject order, int purchaseState) {
        try {
            order.put("purchaseState", purchaseState);
            String signedData = new JSONObject().put("orders", new JSONArray().put(order)).toString();
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(signingKey);
            signature.update(signedData.getBytes(StandardCharsets.UTF_8));
            Intent state = storeIntent("com.android.vending.billing.PURCHASE_STATE_CHANGED");
            state.putExtra("inapp_signed_data", signedData);
            state.putExtra("inapp_signature", Base64.getEncoder().encodeToString(signature.sign()));
            context.sendBroadcast(state);
        } catch (Exception e) {
            throw new IllegalStateException("cannot sign the purchase data", e);
        }
    }

    private Intent storeIntent(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        return intent;
    }
}
