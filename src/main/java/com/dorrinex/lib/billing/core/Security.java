package com.dorrinex.lib.billing.core;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.dorrinex.lib.util.Consts.PurchaseState;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the store's signed purchase data against the app's public key before any of it is
 * believed.
 */
public class Security {
    private static final String TAG = "Security";
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * The app's licence key from the Market publisher site, base64 encoded (X.509).
     */
    public static String base64EncodedPublicKey;

    /**
     * One order of the signed data.
     */
    static class VerifiedPurchase {
        PurchaseState purchaseState;
        String productId;
        String orderId;
        long purchaseTime;
        String developerPayload;
    }

    /**
     * Returns the orders of the signed JSON data, or null when the signature does not verify with
     * the public key (an empty key verifies nothing) or the data cannot be read.
     */
    static ArrayList<VerifiedPurchase> verifyPurchase(String signedData, String signature) {
        // A null data string, an empty signature or an empty key returns null before any key is
        // built.
        if (signedData == null || TextUtils.isEmpty(signature)
                || TextUtils.isEmpty(base64EncodedPublicKey)) {
            return null;
        }
        try {
            byte[] encodedKey = Base64.decode(base64EncodedPublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM)
                    .generatePublic(new X509EncodedKeySpec(encodedKey));
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(key);
            // The signature covers the exact UTF-8 bytes of the string, so the data must be
            // verified as received, before any parsing.
            sig.update(signedData.getBytes("UTF-8"));
            if (!sig.verify(Base64.decode(signature, Base64.DEFAULT))) {
                Log.w(TAG, "signature does not match the data");
                return null;
            }
        } catch (Exception e) {
            // A malformed key or signature verifies nothing.
            Log.w(TAG, "cannot verify the purchase data", e);
            return null;
        }

        ArrayList<VerifiedPurchase> purchases = new ArrayList<VerifiedPurchase>();
        try {
            // Data with no orders array gives an empty list, not null.
            JSONArray orders = new JSONObject(signedData).optJSONArray("orders");
            int count = (orders == null) ? 0 : orders.length();
            for (int i = 0; i < count; i++) {
                JSONObject order = orders.getJSONObject(i);
                VerifiedPurchase purchase = new VerifiedPurchase();
                // One order with a missing or malformed field rejects the whole batch.
                purchase.purchaseState = PurchaseState.fromCode(order.getInt("purchaseState"));
                purchase.productId = order.getString("productId");
                purchase.orderId = order.getString("orderId");
                purchase.purchaseTime = order.getLong("purchaseTime");
                // A missing payload becomes null.
                purchase.developerPayload = order.optString("developerPayload", null);
                purchases.add(purchase);
            }
        } catch (JSONException e) {
            Log.w(TAG, "cannot read the purchase data", e);
            return null;
        }
        return purchases;
    }
}
