/*
 * Performs one ad fetch on an AsyncTask background thread. doInBackground unpacks the URL,
 * request, key and listener and hands them to fetch. fetch parses the response with ResponseParser
 * and may retry through the request's fallback after a 403 or 404. A good body is unwrapped,
 * checked against a charset, cached in the loader's store and delivered on TaskExecutor through
 * ResultNotifier. Whenever the loader's manager is not ready, the request is parked in a
 * RetryCallback instead. The static string decoders keep their working state in shared static
 * holders and run under those holders' locks.
 */
package com.ironsource.adqualitysdk.sdk.async;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

final class FetchTask extends AsyncTask {

    /**
     * Used both to expand each decodeXor input and as the per-position mixing factor.
     */
    private static long cipherKey = -2648442345803510149L;
    private static int flowCounter;
    private static int flowState = 1;
    /**
     * Cloned on each decodeChars call, so the shuffling done while decoding never changes this
     * array.
     */
    private static int[] blockKeys = {};

    /**
     * Read by RetryCallback to re-dispatch through the same loader.
     */
    final AdLoader loader;

    FetchTask(AdLoader adLoader) {
        this.loader = adLoader;
    }

    /**
     * Parses the body as JSON. If the first field is empty, the body is returned unchanged.
     * Otherwise two more fields are read and the payload is decoded with AdLoader's response key.
     * Non-JSON input throws JSONException, which fetch's catch reports.
     */
    private static String unwrapResponse(String body) throws JSONException {
        JSONObject object = new JSONObject(body);
        String payload = object.optString(decodeXor("",
                (ViewConfiguration.getWindowTouchSlop() >> 8) + 1).intern());
        if (TextUtils.isEmpty(payload)) {
            int sum = flowState + 59;
            flowCounter = sum % 128;
            if (sum % 2 != 0) {
                int crash = 6 / 0;
            }
            return body;
        }
        String second = object.optString(decodeXor("",
                (ViewConfiguration.getJumpTapTimeout() >> 16) + 1).intern());
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        String third = object.optString(decodeXor("",
                zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1).intern());
        return SdkUtils.decode(payload, AdLoader.getResponseKey(), second, third);
    }

    // Decodes an obfuscated string with a 16-round Feistel block cipher.
    private static String decodeChars(int[] data, int length) {
        synchronized (BlockCipherState.lock) {
            char[] block = new char[4];
            char[] out = new char[data.length << 1];
            int[] keys = FetchTask.blockKeys.clone();
            BlockCipherState.index = 0;
            while (true) {
                int pos = BlockCipherState.index;
                if (pos >= data.length) {
                    return new String(out, 0, length);
                }
                int word = data[pos];
                char c0 = block[0] = (char) (word >> 16);
                char c1 = block[1] = (char) word;
                char c2 = block[2] = (char) (data[pos + 1] >> 16);
                pos++;
                char c3 = block[3] = (char) data[pos];
                BlockCipherState.left = (c0 << 16) + c1;
                BlockCipherState.right = (c2 << 16) + c3;
                // Keys are reordered before and after each block, so each block sees a different
                // key order within a call.
                BlockCipherState.shuffle(keys);
                for (int round = 0; round < 16; round++) {
                    BlockCipherState.right = BlockCipherState.feistel(BlockCipherState.left ^= keys[round]) ^ BlockCipherState.right;
                    int left = BlockCipherState.left;
                    BlockCipherState.left = BlockCipherState.right;
                    BlockCipherState.right = left;
                }
                int left = BlockCipherState.left;
                BlockCipherState.left = BlockCipherState.right;
                BlockCipherState.right = left;
                BlockCipherState.right = left ^ keys[16];
                BlockCipherState.left ^= keys[17];
                int outLeft = BlockCipherState.left;
                block[0] = (char) (outLeft >>> 16);
                block[1] = (char) outLeft;
                int outRight = BlockCipherState.right;
                block[2] = (char) (outRight >>> 16);
                block[3] = (char) outRight;
                BlockCipherState.shuffle(keys);
                int next = BlockCipherState.index;
                out[next << 1] = block[0];
                out[(next << 1) + 1] = block[1];
                out[(next << 1) + 2] = block[2];
                out[(next << 1) + 3] = block[3];
                BlockCipherState.index = next + 2;
            }
        }
    }

