/*
 * Turns ad lifecycle callbacks, each carrying a JSON object, into named events. Most callbacks
 * post the event to a Handler. On the handler's thread, registered EventListeners may merge extra
 * fields into the JSON, and the result then goes to an EventSink. The displayed and closed
 * callbacks skip that path and call the ISAdQualityAdListener directly on the caller's thread.
 * reportAd drops repeated reports for the same ad and SDK, keeps only a sampled share, and sends
 * the rest straight to the sink. Event names are built at run time by two static char decoders,
 * each holding a shared lock while it runs.
 */
package com.ironsource.adqualitysdk.sdk.async;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import com.ironsource.adqualitysdk.sdk.ISAdQualityAdListener;
import com.ironsource.adqualitysdk.sdk.ISAdQualityAdType;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdEventDispatcher {
    /**
     * Optional publisher callback; onAdDisplayed and onAdClosed do nothing while it is null.
     */
    private ISAdQualityAdListener adListener;
    /**
     * Receives every outgoing event: dispatchEvent calls sendEvent, and reportAdInternal calls
     * send.
     */
    private EventSink sink;
    /**
     * postEvent queues dispatching here, so listener calls and sink sends run on this handler's
     * thread in the order the events were posted.
     */
    private Handler handler;
    /**
     * notifyListeners iterates over a copy of this set, so a listener added while an event is
     * being handled first sees the next event.
     */
    private Set<EventListener> listeners = new HashSet<>();
    /**
     * Holds keys of the form adId, separator, sdk for ads already reported; reportAdInternal reads
     * and writes it only while synchronized on the set itself.
     */
    private Set<String> sentKeys = new HashSet<>();
    /**
     * Static and shared by all instances; each update sets one counter to (the other + constant) %
     * 128, which keeps both in 0..127. For example, stateCounter 0 gives cycleCounter 47 in
     * getSamplePercent.
     */
    private static int stateCounter;
    private static int cycleCounter = 1;
    /**
     * Source array that decodeString slices, starting at params[0] and taking params[1] chars.
     */
    private static char[] charTable = {};
    /**
     * Subtracted from every char that decodeChars produces.
     */
    private static int charShift = 155;

    public AdEventDispatcher(Handler handler, EventSink sink) {
        this.sink = sink;
        this.handler = handler;
    }

    // Decodes an obfuscated string from charTable.
    private static String decodeString(String input, boolean reverse, int[] params) {
        // params is read as start, length, shift and rotation. The slice is first transformed with
        // the input's bytes (if input is given), then rotated, optionally reversed, and finally
        // shifted down. Any Throwable, including a checked encoding exception from getBytes, is
        // rethrown unchecked through sneakyThrow.
        try {
            byte[] bytes = input != null ? input.getBytes("") : null;
            // The loop index is a static field of IntDecodeState, so concurrent decodes must share
            // this lock or they would overwrite each other's index.
            synchronized (IntDecodeState.LOCK) {
                int idx = params[0];
                int len = params[1];
                int shift = params[2];
                int rot = params[3];
                char[] buf = new char[len];
                System.arraycopy(charTable, idx, buf, 0, len);
                if (bytes != null) {
                    char[] tmp = new char[len];
                    IntDecodeState.index = 0;
                    char mask = '\0';
                    while (IntDecodeState.index < len) {
                        boolean flag = bytes[IntDecodeState.index] == 1;
                        if (flag) {
                            // Each output char is the input char doubled, plus 1 when the matching
                            // byte is 1, minus the previous output char. Example: char 5, byte 1,
                            // previous 3 gives 10 + 1 - 3 = 8.
                            tmp[IntDecodeState.index] = (char) ((buf[IntDecodeState.index] << 1) + 1 - mask);
                        } else {
                            tmp[IntDecodeState.index] = (char) ((buf[IntDecodeState.index] << 1) - mask);
                        }
                        mask = tmp[IntDecodeState.index];
                        IntDecodeState.index++;
                    }
                    buf = tmp;
                }
                if (rot > 0) {
                    char[] tmp = new char[len];
                    System.arraycopy(buf, 0, tmp, 0, len);
                    // Rotates left by rot: with len 5 and rot 2, "abcde" becomes "cdeab".
                    System.arraycopy(tmp, 0, buf, len - rot, rot);
                    System.arraycopy(tmp, rot, buf, 0, len - rot);
                }
                if (reverse) {
                    char[] tmp = new char[len];
                    IntDecodeState.index = 0;
                    while (IntDecodeState.index < len) {
                        tmp[IntDecodeState.index] = buf[(len - IntDecodeState.index) - 1];
                        IntDecodeState.index++;
                    }
                    buf = tmp;
                }
                if (shift > 0) {
                    for (IntDecodeState.index = 0; IntDecodeState.index < len; IntDecodeState.index++) {
                        // Subtracts params[2], the same value tested as shift above.
                        buf[IntDecodeState.index] = (char) (buf[IntDecodeState.index] - params[2]);
                    }
                }
                return new String(buf);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decodes an obfuscated string by shifting, rotating and optionally reversing its chars.
    private static String decodeChars(int pos, String input, boolean reverse, int diff, int offset) {
        // pos is the output length and must not exceed the input's length. Each char gets offset
        // added and charShift subtracted; for example, 100 + 200 - 155 = 145. The chars are then
        // rotated left by diff and optionally reversed.
        char[] arr = input != null ? input.toCharArray() : null;
        // Loop state lives in static fields of CharCipherState, so this lock serializes all
        // callers.
        synchronized (CharCipherState.LOCK) {
            char[] out = new char[pos];
            CharCipherState.index = 0;
            while (CharCipherState.index < pos) {
                CharCipherState.value = arr[CharCipherState.index];
                out[CharCipherState.index] = (char) (CharCipherState.value + offset);
                out[CharCipherState.index] = (char) (out[CharCipherState.index] - charShift);
                CharCipherState.index++;
            }
            if (diff > 0) {
                CharCipherState.shift = diff;
                char[] tmp = new char[pos];
                System.arraycopy(out, 0, tmp, 0, pos);
                System.arraycopy(tmp, 0, out, pos - CharCipherState.shift, CharCipherState.shift);
                System.arraycopy(tmp, CharCipherState.shift, out, 0, pos - CharCipherState.shift);
            }
            if (reverse) {
                char[] tmp = new char[pos];
                CharCipherState.index = 0;
                while (CharCipherState.index < pos) {
                    tmp[CharCipherState.index] = out[(pos - CharCipherState.index) - 1];
                    CharCipherState.index++;
                }
                out = tmp;
            }
            return new String(out);
        }
    }

    /**
     * reportAdInternal keeps a report when Math.random() * 100 is below this value. Because
     * Math.random() is below 1, a result of 100 keeps every report and 0 keeps none. The value is
     * 100 when ConfigManager is enabled and the configured percentage otherwise.
     */
    private static double getSamplePercent() {
        cycleCounter = (stateCounter + 47) % 128;
        if (ConfigManager.getInstance().isEnabled()) {
            int step = stateCounter + 123;
            cycleCounter = step % 128;
            if (step % 2 == 0) {
                int trap = 14 / 0;
            }
            return 100.0d;
        }
        return ConfigManager.getInstance().getSamplePercent();
    }

    /**
     * Any non-null JSON that a listener returns is merged into data in place, so later listeners
     * and the sink see the added fields.
     */
    private void notifyListeners(String event, JSONObject data) {
        for (EventListener eventListener : new HashSet<>(this.listeners)) {
            cycleCounter = (stateCounter + 79) % 128;
            if (cycleCounter % 2 == 0) {
                eventListener.onEvent(event, data);
                throw null;
            }
            JSONObject process = eventListener.onEvent(event, data);
            if (process != null) {
                EventJsonBuilder.merge(data, process);
                cycleCounter = (stateCounter + 35) % 128;
            }
        }
    }

    /**
     * Runs on the handler thread after the listeners have been notified. AD_NAME and AD_DATA are
     * moved out of data into a separate additionalInfo object, and the sink receives both.
     */
    private void dispatchEvent(String event, JSONObject data) {
        notifyListeners(event, data);
        JSONObject additionalInfo = new JSONObject();
        try {
            // remove returns null for an absent key, and org.json's put with a null value leaves
            // the key out, so additionalInfo simply lacks any missing field.
            additionalInfo.put(JsonKeys.AD_NAME, data.remove(JsonKeys.AD_NAME));
            additionalInfo.put(JsonKeys.AD_DATA, data.remove(JsonKeys.AD_DATA));
        } catch (JSONException ignored) {
        }
        this.sink.sendEvent(event, data, additionalInfo);
        int step = cycleCounter + 91;
        stateCounter = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }

    /**
     * Names the event and queues it; the method returns before any listener or the sink has run.
     * The other callbacks that go through postEvent follow the same pattern.
     */
    public final void onAdLoaded(JSONObject json) {
        stateCounter = (cycleCounter + 111) % 128;
        postEvent(decodeString("", false, new int[]{}).intern(), json);
        int step = cycleCounter + 79;
        stateCounter = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }

    public final void onAdShown(JSONObject json) {
        cycleCounter = (stateCounter + 51) % 128;
        postEvent(decodeChars(TextUtils.lastIndexOf("", '0', 0, 0) + 11, "", false, ImageFormat.getBitsPerPixel(0) + 8, Color.green(0) + 259).intern(), json);
        stateCounter = (cycleCounter + 123) % 128;
    }

    public final void onAdClicked(JSONObject json) {
        int step = cycleCounter + 47;
        stateCounter = step % 128;
        // The counter's parity selects between a forward and a reversed decode of the name.
        postEvent((step % 2 != 0 ? decodeString("", false, new int[]{}) : decodeString("", true, new int[]{})).intern(), json);
    }

    public final void onAdRewarded(JSONObject json) {
        cycleCounter = (stateCounter + 101) % 128;
        postEvent((cycleCounter % 2 != 0 ? decodeString("", true, new int[]{}) : decodeString("", true, new int[]{})).intern(), json);
        cycleCounter = (stateCounter + 23) % 128;
        if (cycleCounter % 2 == 0) {
            throw null;
        }
    }

    public final void onAdFailed(JSONObject json) {
        stateCounter = (cycleCounter + 57) % 128;
        postEvent(decodeString("", true, new int[]{}).intern(), json);
        cycleCounter = (stateCounter + 3) % 128;
    }

    /**
     * Bypasses the handler and calls the listener synchronously. optInt gives 0 for a missing
     * AD_TYPE and optString gives "" for a missing AD_NAME before ISAdQualityAdType.fromInt is
     * applied.
     */
    public final void onAdDisplayed(JSONObject json) {
        cycleCounter = (stateCounter + 105) % 128;
        int adType = json.optInt(JsonKeys.AD_TYPE);
        ISAdQualityAdListener iSAdQualityAdListener = this.adListener;
        if (iSAdQualityAdListener != null) {
            cycleCounter = (stateCounter + 95) % 128;
            iSAdQualityAdListener.adDisplayed(json.optString(JsonKeys.AD_NAME), ISAdQualityAdType.fromInt(adType));
            cycleCounter = (stateCounter + 105) % 128;
        }
    }

    public final void onAdClosed(JSONObject json) {
        stateCounter = (cycleCounter + 109) % 128;
        if (stateCounter % 2 != 0) {
            throw null;
        }
        // Like onAdDisplayed, this calls the listener directly, or does nothing when no listener
        // is set.
        ISAdQualityAdListener iSAdQualityAdListener = this.adListener;
        if (iSAdQualityAdListener != null) {
            iSAdQualityAdListener.adClosed(json.optString(JsonKeys.AD_NAME), ISAdQualityAdType.fromInt(json.optInt(JsonKeys.AD_TYPE)));
            cycleCounter = (stateCounter + 29) % 128;
        }
        cycleCounter = (stateCounter + 29) % 128;
    }

    public final void onAdViewable(JSONObject json) {
        cycleCounter = (stateCounter + 31) % 128;
        postEvent((cycleCounter % 2 == 0 ? decodeChars((ViewConfiguration.getKeyRepeatDelay() >>> 22) * 35, "", true, 98 >> TextUtils.indexOf("", 'N'), Color.red(0) + 18928) : decodeChars((ViewConfiguration.getKeyRepeatDelay() >> 16) + 11, "", true, TextUtils.indexOf("", '0') + 10, 260 - Color.red(0))).intern(), json);
    }

    /**
     * Replaces any earlier listener; passing null turns off the displayed and closed callbacks.
     */
    public final void setAdListener(ISAdQualityAdListener listener) {
        int counter = cycleCounter;
        this.adListener = listener;
        stateCounter = (counter + 27) % 128;
        if (stateCounter % 2 != 0) {
            throw null;
        }
    }

    /**
     * Adding the same listener twice has no effect, because listeners is a set.
     */
    public final void addListener(EventListener listener) {
        cycleCounter = (stateCounter + 107) % 128;
        if (cycleCounter % 2 == 0) {
            this.listeners.add(listener);
            throw null;
        }
        this.listeners.add(listener);
    }

    public final void onAdImpression(JSONObject json) {
        cycleCounter = (stateCounter + 3) % 128;
        postEvent((cycleCounter % 2 == 0 ? decodeString("", false, new int[]{}) : decodeString("", true, new int[]{})).intern(), json);
        stateCounter = (cycleCounter + 69) % 128;
    }

    /**
     * data is captured by the posted task and later changed in place (merged into and stripped of
     * fields) on the handler thread, so callers should not rely on its contents after this call.
     */
    public final void postEvent(String event, JSONObject data) {
        this.handler.post(new PostedTask() {
            @Override
            public final void run() {
                stateCounter = (cycleCounter + 49) % 128;
                AdEventDispatcher.this.dispatchEvent(event, data);
                stateCounter = (cycleCounter + 73) % 128;
            }
        });
        stateCounter = (cycleCounter + 65) % 128;
        if (stateCounter % 2 != 0) {
            throw null;
        }
    }

    /**
     * Passes no extra properties and no forcing, so a repeated ad and SDK pair is dropped unless
     * debug mode is on.
     */
    public final void reportAd(String store, String sdk, String adId, String type) {
        int step = stateCounter + 81;
        cycleCounter = step % 128;
        if (step % 2 == 0) {
            reportAdInternal(store, sdk, adId, type, null, false);
        } else {
            reportAdInternal(store, sdk, adId, type, null, false);
        }
        int next = cycleCounter + 99;
        stateCounter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    /**
     * The duplicate key uses only adId and sdk, so the same ad reported with another store or type
     * still counts as a duplicate. Sampling happens after the lock is released. Unlike
     * dispatchEvent, this path runs on the caller's thread and leaves AD_NAME and AD_DATA inside
     * the event.
     */
    public final void reportAdInternal(String store, String sdk, String adId, String type, JSONObject reportAdProperties, boolean forceStoreReport) {
        synchronized (this.sentKeys) {
            StringBuilder sb = new StringBuilder();
            sb.append(adId);
            sb.append(decodeString("", false, new int[]{}).intern());
            sb.append(sdk);
            String key = sb.toString();
            // Example: the first report of adId "a1" for sdk "s" adds the key and continues. A
            // second report stops here unless forceStoreReport is true or debug mode is on.
            if (!this.sentKeys.contains(key) || forceStoreReport) {
                this.sentKeys.add(key);
            } else if (!ConfigManager.getInstance().isDebugMode()) {
                return;
            }
        }
        if (Math.random() * 100.0d < getSamplePercent()) {
            // Listeners may merge fields into the new event before it is sent.
            JSONObject createEvent = EventSink.createEvent(store, sdk, adId, type, reportAdProperties);
            notifyListeners(decodeString(null, true, new int[]{}).intern(), createEvent);
            this.sink.send(decodeString(null, true, new int[]{}).intern(), createEvent);
            return;
        }
        // A report that is not sampled is only logged, never sent.
        Logger.log(decodeString("", false, new int[]{}).intern(), decodeChars(49 - (ViewConfiguration.getDoubleTapTimeout() >> 16), "", false, 20 - (ViewConfiguration.getWindowTouchSlop() >> 8), View.MeasureSpec.getMode(0) + 250).intern());
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
