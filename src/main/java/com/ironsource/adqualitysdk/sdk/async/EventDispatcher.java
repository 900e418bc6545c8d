/*
 * Builds event JSON objects for one session and runs event work on a dedicated background thread.
 * The constructor starts a HandlerThread and binds a Handler to its looper. postEvents and
 * postEvent only wrap their arguments in an EventPostTask or EventTask and post it, so those tasks
 * run one at a time, in posting order, on that thread. createEventObject extends the base object
 * with clock readings, the session id, source id, event count, an optional flag from ConfigManager
 * and, when asked, a device block taken from the SdkInstance session. JSON keys and log texts come
 * from two lock-guarded character-mixing routines, decode and decodeString.
 */
package com.ironsource.adqualitysdk.sdk.async;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.annotation.AnyThread;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass of BaseEventSender that implements tracking specific events.
 */
public final class EventDispatcher extends BaseEventSender {

    /**
     * The low 16 bits of decodeMask are XORed into every character decode produces.
     */
    private static long decodeMask = 8120460044130060946L;
    static int stateSeed;
    static int stateIndex = 1;
    /**
     * The source table and per-position multiplier that decodeString reads from.
     */
    private static char[] cachedKey = {};
    private static long cachedSecretSeed = -6478126046702780720L;

    /**
     * sourceId and sessionId are fixed at construction and written into each event object
     * createEventObject builds.
     */
    private int sourceId;
    /**
     * eventCount starts at 0 and is reported as 1 until it is raised; sequenceNumber starts at 1.
     * Neither is changed inside this class.
     */
    int eventCount;
    int sequenceNumber;
    private String sessionId;
    private Handler handler;

    public interface EventGeneratedListener {
        void onEventGenerated(JSONObject eventData);
    }

