package com.dorrinex.lib.afw;

/**
 * Receives the JSON answer of a framework request, or the error; called on the network thread.
 */
public interface FrameworkRequestListener {
    /**
     * The answer arrives as JSON text and is not parsed.
     */
    public void onComplete(String response);

    public void onError(String msg);
}
