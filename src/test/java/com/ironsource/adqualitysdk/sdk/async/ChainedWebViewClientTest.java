/*
 * Tests ChainedWebViewClient, which puts a wrapped WebViewClient in front of a delegate. Each
 * callback goes to the wrapped client first and then to the delegate, but shouldOverrideUrlLoading
 * stops at the wrapped client when that client returns true. Recorder clients log each call with
 * their name into `calls`, and take() drains that list so each assertion sees only the calls made
 * since the last drain. The second test nests chained clients and checks that, with a null
 * delegate, only the wrapped client is called and WebViewClient's defaults supply the remaining
 * answers.
 */
package com.ironsource.adqualitysdk.sdk.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChainedWebViewClientTest {
    /**
     * Every Recorder appends here, so the order of calls across the wrapped client and the
     * delegate can be seen.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Robolectric supplies the application context that a real WebView needs.
     */
    private final WebView view = new WebView(RuntimeEnvironment.getApplication());

    /** Records each callback; overrides URLs that contain "ad:" and every key event. */
    private class Recorder extends WebViewClient {
        /**
         * Prefix on each logged line that shows which client in the chain made the call.
         */
        private final String name;

        Recorder(String name) {
            this.name = name;
        }

        @Override
        public void onPageStarted(WebView v, String url, Bitmap favicon) {
            calls.add(name + " started " + url);
        }

        @Override
        public void onPageFinished(WebView v, String url) {
            calls.add(name + " finished " + url);
        }

        @Override
        public void onReceivedError(WebView v, int code, String description, String url) {
            calls.add(name + " error " + code);
        }

        @Override
        public void doUpdateVisitedHistory(WebView v, String url, boolean reload) {
            calls.add(name + " history " + url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView v, String url) {
            calls.add(name + " intercept " + url);
            // Returns null, so the null asserted for the chain is the result when neither client
            // supplies a response.
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView v, String url) {
            calls.add(name + " override " + url);
            // True only for "ad:" URLs, which is how the tests make a client claim a load.
            return url.startsWith("ad:");
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView v, KeyEvent event) {
            calls.add(name + " key " + event.getKeyCode());
            // Always true, yet the assertion shows the delegate is still called after the wrapped
            // client, unlike a claimed URL load.
            return true;
        }
    }

    /**
     * Copies the log and then clears it, so the next group of assertions starts from an empty
     * record.
     */
    private List<String> take() {
        List<String> taken = new ArrayList<>(calls);
        calls.clear();
        return taken;
    }

    @Test
    public void handsEachCallbackToWrappedThenDelegate() {
        WebViewClient delegate = new Recorder("delegate");
        // The delegate is the first constructor argument and the wrapped client the second, and
        // the log shows "wrapped" lines before "delegate" lines.
        ChainedWebViewClient client = new ChainedWebViewClient(delegate, new Recorder("wrapped"));

        client.onPageStarted(view, "https://a/", null);
        client.onPageFinished(view, "https://a/");
        client.onReceivedError(view, -2, "lookup", "https://a/");
        client.doUpdateVisitedHistory(view, "https://b/", false);
        assertNull(client.shouldInterceptRequest(view, "https://a/x.js"));
        assertEquals(Arrays.asList("wrapped started https://a/", "delegate started https://a/",
                "wrapped finished https://a/", "delegate finished https://a/",
                "wrapped error -2", "delegate error -2",
                "wrapped history https://b/", "delegate history https://b/",
                "wrapped intercept https://a/x.js", "delegate intercept https://a/x.js"), take());

        // The wrapped client doesn't take the URL: the delegate decides.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://a/"));
        // Because the wrapped client returned false, the delegate was asked, and its false is the
        // result.
        assertEquals(Arrays.asList("wrapped override https://a/", "delegate override https://a/"), take());
        // The wrapped client takes it: the load is overridden without asking the delegate.
        assertTrue(client.shouldOverrideUrlLoading(view, "ad:click"));
        assertEquals(Arrays.asList("wrapped override ad:click"), take());

        // KEYCODE_BACK is logged as 4, and both clients receive the event.
        assertTrue(client.shouldOverrideKeyEvent(view, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(Arrays.asList("wrapped key 4", "delegate key 4"), take());

        // As a CallbackHandler and a JsCallable it gives its delegate; names it doesn't know give nothing.
        assertSame(delegate, client.getDelegate());
        // invoke with a name the client doesn't handle returns null.
        assertNull(client.invoke("unknown", new ArrayList<>(), null));
    }

    @Test
    public void chainsOverridesAndFallsBackToDefaults() {
        // An override taken at the front is passed down a chain of chained clients.
        ChainedWebViewClient inner = new ChainedWebViewClient(new Recorder("last"), new Recorder("inner"));
        // outer's delegate is itself a chained client, so a call passes outer, then inner, then
        // last.
        ChainedWebViewClient outer = new ChainedWebViewClient(inner, new Recorder("outer"));
        assertTrue(outer.shouldOverrideUrlLoading(view, "ad:open"));
        // inner claims the ad: URL, so last is never asked, and true is passed back out through
        // outer.
        assertEquals(Arrays.asList("outer override ad:open", "inner override ad:open"), take());

        // Without a delegate only the wrapped client hears of it; the rest is WebViewClient's default.
        ChainedWebViewClient alone = new ChainedWebViewClient(null, new Recorder("wrapped"));
        assertFalse(alone.shouldOverrideUrlLoading(view, "https://a/"));
        // Although the Recorder returns true, the result is false, because with no delegate the
        // answer comes from WebViewClient's default.
        assertFalse(alone.shouldOverrideKeyEvent(view, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        alone.onPageFinished(view, "https://a/");
        // Recorder doesn't override this callback, so it adds no line to the log checked below,
        // and the chain answers true.
        assertTrue(alone.onRenderProcessGone(view, null));
        assertEquals(Arrays.asList("wrapped override https://a/", "wrapped key 29", "wrapped finished https://a/"), take());
        assertNull(alone.getDelegate());
    }
}
