/*
 * Checks that an AdEventDispatcher built on a main-looper Handler and a recording EventSink passes
 * displayed and closed ads straight to the ad listener. It also checks that posted events are held
 * until the main looper runs, then go through the added listeners and then to the sink. Every
 * callback appends a line to `seen`, so each test checks order and content by comparing that list.
 */
package com.ironsource.adqualitysdk.sdk.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.ironsource.adqualitysdk.sdk.ISAdQualityAdListener;
import com.ironsource.adqualitysdk.sdk.ISAdQualityAdType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdEventDispatcherTest {
    /**
     * Holds every callback in the order it arrived; JUnit builds a new test object for each test
     * method, so each test starts with an empty list.
     */
    private final List<String> seen = new ArrayList<>();

    /**
     * sendEvent logs both JSON objects and send logs only the event name, so an assertion can tell
     * which path the dispatcher took.
     */
    private final EventSink sink = new EventSink() {
        @Override
        public void sendEvent(String event, JSONObject data, JSONObject additionalInfo) {
            seen.add("sink " + event + " " + data + " " + additionalInfo);
        }

        @Override
        public void send(String event, JSONObject data) {
            seen.add("send " + event);
        }
    };

    /**
     * Posts go to the main looper, which Robolectric holds until ShadowLooper idles it.
     */
    private final AdEventDispatcher dispatcher = new AdEventDispatcher(new Handler(Looper.getMainLooper()), sink);

    @Test
    public void displayedAndClosedAdsReachTheAdListener() throws Exception {
        dispatcher.setAdListener(new ISAdQualityAdListener() {
            @Override
            public void adDisplayed(String adName, ISAdQualityAdType adType) {
                seen.add("displayed " + adName + " " + adType);
            }

            @Override
            public void adClosed(String adName, ISAdQualityAdType adType) {
                seen.add("closed " + adName + " " + adType);
            }
        });
        // The assertion below expects adType 2 to come out as INTERSTITIAL and 9 as UNKNOWN.
        dispatcher.onAdDisplayed(new JSONObject("{\"adName\":\"top\",\"adType\":2}"));
        dispatcher.onAdClosed(new JSONObject("{\"adName\":\"top\",\"adType\":9}"));
        assertEquals("[displayed top INTERSTITIAL, closed top UNKNOWN]", seen.toString());
    }

    @Test
    public void postedEventsPassTheListenersAndReachTheSink() throws Exception {
        dispatcher.addListener((event, data) -> {
            seen.add("listener " + event + " " + data.optString("adName"));
            // The assertion below shows the listener's returned object merged into the event's
            // fields, where "seen":true appears next to "slot".
            return new JSONObject(java.util.Collections.singletonMap("seen", true));
        });
        dispatcher.postEvent("shown", new JSONObject("{\"adName\":\"top\",\"adData\":{\"w\":3},\"slot\":1}"));
        // Posting only queues work on the handler, so nothing has been delivered yet.
        assertTrue(seen.isEmpty());
        // Running the queued task calls the listener once and then the sink once.
        ShadowLooper.idleMainLooper();
        assertEquals(2, seen.size());
        assertEquals("listener shown top", seen.get(0));
        // The ad's name and data go apart from the event's own fields.
        assertEquals("sink shown {\"slot\":1,\"seen\":true} {\"adName\":\"top\",\"adData\":{\"w\":3}}", seen.get(1));
    }
}
