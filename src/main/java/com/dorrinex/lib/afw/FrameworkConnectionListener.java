package com.dorrinex.lib.afw;

/**
 * Told how the connection handshake ended; called on the network thread.
 */
public interface FrameworkConnectionListener {
    /**
     * Called off the main thread, so views must not be touched here.
     */
    public void onConnectionSuccess();

    public void onConnectionError(String msg);
}
