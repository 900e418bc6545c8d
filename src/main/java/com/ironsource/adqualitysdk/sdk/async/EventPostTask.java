/*
 * Runs on the dispatcher's handler thread after postEvents posts it. run asks the dispatcher for
 * an event object, passing sessionFlag as the session-info flag and false for the two other flags,
 * and adds the stored events array under a decoded key. It then hands the object, together with
 * this task and its package-visible listener, to a BatchSendTask on TaskExecutor. A failed put is
 * logged and the object is still sent.
 */
package com.ironsource.adqualitysdk.sdk.async;

import android.view.View;
import android.view.ViewConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task used by {@link EventDispatcher#postEvents} to build an event object holding the given
 * events and hand it to a {@link BatchSendTask}.
 */
final class EventPostTask extends PostedTask {
    /**
     * These four key characters feed every round of decode.
     */
    private static char keyC = '\u24f8';

    private static char keyD = '\u6581';

    private static char keyA = '\u14e4';

    private static char keyB = '\u9ec7';

    private static int stateB;

    private static int stateA = 1;

    private EventDispatcher dispatcher;
    private boolean sessionFlag;
    private JSONArray events;
    final EventDispatcher.EventGeneratedListener listener;

    EventPostTask(EventDispatcher dispatcher, boolean sessionFlag, JSONArray events,
                        EventDispatcher.EventGeneratedListener listener) {
        this.dispatcher = dispatcher;
        this.sessionFlag = sessionFlag;
        this.events = events;
        this.listener = listener;
    }

    /**
     * Decrypts the input two characters at a time in 16 rounds and keeps the first {@code length} characters.
     */
    private static String decode(String data, int length) {
        // The input length must be even, because each pass reads two characters, and length must
        // not exceed it.
        char[] input = data != null ? data.toCharArray() : null;
        synchronized (BlockCipherState.lock) {
            char[] output = new char[input.length];
            BlockCipherState.index = 0;
            char[] block = new char[2];

            while (true) {
                int index = BlockCipherState.index;
                if (index >= input.length) {
                    // Only the first length characters are kept, so any padding past that point is
                    // dropped.
                    return new String(output, 0, length);
                }

                block[0] = input[index];
                index++;
                block[1] = input[index];
                // Each pair goes through 16 TEA-style rounds on 16-bit halves. sum starts at 58224
                // and drops by 40503 per round; each round reduces the second half using the
                // first, then the first half using the new second.
                int sum = 58224;
                for (int round = 0; round < 16; round++) {
                    char second = block[1];
                    char first = block[0];
                    char newSecond = (char) (second - (first + sum ^ (first << 4) + keyA ^ (first >>> 5) + keyB));
                    block[1] = newSecond;
                    int mix = newSecond + sum ^ (newSecond << 4) + keyC;
                    block[0] = (char) (first - ((newSecond >>> 5) + keyD ^ mix));
                    sum -= 40503;
                }

                int position = BlockCipherState.index;
                output[position] = block[0];
                output[position + 1] = block[1];
                BlockCipherState.index = position + 2;
            }
        }
    }

    @Override
    public final void run() {
        stateA = (stateB + 37) % 128;
        JSONObject eventData = dispatcher.createEventObject(null, false, sessionFlag, false);
        try {
            eventData.put(decode("", View.combineMeasuredStates(0, 0) + 6).intern(), events);
            stateB = (stateA + 81) % 128;
        } catch (JSONException e) {
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            Logger.log(decode("", (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 22).intern(),
                    decode("", (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 24).intern(), e);
        }
        // Reached after both the success path and the logged-failure path, so every run submits a
        // batch task.
        TaskExecutor.execute(new BatchSendTask(this, eventData));
    }
}
