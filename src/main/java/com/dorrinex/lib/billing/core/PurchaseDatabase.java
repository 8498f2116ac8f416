/*
 * Keeps each verified order in one row keyed by order id. updatePurchase overwrites that row and
 * counts the product's purchased rows. The constructor opens a writable database, so every
 * instance must be closed. ResponseHandler does this by opening and closing one instance per
 * purchase.
 */
package com.dorrinex.lib.billing.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrinex.lib.util.Consts.PurchaseState;

/**
 * SQLite record of the verified orders, one row per order id holding its latest state.
 */
public class PurchaseDatabase {
    private static final String DATABASE_NAME = "purchase.db";
    private static final int DATABASE_VERSION = 1;

    private static final String PURCHASES_TABLE = "purchases";
    private static final String ORDER_ID_COL = "orderId";
    private static final String PRODUCT_ID_COL = "productId";
    private static final String STATE_COL = "state";
    private static final String PURCHASE_TIME_COL = "purchaseTime";
    private static final String DEVELOPER_PAYLOAD_COL = "developerPayload";

    private DatabaseHelper mDatabaseHelper;
    private SQLiteDatabase mDb;

    public PurchaseDatabase(Context context) {
        mDatabaseHelper = new DatabaseHelper(context);
        // getWritableDatabase creates the file and runs onCreate on first use. It is opened here
        // so that updatePurchase can use mDb directly.
        mDb = mDatabaseHelper.getWritableDatabase();
    }

    public void close() {
        mDatabaseHelper.close();
    }

    /**
     * Stores the order's new state and returns how many orders of the product stand purchased.
     */
    synchronized int updatePurchase(String orderId, String productId, PurchaseState state,
            long purchaseTime, String developerPayload) {
        // The state is stored as its ordinal, so reordering the PurchaseState constants would
        // change the meaning of rows already stored.
        ContentValues values = new ContentValues();
        values.put(ORDER_ID_COL, orderId);
        values.put(PRODUCT_ID_COL, productId);
        values.put(STATE_COL, state.ordinal());
        values.put(PURCHASE_TIME_COL, purchaseTime);
        values.put(DEVELOPER_PAYLOAD_COL, developerPayload);
        // REPLACE on the orderId key overwrites an earlier report of the same order, so the count
        // reflects each order's latest state. For example, orders A and B of "pack_1" both
        // purchased give 2; after A is refunded the result is 1.
        mDb.insertWithOnConflict(PURCHASES_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // queryNumEntries returns a long, which is narrowed to int.
        return (int) DatabaseUtils.queryNumEntries(mDb, PURCHASES_TABLE,
                PRODUCT_ID_COL + "=? AND " + STATE_COL + "=?",
                new String[] { productId, String.valueOf(PurchaseState.PURCHASED.ordinal()) });
    }

    private class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // orderId is the primary key, so each order id has at most one row.
            db.execSQL("CREATE TABLE " + PURCHASES_TABLE + "("
                    + ORDER_ID_COL + " TEXT PRIMARY KEY, "
                    + PRODUCT_ID_COL + " TEXT, "
                    + STATE_COL + " INTEGER, "
                    + PURCHASE_TIME_COL + " INTEGER, "
                    + DEVELOPER_PAYLOAD_COL + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