    EventDispatcher(Context context, DeviceInfo deviceInfo, int sourceId, String sessionId, long trackingCooldown) {
        super(context, deviceInfo, trackingCooldown);
        this.sourceId = sourceId;
        eventCount = 0;
        sequenceNumber = 1;
        this.sessionId = sessionId;
        // The thread is started before the Handler is built, because getLooper only returns a
        // looper once the thread is running.
        HandlerThread handlerThread = new HandlerThread(
                decode("", 37950 - TextUtils.indexOf("", '0', 0)).intern()
        );
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * XORs each input character with a key that grows with its position.
     */
    private static String decode(String data, int key) {
        // Character i becomes input[i] XOR key*i XOR decodeMask, cut to 16 bits. At index 0 the
        // key term is zero, so the key only affects later characters; with key 5, for example,
        // index 3 is XORed with 15.
        char[] input = data != null ? data.toCharArray() : null;
        synchronized (KeyedCipherState.lock) {
            KeyedCipherState.key = key;
            char[] output = new char[input.length];
            KeyedCipherState.index = 0;
            while (true) {
                int index = KeyedCipherState.index;
                if (index >= input.length) {
                    return new String(output);
                }
                output[index] = (char) (input[index] ^ KeyedCipherState.key * index ^ decodeMask);
                KeyedCipherState.index++;
            }
        }
    }

    /**
     * Reads session values from the SdkInstance singleton rather than from this dispatcher's own
     * fields, builds them into a JSONObject through EventJsonBuilder, and nests it under a decoded
     * key in data. A JSONException is logged, and the method then returns without adding the
     * block.
     */
    private synchronized void addDeviceInfo(JSONObject data) {
        stateSeed = (stateIndex + 47) % 128;
        SdkInstance sdkInstance = SdkInstance.getInstance();
        SessionInfo sessionInfo = sdkInstance.getSessionInfo();
        JSONObject deviceInfo = EventJsonBuilder.build(
                sessionInfo.getSessionId(),
                sessionInfo.getSourceId(),
                sessionInfo.getEventCount(),
                sessionInfo.getSequenceNumber()
        );
        try {
            char key = (char) (38887 - View.MeasureSpec.getMode(0));
            float scrollFriction = ViewConfiguration.getScrollFriction();
            data.put(decodeString(key, 10 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                    90 - AndroidCharacter.getMirror('0')).intern(), deviceInfo);
        } catch (JSONException e) {
            String tag = decode("", 37951 - (ViewConfiguration.getTouchSlop() >> 8)).intern();
            char key = (char) (53706 - View.MeasureSpec.getSize(0));
            long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            Logger.log(tag,
                    decodeString(key, (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 31,
                            (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 51).intern(), e);
            return;
        }
        int next = stateSeed + 119;
        stateIndex = next % 128;
        if (next % 2 != 0) {
            return;
        }
        throw null;
    }

    /**
     * Queues the given events on the dispatcher's handler thread.
     *
     * @param data the events to add to the generated event object
     * @param includeSessionInfo flag passed on when the event object is created
     * @param listener the listener to be notified when the event JSON object is generated
     */
    public final void postEvents(JSONArray data, boolean includeSessionInfo, final EventGeneratedListener listener) {
        // Returns at once: the listener travels inside the task, and the event object is built
        // later on the handler thread.
        final boolean includeSessionInfoCopy = includeSessionInfo;
        final JSONArray dataCopy = data;
        handler.post(new EventPostTask(this, includeSessionInfoCopy, dataCopy, listener));
        stateIndex = (stateSeed + 11) % 128;
    }

    @AnyThread
    @Override
    public final JSONObject createEventObject(JSONObject data, boolean includeSdkVersion,
                                              boolean includeSessionInfo, boolean includeDeviceInfo) {
        long currentTimeMillis;
        long realtimeMillis;
        // Both clocks are read under one lock so the pair is taken together, and before the base
        // object is built.
        synchronized (this) {
            currentTimeMillis = TimeSource2.now();
            realtimeMillis = TimeSource2.elapsed();
        }
        JSONObject result = super.createEventObject(data, includeSdkVersion, includeSessionInfo, includeDeviceInfo);
        try {
            // optLong yields 0 when the base object has no timestamp, and 0 skips the shift below.
            long timestamp = result.optLong(JsonKeys.TIMESTAMP);
            result.remove(JsonKeys.TIMESTAMP);

            long initialRealtime = 0;
            if (timestamp != 0) {
                // Shifts the second clock back by the age of the stored timestamp. For example,
                // with first clock 10000, timestamp 9000 and second clock 5000, initialRealtime is
                // 5000 - (10000 - 9000) = 4000. The current readings go under two extra keys, and
                // 9000 and 4000 are written below in place of 10000 and 5000.
                initialRealtime = realtimeMillis - (currentTimeMillis - timestamp);
                result.put(decodeString((char) (Color.red(0) + 38005), KeyEvent.normalizeMetaState(0) + 3,
                        android.os.Process.getThreadPriority(0) + 20 >> 6).intern(), currentTimeMillis);
                result.put(decodeString((char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 44972),
                        3 - (ViewConfiguration.getKeyRepeatDelay() >> 16), KeyEvent.getDeadChar(0, 0) + 3).intern(), realtimeMillis);
                realtimeMillis = initialRealtime;
                currentTimeMillis = timestamp;
            }
            result.put(decode("", 12569 - KeyEvent.normalizeMetaState(0)).intern(), currentTimeMillis);
            result.put(decodeString((char) (Color.blue(0) + 1930), TextUtils.indexOf("", '0', 0) + 3,
                    54 - AndroidCharacter.getMirror('0')).intern(), realtimeMillis);
            result.put(decode("", (ViewConfiguration.getTapTimeout() >> 16) + 29269).intern(), sessionId);
            result.put(decodeString((char) (ViewConfiguration.getMaximumFlingVelocity() >> 16), 3 - View.getDefaultSize(0, 0),
                    7 - TextUtils.lastIndexOf("", '0', 0, 0)).intern(), sourceId);
            char key = (char) (43826 - (ViewConfiguration.getTouchSlop() >> 8));
            float complexToFloat = TypedValue.complexToFloat(0);
            result.put(decodeString(key, (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 3,
                    (ViewConfiguration.getLongPressTimeout() >> 16) + 11).intern(), getSafeEventCount());
            // The extra true entry is written only while ConfigManager's enabled flag is set.
            if (ConfigManager.getInstance().isEnabledFlag()) {
                float minVolume = AudioTrack.getMinVolume();
                result.put(decodeString((char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), 4 - Color.red(0),
                        14 - (KeyEvent.getMaxKeyCode() >> 16)).intern(), true);
            }
            // Here includeSessionInfo, not includeDeviceInfo, decides whether the device block is
            // added; includeDeviceInfo is only passed on to the base class.
            if (includeSessionInfo) {
                addDeviceInfo(result);
            }
        } catch (JSONException e) {
            String tag = decode("", 37951 - TextUtils.indexOf("", "", 0)).intern();
            float complexToFloat = TypedValue.complexToFloat(0);
            char key = (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
            int length = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 24;
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            Logger.log(tag, decodeString(key, length,
                    18 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1)).intern(), e);
        }

        return result;
    }

    /**
     * Returns the event count, reporting 1 while no event has been counted yet.
     */
    private int getSafeEventCount() {
        int next = stateSeed + 109;
        int state = next % 128;
        stateIndex = state;
        if (next % 2 == 0) {
            throw null;
        }
        // A count of 0 gives 1 and a count of 5 gives 5; any other value passes through unchanged.
        int count = eventCount;
        if (count == 0) {
            stateSeed = (state + 1) % 128;
            return 1;
        }
        state += 79;
        stateSeed = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
        return count;
    }

    /**
     * Reads length characters of cachedKey starting at offset, XORing each with index times
     * cachedSecretSeed and with key and keeping the low 16 bits, so offset plus length must stay
     * within the table. CipherState's index is static and shared, hence the lock.
     */
    private static String decodeString(char key, int length, int offset) {
        synchronized (CipherState.lock) {
            char[] resultArray = new char[length];
            CipherState.index = 0;
            while (true) {
                int index = CipherState.index;
                if (index >= length) {
                    return new String(resultArray);
                }
                resultArray[index] = (char) (cachedKey[offset + index] ^ index * cachedSecretSeed ^ key);
                index++;
                CipherState.index = index;
            }
        }
    }

    /**
     * Synchronized on the instance, so it waits for any clock read or addDeviceInfo call running
     * in createEventObject; the EventTask itself runs later on the handler thread.
     */
    public final synchronized void postEvent(String name, JSONObject payload, JSONObject metadata, boolean flag, EventGeneratedListener listener) {
        handler.post(new EventTask(this, name, payload, metadata, flag, listener));
        stateSeed = (stateIndex + 111) % 128;
    }
}
