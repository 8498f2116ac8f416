/*
 * Keeps process-wide lists of connection and request listeners and tells every registered
 * listener, in the order added, when an event method is called. The connector raises the
 * connection events as its background connection steps succeed or fail. Nothing is kept per
 * instance, so listeners stay registered until removed.
 */
package com.dorrinex.lib.afw;

import java.util.concurrent.CopyOnWriteArrayList;

public class FrameworkSessionEvents {
    /**
     * Events are raised from background threads; copy-on-write lists let listeners be added or
     * removed, even by a listener being told, while an event is being raised.
     */
    private static CopyOnWriteArrayList<FrameworkConnectionListener> connectionListeners = new CopyOnWriteArrayList<FrameworkConnectionListener>();
    private static CopyOnWriteArrayList<FrameworkRequestListener> requestListeners = new CopyOnWriteArrayList<FrameworkRequestListener>();

    //connection
    public static void addConnectionListener(FrameworkConnectionListener listener) {
        // Duplicates are kept, so a listener added twice is told each event twice; one remove call
        // drops only the first copy.
        connectionListeners.add(listener);
    }

    public static void removeConnectionListener(FrameworkConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    //request
    public static void addRequestListener(FrameworkRequestListener listener) {
        requestListeners.add(listener);
    }

    public static void removeRequestListener(FrameworkRequestListener listener) {
        requestListeners.remove(listener);
    }

    //rising connection events
    public static void onFrameworkConnectionComplete() {
        // The loop walks a snapshot, so a listener added while the event is being raised is first
        // told on the next event.
        for (FrameworkConnectionListener l : connectionListeners) {
            l.onConnectionSuccess();
        }
    }

    public static void onFrameworkConnectionError(String msg) {
        for (FrameworkConnectionListener l : connectionListeners) {
            l.onConnectionError(msg);
        }
    }

    //rising adicitz framework events
    public static void onFrameworkRequestComplete(String response) {
        for (FrameworkRequestListener l : requestListeners) {
            l.onComplete(response);
        }
    }

    public static void onFrameworkRequestError(String msg) {
        for (FrameworkRequestListener l : requestListeners) {
            l.onError(msg);
        }
    }
}
