package com.amazon.A3L.messaging.ADM;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import java.util.concurrent.TimeUnit;

/**
 * Receives ADM's reply to one request (a registration or a topic change): the registration id,
 * the topic, or an error. awaitAction blocks until the reply or the time-out.
 */
@Keep
public class EventReceiver extends BroadcastReceiver {

    static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
    static final String ACTION_TOPIC = "com.amazon.device.messaging.intent.TOPIC";

    /** How long awaitAction waits for ADM's reply. */
    public static long timeoutMillis = 30_000;

    private boolean done;
    private String error;
    private String registrationToken;
    private String topic;

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        // Only the first reply counts, and none after the wait ended.
        if (done)
            return;
        error = intent.getStringExtra("error");
        registrationToken = intent.getStringExtra("registration_id");
        topic = intent.getStringExtra("topic");
        done = true;
        notifyAll();
    }

    /**
     * Returns when ADM replied or the time-out passed; after a time-out every getter gives null.
     */
    public synchronized void awaitAction() throws InterruptedException {
        final long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMillis);
        for (long left = timeoutMillis; !done && left > 0; left = TimeUnit.NANOSECONDS.toMillis(end - System.nanoTime()))
            wait(left);
        done = true;
    }

    public synchronized String getError() {
        return error;
    }

    public synchronized String getRegistrationToken() {
        return registrationToken;
    }

    public synchronized String getTopic() {
        return topic;
    }
}
