package com.dorrinex.lib.util;

/**
 * Names and codes of the Android Market's in-app billing protocol (version 1).
 */
public class Consts {
    /**
     * Answers of the store, in the order of their numeric codes.
     */
    public enum ResponseCode {
        /**
         * Order matters: fromCode returns the constant at the code's ordinal, so RESULT_OK is 0
         * and RESULT_ERROR 6; reordering or inserting changes the meaning of every code.
         */
        RESULT_OK,
        RESULT_USER_CANCELED,
        RESULT_SERVICE_UNAVAILABLE,
        RESULT_BILLING_UNAVAILABLE,
        RESULT_ITEM_UNAVAILABLE,
        RESULT_DEVELOPER_ERROR,
        RESULT_ERROR;

        /**
         * A code the store does not define reads as RESULT_ERROR.
         */
        public static ResponseCode fromCode(int code) {
            ResponseCode[] values = ResponseCode.values();
            // For example -1 or 7 gives RESULT_ERROR.
            if (code < 0 || code >= values.length) {
                return RESULT_ERROR;
            }
            return values[code];
        }
    }

    /**
     * States of an order in the store's signed purchase data, in the order of their numeric codes.
     */
    public enum PurchaseState {
        /**
         * By ordinal PURCHASED is 0, CANCELED 1 and REFUNDED 2, the state numbers BillingTest
         * reads back from the purchases table.
         */
        PURCHASED,
        CANCELED,
        REFUNDED;

        /**
         * A state the store does not define reads as CANCELED.
         */
        public static PurchaseState fromCode(int code) {
            PurchaseState[] values = PurchaseState.values();
            // An unknown state, for example 3, is not read as a purchase.
            if (code < 0 || code >= values.length) {
                return CANCELED;
            }
            return values[code];
        }
    }

    public static final String MARKET_PACKAGE = "com.android.vending";
    public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";

    // Broadcasts of the store and their extras
    public static final String ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";
    public static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";
    public static final String INAPP_REQUEST_ID = "request_id";
    public static final String INAPP_RESPONSE_CODE = "response_code";
    public static final String INAPP_SIGNED_DATA = "inapp_signed_data";
    public static final String INAPP_SIGNATURE = "inapp_signature";

    // Request bundle
    public static final String BILLING_REQUEST_METHOD = "BILLING_REQUEST";
    public static final String BILLING_REQUEST_API_VERSION = "API_VERSION";
    public static final String BILLING_REQUEST_PACKAGE_NAME = "PACKAGE_NAME";
    public static final String BILLING_REQUEST_ITEM_ID = "ITEM_ID";
    public static final String BILLING_REQUEST_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
    public static final String METHOD_CHECK_BILLING_SUPPORTED = "CHECK_BILLING_SUPPORTED";
    public static final String METHOD_REQUEST_PURCHASE = "REQUEST_PURCHASE";
    public static final String METHOD_RESTORE_TRANSACTIONS = "RESTORE_TRANSACTIONS";

    // Response bundle
    public static final String BILLING_RESPONSE_RESPONSE_CODE = "RESPONSE_CODE";
    public static final String BILLING_RESPONSE_PURCHASE_INTENT = "PURCHASE_INTENT";
    public static final String BILLING_RESPONSE_REQUEST_ID = "REQUEST_ID";
    /**
     * -1 is the value that marks no valid request id.
     */
    public static final long BILLING_RESPONSE_INVALID_REQUEST_ID = -1;
}
