/*
 * Robolectric tests of the framework's connection and request flow, each run against a local
 * FrameworkServer. setUp points FrameworkConnector at the server, clears the static user, gives
 * the telephony shadow a device id, and registers a listener that records connection outcomes as
 * strings in events. The request listener writes into the same list. Outcomes arrive off the test
 * thread, so the helpers wait until events is non-empty and then take its first entry; each test
 * therefore reads outcomes in the order they happened.
 */
package com.dorrinex.lib.afw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.dorrinex.paflechienrugby.TestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.FrameworkServer;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
    /**
     * Prefix that error messages put before an HTTP status; the tests append 403 or 404 to it.
     */
    private static final String STATUS_ERROR = "Dorrinex Framework Connection Status Error : ";

    /**
     * Written by whichever thread delivers an outcome and read by the test thread, hence the
     * copy-on-write list.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();
    private final FrameworkConnectionListener connection = new FrameworkConnectionListener() {
        public void onConnectionSuccess() {
            events.add("connected");
        }

        public void onConnectionError(String msg) {
            events.add("connection error: " + msg);
        }
    };
    /**
     * Shares events with the connection listener, so the request helper must only be used once the
     * 'connected' entry has been taken out.
     */
    private final FrameworkRequestListener answer = new FrameworkRequestListener() {
        public void onComplete(String response) {
            events.add(response);
        }

        public void onError(String msg) {
            events.add("error: " + msg);
        }
    };
    private FrameworkServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The server accepts this app id and key; as wrongKeyEndsInConnectionErrorWithTheStatus
        // shows, another key gets status 403.
        server = new FrameworkServer("app-7", "key-7");
        server.start();
        FrameworkConnector.setBaseUri(server.baseUrl());
        // user is static and survives from one test to the next, so it is cleared here for
        // assertNull to mean anything.
        DorrinexFramework.user = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This device id becomes the user's "nid", which connectingReadsTheTokenThenTheUser reads
        // back.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-42");
        FrameworkSessionEvents.addConnectionListener(connection);
    }

    @After
    public void tearDown() {
        // The listener list is static; removing this listener stops it recording into later tests.
        FrameworkSessionEvents.removeConnectionListener(connection);
        server.stop();
    }

    /**
     * Constructing DorrinexFramework starts the connection by itself; the helper returns once any
     * outcome has been recorded.
     */
    private DorrinexFramework connect(String key) {
        DorrinexFramework framework = new DorrinexFramework(activity, "app-7", key);
        TestSupport.waitFor("the connection outcome", () -> !events.isEmpty());
        return framework;
    }

    /**
     * Takes out the 'connected' entry, leaving events empty for the next request.
     */
    private DorrinexFramework connected() {
        DorrinexFramework framework = connect("key-7");
        assertEquals("connected", events.remove(0));
        return framework;
    }

    /**
     * Takes the answer from the front of events, so only one request may be in flight while using
     * it.
     */
    private String request(DorrinexFramework framework, String function, JSONArray args) {
        framework.request(function, args, answer);
        TestSupport.waitFor("the request outcome", () -> !events.isEmpty());
        return events.remove(0);
    }

    @Test
    public void connectingReadsTheTokenThenTheUser() throws Exception {
        connect("key-7");
        assertEquals("[connected]", events.toString());
        assertEquals("auid-1", DorrinexFramework.user.getAuid());
        assertEquals("device-42", DorrinexFramework.user.getData().getString("nid"));
    }

    @Test
    public void aListenerThatRemovesItselfWhenToldLeavesTheOthersTold() {
        // The self-removing listener is registered first and connection second. Removal during
        // delivery must not cut off the next listener, so exactly one 'connected' entry is
        // expected.
        FrameworkSessionEvents.removeConnectionListener(connection);
        FrameworkSessionEvents.addConnectionListener(new FrameworkConnectionListener() {
            public void onConnectionSuccess() {
                FrameworkSessionEvents.removeConnectionListener(this);
            }

            public void onConnectionError(String msg) {
                FrameworkSessionEvents.removeConnectionListener(this);
            }
        });
        FrameworkSessionEvents.addConnectionListener(connection);
        connect("key-7");
        assertEquals("[connected]", events.toString());
    }

    @Test
    public void wrongKeyEndsInConnectionErrorWithTheStatus() {
        connect("key-8");
        assertEquals("[connection error: " + STATUS_ERROR + "403]", events.toString());
        assertNull(DorrinexFramework.user);
    }

    @Test
    public void requestSendsItsArgumentsEncodedAndGetsTheAnswer() throws Exception {
        // Quotes, a percent sign, a slash, a plus, spaces and a non-ASCII letter must all survive
        // encoding, and the echo returns them unchanged alongside the number 3.
        String text = "a \"quoted\" 100% a/b+c é";
        JSONObject response = new JSONObject(request(connected(), "echo", new JSONArray().put(text).put(3)));
        assertEquals(text, response.getJSONArray("result").getString(0));
        assertEquals(3, response.getJSONArray("result").getInt(1));
    }

    @Test
    public void serverErrorReachesOnErrorAndTheNextRequestStillGetsItsAnswer() throws Exception {
        DorrinexFramework framework = connected();
        // After a 404, the same framework must still answer the next request: 2 + 3 gives 5.
        assertEquals("error: " + STATUS_ERROR + "404", request(framework, "nosuch", new JSONArray().put(1)));
        assertEquals(5, new JSONObject(request(framework, "sum", new JSONArray().put(2).put(3))).getDouble("result"), 0);
    }

    @Test
    public void requestsMadeTogetherEachGetOnlyTheirOwnAnswer() throws Exception {
        DorrinexFramework framework = connected();
        final List<List<String>> answers = new ArrayList<List<String>>();
        // Three sums are sent without waiting, each with its own listener; i + 10 must give 11, 12
        // and 13 in the matching list.
        for (int i = 1; i <= 3; i++) {
            final List<String> mine = new CopyOnWriteArrayList<String>();
            answers.add(mine);
            framework.request("sum", new JSONArray().put(i).put(10), new FrameworkRequestListener() {
                public void onComplete(String response) {
                    mine.add(response);
                }

                public void onError(String msg) {
                    mine.add("error: " + msg);
                }
            });
        }
        TestSupport.waitFor("every answer", () -> answers.stream().noneMatch(List::isEmpty));
        // The pause after every list holds an answer gives a duplicate or misrouted answer time to
        // arrive, so the size check of 1 can catch it.
        Thread.sleep(300);
        for (int i = 1; i <= 3; i++) {
            List<String> mine = answers.get(i - 1);
            assertEquals(mine.toString(), 1, mine.size());
            assertEquals(10 + i, new JSONObject(mine.get(0)).getDouble("result"), 0);
        }
    }
}