    /**
     * Readiness is checked before the request and again on every failure path, so a not-ready
     * manager leads to a queued retry rather than a report or fallback.
     */
    private void fetch(String url, AdRequest adRequest, String key, AdListener adListener) {
        if (!AdLoader.listenerOf(this.loader).getManager().isReady()) {
            scheduleRetry(adRequest, adListener);
            flowState = (flowCounter + 125) % 128;
            return;
        }
        try {
            Response response = ResponseParser.parse(url);
            // A missing response and any non-200 status both take the failure path.
            if (response == null || response.getStatus().getCode() != 200) {
                if (!AdLoader.listenerOf(this.loader).getManager().isReady()) {
                    scheduleRetry(adRequest, adListener);
                    return;
                }
                boolean retry = response != null && response.getStatus().getCode() == 403;
                if (!retry && response != null) {
                    int sum = flowCounter + 53;
                    flowState = sum % 128;
                    retry = sum % 2 == 0 ? response.getStatus().getCode() == 27491 : response.getStatus().getCode() == 404;
                }
                // On 403/404 retry once through the alternative request when the url allows it.
                if (retry && url.contains(decodeChars(new int[]{}, View.combineMeasuredStates(0, 0) + 4)
                        .intern())) {
                    // useFallback changes the request before loadRequest runs it again, and
                    // loadRequest reapplies its empty checks and pause queueing.
                    adRequest.useFallback();
                    this.loader.loadRequest(adRequest, adListener);
                }
                return;
            }
            flowState = (flowCounter + 31) % 128;
            // JSON errors from unwrapping and a failing Charset.forName lookup both land in the
            // catch below.
            String body = unwrapResponse(ResponseParser.extract(response));
            int[] charsetName = {};
            float length = PointF.length(0.0F, 0.0F);
            // A body that this charset's encoder cannot encode is reported with the URL and is
            // neither cached nor delivered.
            if (!Charset.forName(decodeChars(charsetName, 8 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1)).intern()).newEncoder()
                    .canEncode(body)) {
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                ErrorReporter.report(decodeXor("",
                        -(packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)).intern(),
                        new StringBuilder()
                        .append(decodeXor("",
                        1 - View.MeasureSpec.getSize(0)).intern()).append(url)
                        .append(decodeChars(new int[]{},
                        23 - Color.argb(0, 0, 0, 0)).intern()).toString(), null, false);
                return;
            }
            // Empty bodies are skipped, so nothing is cached or delivered for them.
            if (!TextUtils.isEmpty(body)) {
                // Caching before notifying means a later loadRequest for the same key returns this
                // body immediately.
                AdLoader.configStoreOf(this.loader).put(key, body);
                TaskExecutor.execute(new ResultNotifier(adListener, key, body));
            }
        } catch (Exception e) {
            // Once the manager is ready, an exception is reported with its cause and is not
            // retried.
            if (!AdLoader.listenerOf(this.loader).getManager().isReady()) {
                scheduleRetry(adRequest, adListener);
                return;
            }
            ErrorReporter.report(decodeXor("",
                    KeyEvent.normalizeMetaState(0) + 1).intern(),
                    new StringBuilder()
                    .append(decodeXor("",
                    1 - Color.argb(0, 0, 0, 0)).intern()).append(url).toString(), e, false);
        }
    }

    // Decodes an obfuscated string by XOR-ing it with the expanded key.
    private static String decodeXor(String data, int seed) {
        char[] chars = data != null ? data.toCharArray() : null;
        synchronized (XorCipherState.lock) {
            char[] out = XorCipherState.expand(cipherKey, chars, seed);
            XorCipherState.index = 4;
            while (true) {
                int pos = XorCipherState.index;
                if (pos >= out.length) {
                    return new String(out, 4, out.length - 4);
                }
                pos -= 4;
                XorCipherState.offset = pos;
                int current = XorCipherState.index;
                out[current] = (char) (out[current] ^ out[current % 4] ^ XorCipherState.offset * cipherKey);
                XorCipherState.index++;
            }
        }
    }

    /**
     * RetryCallback later cancels itself on the manager and sends the same request back through
     * AdLoader.dispatch.
     */
    private void scheduleRetry(AdRequest adRequest, AdListener adListener) {
        AdLoader.listenerOf(this.loader).getManager().enqueue(new RetryCallback(this, adRequest, adListener));
        flowCounter = (flowState + 41) % 128;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        flowCounter = (flowState + 13) % 128;
        try {
            fetch((String) params[0], (AdRequest) params[1], (String) params[2], (AdListener) params[3]);
        } catch (Exception e) {
            ErrorReporter.report(decodeXor("",
                    (android.os.Process.myPid() >> 22) + 1).intern(),
                    decodeChars(new int[]{}, android.os.Process.getGidForName("") + 34).intern(), e, false);
            return null;
        }
        flowState = (flowCounter + 89) % 128;
        return null;
    }
}
