/*
 * Attaches a tracker to each WebView it is given, listens to page events and commands from each
 * one, and forwards the resulting JSON messages through the inherited sender methods. trackWebView
 * creates a ViewTracker and a fresh JsListener for each new view, stores them in a weak map, and
 * registers for layout changes so refreshTracker runs again when the view changes layout. The
 * first view tracked becomes the current tracker, which backs getCallbackHandler and getWebView.
 * init should run first: until it does, reportEnabled is false and refreshTracker does nothing.
 * stopTracking detaches all listeners and clears the tracking state.
 */
package com.ironsource.adqualitysdk.sdk.async;

import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebViewAdTracker<T>
        extends WebViewSender implements View.OnLayoutChangeListener {

    // Key parts of the string constant cipher
    private static char key0 = '\u5e12';
    /**
     * Together with key0, these four characters are mixed into every round of decodeString.
     */
    private static char key1 = '\u3b59';
    private static char key2 = '\ua96c';
    private static char key3 = '\u6125';

    /**
     * Weak keys let a WebView that is otherwise unreachable drop out of the map; whether a view is
     * a key decides whether trackWebView and onLayoutChange act on it.
     */
    private Map<WebView, ViewTracker> trackerMap;
    /**
     * Holds one listener per tracked view; stopTracking removes every listener from every tracker,
     * not only from the tracker it was added to.
     */
    private List<JsListener> listenerList;
    /**
     * The tracker of the first view tracked since construction or since the last stopTracking;
     * views tracked later never replace it.
     */
    private ViewTracker currentTracker;
    private boolean reportEnabled;
    private boolean debugMode;
    private RefreshController viewRefresher;
    /**
     * Returned by getBaseUrl; it is separate from the baseUrl given to init, which goes only to
     * the RefreshController.
     */
    private String baseUrl;
    /**
     * When false, onPageReady drops every page-ready event.
     */
    private boolean isActive;
    /**
     * A null or empty list means onPageReady accepts any URL.
     */
    private List<String> urlPrefixes;

    public WebViewAdTracker() {
        this.trackerMap = new WeakHashMap<>();
        this.listenerList = new ArrayList<>();
    }

    /**
     * The subclass supplies the extra argument that goes out with each message; it is called anew
     * for every message sent.
     */
    abstract Object createParams(WebView webView);

    /**
     * Returns an empty JSONObject when the decoded text is empty or when URL-decoding or JSON
     * parsing throws, so callers never get null; failures are logged first.
     */
    private static JSONObject parseUrlJson(String event) {
        try {
            String data = URLDecoder.decode(event, decodeString("", 5 - Drawable.resolveOpacity(0, 0)).intern());
            if (!TextUtils.isEmpty(data)) {
                return new JSONObject(data);
            }
        } catch (Exception e) {
            Logger.log(decodeString("", 16 - TextUtils.indexOf("", "", 0, 0)).intern(),
                    decodeString("", 18 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)).intern(), e);
        }
        return new JSONObject();
    }

    /**
     * Records whether the view currently has a window token, meaning it is attached to a window; a
     * null view leaves the JSON unchanged and a put failure is ignored.
     */
    private static void putWindowAttached(JSONObject json, WebView view) {
        if (view != null) {
            try {
                json.put(JsonKeys.WINDOW_ATTACHED, view.getWindowToken() != null);
            } catch (JSONException ignored) {
            }
        }
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(String encoded, int length) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        // The shared position lives in CipherStateC and is only touched under its lock, so
        // concurrent calls cannot interleave on it.
        synchronized (CipherStateC.lock) {
            char[] result = new char[chars.length];
            CipherStateC.index = 0;
            char[] block = new char[2];
            // Works on two characters at a time and reads index + 1, so the input length must be
            // even.
            while (CipherStateC.index < chars.length) {
                block[0] = chars[CipherStateC.index];
                block[1] = chars[CipherStateC.index + 1];
                int sum = 58224;
                // Each of the 16 rounds updates the second half from the first half with key2 and
                // key3, then the first half from the new second half with key0 and key1; the char
                // casts wrap the arithmetic to 16 bits.
                for (int round = 0; round < 16; round++) {
                    char first = block[0];
                    char second = (char) (block[1] - (first + sum ^ (first << 4) + key2 ^ (first >>> 5) + key3));
                    block[1] = second;
                    int mixed = second + sum ^ (second << 4) + key0;
                    block[0] = (char) (first - ((second >>> 5) + key1 ^ mixed));
                    // The round constant starts at 58224 and drops by 40503 each round.
                    sum -= 40503;
                }
                int index = CipherStateC.index;
                result[index] = block[0];
                result[index + 1] = block[1];
                CipherStateC.index = index + 2;
            }
            // Only the first length characters are kept, which drops any padding in the last pair.
            return new String(result, 0, length);
        }
    }

    /**
     * Strips the EXTRA key before sending, which changes the caller's object; this is the path
     * taken by the send override.
     */
    private void sendAndRemoveKey(JSONObject json, WebView target, Object params) {
        json.remove(JsonKeys.EXTRA);
        // super is needed here, because this.send would call back into this method without end.
        super.send(json, target, params);
    }

    /**
     * Adds the window-attached flag before calling super.dispatch; calling this.dispatch would
     * loop back here through the override.
     */
    public final void sendWithWindowState(JSONObject json, WebView target, T t) {
        putWindowAttached(json, target);
        super.dispatch(json, target, t);
    }

    private void reloadView(WebView view) {
        this.viewRefresher.refresh(view);
    }

    /**
     * Acts only when reporting is enabled and the tracker reports that it is tracking. A detached
     * view gets tracker.refresh() first, and then every qualifying view is reloaded through the
     * RefreshController. Callers pass only views that are already in trackerMap.
     */
    private void refreshTracker(WebView view) {
        ViewTracker tracker = this.trackerMap.get(view);
        if (this.reportEnabled && tracker.isTracking()) {
            if (!ViewUtils.isAttached(view)) {
                tracker.refresh();
            }
            reloadView(view);
        }
    }

    /**
     * Returns null when no view is tracked.
     */
    private CallbackHandler getCallbackHandler() {
        if (this.currentTracker != null) {
            return this.currentTracker.getCallbackHandler();
        }
        return null;
    }

    /**
     * isTest is kept as debugMode and passed to each ViewTracker.create; baseUrl here goes only to
     * the RefreshController, not to the field that getBaseUrl returns.
     */
    final void init(String baseUrl, List<String> urlPrefixes, boolean reportEnabled, boolean isTest, boolean isActive, boolean refreshOption) {
        this.reportEnabled = reportEnabled;
        this.debugMode = isTest;
        this.viewRefresher = new RefreshController(baseUrl, refreshOption);
        this.isActive = isActive;
        this.urlPrefixes = urlPrefixes;
    }

    /**
     * A null list is ignored; each entry goes through trackWebView, so null and already-tracked
     * views are skipped.
     */
    public final void trackWebViews(List<WebView> viewList) {
        if (viewList != null) {
            for (WebView view : viewList) {
                trackWebView(view);
            }
        }
    }

    public final void trackWebView(WebView view) {
        // A null or already-tracked view is left alone, so tracking the same view twice adds no
        // second listener.
        if (view != null && !this.trackerMap.containsKey(view)) {
            ViewTracker viewTracker = ViewTracker.create(view,
                    decodeString("", KeyEvent.getDeadChar(0, 0) + 9).intern(), this.debugMode);
            if (this.currentTracker == null) {
                this.currentTracker = viewTracker;
            }
            // The map entry must exist before refreshTracker runs, because refreshTracker looks
            // the tracker up by view.
            this.trackerMap.put(view, viewTracker);
            JsListener listener = createJsListener();
            this.listenerList.add(listener);
            viewTracker.addListener(listener);
            refreshTracker(view);
            // The layout listener is registered last, so a layout callback only ever sees a fully
            // set-up entry.
            view.addOnLayoutChangeListener(this);
        }
    }

    public final void stopTracking() {
        for (WebView view : this.trackerMap.keySet()) {
            view.removeOnLayoutChangeListener(this);
            ViewTracker viewTracker = this.trackerMap.get(view);
            // Every listener in the list is removed from this tracker, covering listeners that
            // belong to other views too.
            for (JsListener listener : this.listenerList) {
                viewTracker.removeListener(listener);
            }
        }
        this.listenerList.clear();
        // Clearing currentTracker lets the next trackWebView call choose a new current tracker.
        this.currentTracker = null;
        this.trackerMap.clear();
    }

    public final void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public final String getBaseUrl(Object o) {
        return this.baseUrl;
    }

    public final WebView getWebView() {
        return this.currentTracker != null ? this.currentTracker.getView() : null;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Any Throwable is reported rather than rethrown, so a failure here never escapes into the
        // layout pass.
        try {
            if (view instanceof WebView) {
                WebView webView = (WebView) view;
                if (this.trackerMap.containsKey(webView)) {
                    refreshTracker(webView);
                }
            }
        } catch (Throwable e) {
            String tag = decodeString("", 16 - View.resolveSize(0, 0)).intern();
            long uptimeMillis = SystemClock.uptimeMillis();
            ErrorReporter.report(tag,
                    decodeString("", 24 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)).intern(), e, false);
        }
    }

    @Override
    public final void dispatch(JSONObject data, Object target, Object arg) {
        // Generic types are erased, so the cast to T performs no runtime check here; a wrong type
        // only fails where it is used.
        sendWithWindowState(data, (WebView) target, (T) arg);
    }

    @Override
    public final void send(JSONObject data, Object target, Object arg) {
        sendAndRemoveKey(data, (WebView) target, arg);
    }

    /**
     * A new anonymous listener is made for each tracked view. Its callbacks reach back into the
     * outer refreshTracker, the sender methods, isActive and urlPrefixes.
     */
    private JsListener createJsListener() {
        return new JsListener() {
            // xorKey feeds the per-position mixing in decryptString; blockKey holds the round keys
            // for decodeBlocks.
            private static long xorKey = 1442708777328475616L;
            private static int[] blockKey = {};

            // Decodes an obfuscated string constant stored as int blocks.
            private static String decodeBlocks(int[] data, int length) {
                synchronized (BlockCipherState.lock) {
                    char[] block = new char[4];
                    char[] result = new char[data.length << 1];
                    // Works on a copy so that reverseKeys never alters the shared static array.
                    int[] keys = (int[]) blockKey.clone();
                    BlockCipherState.index = 0;
                    // Takes two ints, or four chars, per step, so data must hold an even number of
                    // ints.
                    while (BlockCipherState.index < data.length) {
                        int index = BlockCipherState.index;
                        block[0] = (char) (data[index] >> 16);
                        block[1] = (char) data[index];
                        block[2] = (char) (data[index + 1] >> 16);
                        block[3] = (char) data[index + 1];
                        BlockCipherState.left = (block[0] << 16) + block[1];
                        BlockCipherState.right = (block[2] << 16) + block[3];
                        BlockCipherState.reverseKeys(keys);
                        for (int round = 0; round < 16; round++) {
                            // Each round XORs a key into the left half, feeds that through feistel
                            // into the right half, then swaps the halves.
                            BlockCipherState.right = BlockCipherState.feistel(BlockCipherState.left ^= keys[round]) ^ BlockCipherState.right;
                            int swap = BlockCipherState.left;
                            BlockCipherState.left = BlockCipherState.right;
                            BlockCipherState.right = swap;
                        }
                        // After the rounds, the last swap is undone and keys 16 and 17 are applied
                        // to the two halves.
                        int swap = BlockCipherState.left;
                        BlockCipherState.left = BlockCipherState.right;
                        BlockCipherState.right = swap ^ keys[16];
                        BlockCipherState.left ^= keys[17];
                        block[0] = (char) (BlockCipherState.left >>> 16);
                        block[1] = (char) BlockCipherState.left;
                        block[2] = (char) (BlockCipherState.right >>> 16);
                        block[3] = (char) BlockCipherState.right;
                        // Reversing again restores the original order, so every block starts from
                        // the same reversed schedule; without it, every other block would use the
                        // forward order.
                        BlockCipherState.reverseKeys(keys);
                        int outIndex = BlockCipherState.index;
                        result[outIndex << 1] = block[0];
                        result[(outIndex << 1) + 1] = block[1];
                        result[(outIndex << 1) + 2] = block[2];
                        result[(outIndex << 1) + 3] = block[3];
                        BlockCipherState.index = outIndex + 2;
                    }
                    return new String(result, 0, length);
                }
            }

            // Decodes an obfuscated string constant.
            private static String decryptString(String encoded, int length) {
                // prepare builds the working array; its first four chars are mixed into the others
                // and then left out of the result.
                char[] chars = encoded != null ? encoded.toCharArray() : null;
                synchronized (CipherStateB.lock) {
                    char[] result = CipherStateB.prepare(xorKey, chars, length);
                    CipherStateB.index = 4;
                    while (CipherStateB.index < result.length) {
                        CipherStateB.offset = CipherStateB.index - 4;
                        int index = CipherStateB.index;
                        // Each char is XORed with one of the four leading chars, chosen by index %
                        // 4, and with offset * xorKey, then narrowed to a char.
                        result[index] = (char) (int) (result[index] ^ result[index % 4] ^ CipherStateB.offset * xorKey);
                        CipherStateB.index++;
                    }
                    return new String(result, 4, result.length - 4);
                }
            }

            // Builds an event holding the URL, a fixed event id and the view's original URL, and
            // adds FLAG only when it is true. If a put fails, the error is logged but the message
            // is still sent with the keys that succeeded. The callback handler is null after
            // stopTracking.
            private void notifyPageFinished(WebView view, String url, boolean flag) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(JsonKeys.EVENT, url);
                    jsonObject.put(JsonKeys.EVENT_ID, decryptString("", View.MeasureSpec.makeMeasureSpec(0, 0)).intern());
                    jsonObject.put(JsonKeys.URL, view.getOriginalUrl());
                    if (flag) {
                        jsonObject.put(JsonKeys.FLAG, true);
                    }
                } catch (JSONException e) {
                    Logger.logMessage(decodeBlocks(new int[]{}, 16 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)).intern(),
                            decodeBlocks(new int[]{}, (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 27).intern() + e.getLocalizedMessage());
                }

                WebViewAdTracker.this.sendWithState(jsonObject, view, getCallbackHandler(), createParams(view));
            }

            @Override
            public void onPageStarted(WebView view, String message) {
                try {
                    JSONObject params = new JSONObject();
                    params.put(JsonKeys.MESSAGE, message);
                    params.put(JsonKeys.TYPE, JsonKeys.TYPE_VALUE);
                    JSONObject wrapper = new JSONObject();
                    wrapper.put(JsonKeys.PARAMS, params);
                    WebViewAdTracker.this.sendWithTarget(wrapper, view, this, createParams(view));
                } catch (Exception e) {
                    String tag = decodeBlocks(new int[]{}, 15 - ExpandableListView.getPackedPositionChild(0L)).intern();
                    float maxVolume = AudioTrack.getMaxVolume();
                    ErrorReporter.report(tag,
                            decryptString("", 1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)).intern(), e, false);
                }
            }

            @Override
            public void onCommand(WebView webView, String url, String event) {
                int split = event.indexOf(63);
                String action = split < 0 ? event : event.substring(0, split);
                String data = split < 0 ? "" : event.substring(split + 1);

                if (action.equals(decryptString("", android.os.Process.myTid() >> 22).intern())) {
                    // This action only runs the refresh gating again.
                    refreshTracker(webView);
                } else if (action.equals(decryptString("", ViewConfiguration.getMaximumFlingVelocity() >> 16).intern())) {
                    // The payload gets the window-attached flag added and is dispatched.
                    WebViewAdTracker.this.sendWithWindowState(parseUrlJson(data), webView, (T) createParams(webView));
                } else if (action.equals(decodeBlocks(new int[]{}, 6 - (ViewConfiguration.getFadingEdgeLength() >> 16)).intern())) {
                    // The payload is sent together with the current tracker's callback handler.
                    WebViewAdTracker.this.sendWithMode(parseUrlJson(data), webView,
                            getCallbackHandler(), createParams(webView));
                } else if (action.equals(decodeBlocks(new int[]{}, 6 - (ViewConfiguration.getKeyRepeatDelay() >> 16)).intern())) {
                    JSONObject params = parseUrlJson(data);
                    // EXTRA is removed here as in sendAndRemoveKey, but sendData is a separate
                    // path.
                    params.remove(JsonKeys.EXTRA);
                    WebViewAdTracker.this.sendData(params, webView, createParams(webView));
                } else if (action.equals(decryptString("", ExpandableListView.getPackedPositionType(0L)).intern())) {
                    // Reads four string fields from the payload; optString turns a missing field
                    // into an empty string, so the report always receives four values.
                    JSONObject params = parseUrlJson(data);
                    float minVolume = AudioTrack.getMinVolume();
                    ErrorReporter.reportEvent(params.optString(decodeBlocks(new int[]{-1860106304, -1766424526},
                                    3 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)).intern()),
                            params.optString(decodeBlocks(new int[]{}, 5 - ExpandableListView.getPackedPositionGroup(0L)).intern()),
                            params.optString(decodeBlocks(new int[]{}, (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 6).intern()),
                            params.optString(decodeBlocks(new int[]{}, ExpandableListView.getPackedPositionGroup(0L) + 5).intern()));
                }
            }

            @Override
            public void onPageReady(WebView view, String url, boolean flag) {
                if (!isActive) {
                    return;
                }
                if (urlPrefixes != null && !urlPrefixes.isEmpty()) {
                    for (String prefix : urlPrefixes) {
                        if (url.startsWith(prefix)) {
                            notifyPageFinished(view, url, flag);
                            return;
                        }
                    }
                    return;
                }
                notifyPageFinished(view, url, flag);
            }

            @Override
            public void onWebViewReady(WebView view) {
                refreshTracker(view);
            }
        };
    }
}
