package com.dorrinex.lib.afw;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connection state is static: a second instance overwrites the app id, api key and token used by
 * every instance.
 */
public class FrameworkConnector {
    private static String BASE_URI = "https://dev.gameplatform.example/framework-mobile/public/mobile/";
    private static String APP_ID = "";
    private static String API_KEY = "";

    private HttpResponse rp;
    private HttpClient hc;
    private Activity activity;
    private HttpPost post;
    private static String token = "";



    /**
     * Points every later connection and request at another server; the path must end with "/".
     */
    public static void setBaseUri(String baseUri) {
        BASE_URI = baseUri;
    }

    public FrameworkConnector(Activity act, String appid, String apikey) {
        this.activity = act;

        APP_ID = appid;
        API_KEY = apikey;

        // Runs on a background thread, so the constructor returns before the token exists.
        connection();
    }

    /**
     * Initializer
     * this function must be called first in order to ensure correct framework connexion
     **/
    public void connection() {
        // Network work runs off the calling thread; every outcome is reported only through
        // FrameworkSessionEvents listeners.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The client created here is shared by request and authentification, so those
                    // must run only after this step has set it; requests running at once each take
                    // a connection from its thread-safe manager. The post is reused by authentification.
                    DefaultHttpClient client = new DefaultHttpClient();
                    hc = new DefaultHttpClient(new ThreadSafeClientConnManager(client.getParams(), client.getConnectionManager().getSchemeRegistry()), client.getParams());
                    //build post parameters using class consts
                    post = new HttpPost(BASE_URI + "authapplication/appid/" + APP_ID + "/apikey/" + API_KEY);
                    //execute query and get result
                    rp = hc.execute(post);

                    //if error is not a http 200 led error
                    int status = rp.getStatusLine().getStatusCode();
                    if (status == 200) {
                        String json = EntityUtils.toString(rp.getEntity());
                        //extract json from response
                        try {
                            JSONObject jobj = new JSONObject(json);
                            // User authentication is chained from here, only after a token has
                            // been read.
                            token = jobj.getString("token");
                            //call initialization function
                            authentification();
                        } catch (JSONException e) {
                            Log.e("afw", e.getMessage());
                            FrameworkSessionEvents.onFrameworkConnectionError("Dorrinex Framework Connection Error : " + e.getMessage());
                        }

                    } else {
                        // Any status other than 200 ends the handshake; no retry is made.
                        rp.getEntity().consumeContent();
                        FrameworkSessionEvents.onFrameworkConnectionError("Dorrinex Framework Connection Status Error : " + status);
                    }
                } catch (IOException e) {
                    String msg = e.getMessage();
                    Log.e("afw", msg);
                    FrameworkSessionEvents.onFrameworkConnectionError(msg);
                }
            }
        }).start();
    }

    /**
     * Request Function
     **/
    public void request(final String function, final JSONArray args, final FrameworkRequestListener listener) {
        // Several requests can run at once: each has its own post and response, and its result
        // reaches only its own listener.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    //build query getting call parameters and token
                    //call method using webservice
                    URL url = new URL(BASE_URI + "callmethod/token/" + token + "/func/" + function + "/args/" + args.toString());
                    // Rebuilding through the multi-argument URI constructor percent-encodes
                    // characters from the JSON arguments that a raw path cannot hold, such as
                    // quotes and spaces.
                    URI uri = new URI(url.getProtocol(), url.getAuthority(), url.getPath(), url.getQuery(), null);
                    HttpPost post = new HttpPost(uri);

                    //execute query and get result
                    HttpResponse rp = hc.execute(post);

                    //if error is not a http 200 led error
                    int status = rp.getStatusLine().getStatusCode();
                    if (status == 200) {
                        String json = EntityUtils.toString(rp.getEntity());

                        //return data to listener
                        listener.onComplete(json);

                    } else {
                        // The body is read to its end, so the shared client's connection is released.
                        rp.getEntity().consumeContent();
                        listener.onError("Dorrinex Framework Connection Status Error : " + status);
                    }
                } catch (Exception e) {
                    // The message can be null (a request made before the connection has set the
                    // client), which the two-argument Log.e would refuse.
                    String msg = e.getMessage();
                    Log.e("afw", msg, e);
                    listener.onError(msg);
                }
            }
        }).start();
    }

    /**
     * Second handshake step: exchanges the token and the device id for the user record.
     */
    private void authentification() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reading the device id needs the phone state permission; a refusal lands in the
                // catch below as a connection error.
                TelephonyManager tm = (TelephonyManager) FrameworkConnector.this.activity.getSystemService(Context.TELEPHONY_SERVICE);

                try {
                    //auth with the webservice
                    URL url = new URL(BASE_URI + "authuser/token/" + token + "/network/android/nid/" + tm.getDeviceId());
                    URI uri = new URI(url.getProtocol(), url.getAuthority(), url.getPath(), url.getQuery(), null);
                    post.setURI(uri);

                    //execute query and get result
                    rp = hc.execute(post);

                    //if error is not a http 200 led error
                    int status = rp.getStatusLine().getStatusCode();
                    if (status == 200) {
                        //get json and build the Dorrinex User
                        String json = EntityUtils.toString(rp.getEntity());
                        JSONObject jobj = new JSONObject(json);
                        // The user is set before success is raised, so listeners can read it in
                        // onConnectionSuccess.
                        DorrinexFramework.user = new DorrinexUser(jobj.getString("auid"), jobj);

                        //raise Listener event
                        FrameworkSessionEvents.onFrameworkConnectionComplete();
                    } else {
                        rp.getEntity().consumeContent();
                        FrameworkSessionEvents.onFrameworkConnectionError("Dorrinex Framework Connection Status Error : " + status);
                    }

                } catch (Exception e) {
                    String msg = e.getMessage();
                    Log.e("afw", msg);
                    FrameworkSessionEvents.onFrameworkConnectionError(msg);
                }
            }
        }).start();
    }
}
