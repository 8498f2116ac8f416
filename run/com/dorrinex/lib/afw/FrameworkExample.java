/*
 * Starts a local FrameworkServer, points FrameworkConnector at it and gives a Robolectric activity
 * a device id, then builds a DorrinexFramework and sends one "sum" request. Two latches turn the
 * listener callbacks into waits that the test thread can assert on. The request is sent only after
 * the connection has succeeded, and the server is stopped at the end.
 */
package com.dorrinex.lib.afw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.FrameworkServer;

/**
 * Example: connects to the framework (the loopback stand-in server) and makes one request.
 * Not part of the test suite; run it with
 * mvn -q -B test -Dtest=FrameworkExample -Dsurefire.failIfNoSpecifiedTests=false -DredirectTestOutput=false
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkExample {
    @Test
    public void connectAndRequest() throws Exception {
        FrameworkServer server = new FrameworkServer("example-app", "example-key");
        server.start();
        // Set before the framework is built, because its constructor starts the connection.
        FrameworkConnector.setBaseUri(server.baseUrl());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives the activity's TelephonyManager the device id "example-device".
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("example-device");

        // Each latch starts at one and is counted down once by a listener callback, which runs on
        // the network thread. Each await blocks the test thread for at most 15 seconds.
        final CountDownLatch connected = new CountDownLatch(1);
        final CountDownLatch answered = new CountDownLatch(1);
        FrameworkSessionEvents.addConnectionListener(new FrameworkConnectionListener() {
            public void onConnectionSuccess() {
                System.out.println("user " + DorrinexFramework.user.getAuid() + ": " + DorrinexFramework.user.getData());
                connected.countDown();
            }

            public void onConnectionError(String msg) {
                // The error path does not count down, so a failed connection shows up as the await
                // below timing out and the "connected" assertion failing.
                System.out.println("connection failed: " + msg);
            }
        });
        // Listeners go first: the constructor starts the connection.
        DorrinexFramework framework = new DorrinexFramework(activity, "example-app", "example-key");
        assertTrue("connected", connected.await(15, TimeUnit.SECONDS));

        // The arguments are the array [2,3.5].
        JSONArray args = new JSONArray().put(2).put(3.5);
        framework.request("sum", args, new FrameworkRequestListener() {
            public void onComplete(String response) {
                System.out.println("sum " + args + " -> " + response);
                answered.countDown();
            }

            public void onError(String msg) {
                System.out.println("request failed: " + msg);
            }
        });
        assertTrue("answered", answered.await(15, TimeUnit.SECONDS));
        server.stop();
    }
}
