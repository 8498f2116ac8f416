/*
 * Declares the single billing call together with its binder plumbing. Stub is the service side:
 * onTransact reads the request bundle, calls sendBillingRequest and writes the reply. Proxy is the
 * caller side over a remote binder. Both write the same layout: the interface token, an int flag
 * (1 when a bundle follows, 0 for null), then the bundle. The reply carries the exception header,
 * the same flag and the response bundle. asInterface chooses between the local object and a Proxy.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The Android Market's in-app billing interface (version 1), written out by hand as its aidl
 * compiler would: one call that takes a request bundle and gives back a response bundle.
 */
public interface IMarketBillingService extends IInterface {
    public Bundle sendBillingRequest(Bundle bundle) throws RemoteException;

    /**
     * The service side: a store implements sendBillingRequest on a subclass.
     */
    public static abstract class Stub extends Binder implements IMarketBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";
        /**
         * This code is shared by Proxy.sendBillingRequest and onTransact, so both sides must agree
         * on it.
         */
        static final int TRANSACTION_sendBillingRequest = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface in asInterface
            // returns the Stub itself in the same process and no parcels are used.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The store itself when it lives in this process, a proxy over the binder otherwise.
         */
        public static IMarketBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMarketBillingService) {
                return (IMarketBillingService) local;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Answers the binder's descriptor query with the interface name.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_sendBillingRequest) {
                // Checks the token written by writeInterfaceToken and throws SecurityException if
                // it is a different interface.
                data.enforceInterface(DESCRIPTOR);
                Bundle request = null;
                // A flag of 0 means the caller sent null, and null is passed on to
                // sendBillingRequest.
                if (data.readInt() != 0) {
                    request = Bundle.CREATOR.createFromParcel(data);
                }
                Bundle response = sendBillingRequest(request);
                // The no-exception header is written before the flag so that Proxy's readException
                // finds it first.
                reply.writeNoException();
                if (response != null) {
                    reply.writeInt(1);
                    response.writeToParcel(reply, 0);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            // Any other code falls back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMarketBillingService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public Bundle sendBillingRequest(Bundle bundle) throws RemoteException {
                // Both parcels come from the pool. The finally block recycles them in every case,
                // including when transact throws RemoteException.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A flags value of 0 makes the call synchronous: transact returns only once
                    // the reply is filled.
                    mRemote.transact(TRANSACTION_sendBillingRequest, data, reply, 0);
                    // Rethrows here any exception that the service side wrote into the reply.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        return Bundle.CREATOR.createFromParcel(reply);
                    }
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
