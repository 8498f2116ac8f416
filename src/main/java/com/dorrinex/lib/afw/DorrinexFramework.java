/*
 * Wraps a connector that starts connecting as soon as it is built and then carries each later
 * request.
 */
package com.dorrinex.lib.afw;

import android.app.Activity;

import org.json.JSONArray;

public class DorrinexFramework {
    private Activity activity;

    /**
     * Set by the connector once user authentication succeeds; it stays null before then, and also
     * after a failed connection.
     */
    public static DorrinexUser user = null;

    private FrameworkConnector connector;


    public DorrinexFramework(Activity act, String appid, String apikey) {
        this.activity = act;

        connector = new  FrameworkConnector (activity, appid, apikey);
    }

    public void request(final String function,final JSONArray args,FrameworkRequestListener listener) {
       connector.request(function, args, listener);
    }
}
