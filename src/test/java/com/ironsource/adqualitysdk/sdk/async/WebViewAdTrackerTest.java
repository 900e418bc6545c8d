/*
 * Tests that WebViewAdTracker turns a JSON message into a window.postMessage call that is
 * evaluated in the WebView, with the base URL as the target origin. The anonymous subclass returns
 * a fixed params value from createParams, and the test passes that same value to dispatch and
 * send. Robolectric's WebView shadow records the last script evaluated, which is what each
 * assertion reads.
 */
package com.ironsource.adqualitysdk.sdk.async;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WebViewAdTrackerTest {

    @Test
    public void messagesGoToThePageForTheBaseUrl() throws Exception {
        WebViewAdTracker<String> tracker = new WebViewAdTracker<String>() {
            @Override
            Object createParams(WebView webView) {
                return "params";
            }
        };
        tracker.init("https://cdn.example.com/t.js", Collections.emptyList(), true, false, true, false);
        // This URL becomes postMessage's second argument, written as a JSON string, so its slashes
        // appear escaped.
        tracker.setBaseUrl("https://ads.example.com");
        WebView view = new WebView(RuntimeEnvironment.getApplication());

        // dispatch adds whether the view is in a window and drops the extra field.
        tracker.dispatch(new JSONObject("{\"a\":1,\"extra\":\"x\"}"), view, "params");
        // The view is never added to a window, so dispatch adds windowAttached false, and the
        // "extra" field is dropped.
        assertEquals("window.postMessage({\"a\":1,\"windowAttached\":false}, \"https:\\/\\/ads.example.com\");",
                Shadows.shadowOf(view).getLastEvaluatedJavascript());

        tracker.send(new JSONObject("{\"b\":2,\"extra\":\"x\"}"), view, "params");
        // send also drops "extra" but adds no windowAttached field.
        assertEquals("window.postMessage({\"b\":2}, \"https:\\/\\/ads.example.com\");",
                Shadows.shadowOf(view).getLastEvaluatedJavascript());
    }
}
