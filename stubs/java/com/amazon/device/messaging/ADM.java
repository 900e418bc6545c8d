// Stand-in for Amazon Device Messaging (a device service of Amazon's devices that can't be had here).
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Serves devices whose maker is Amazon, keeps the registration id it makes in the app's
 * preferences and replies to each request with a broadcast to the app's package.
 */
public class ADM {

    private static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
    private static final String ACTION_TOPIC = "com.amazon.device.messaging.intent.TOPIC";
    private static final Pattern TOPIC = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    private final Context context;

    public ADM(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isSupported() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The id of this app's registration, null before the first one. */
    public String getRegistrationId() {
        return preferences().getString("registration_id", null);
    }

    /** Replies with the registration id: the one held, or a new one. */
    public void startRegister() {
        final Intent reply = new Intent(ACTION_REGISTRATION);
        if (!isSupported()) {
            reply.putExtra("error", "SERVICE_NOT_AVAILABLE");
        } else {
            synchronized (ADM.class) {
                String id = getRegistrationId();
                if (id == null) {
                    id = "adm-" + UUID.randomUUID();
                    preferences().edit().putString("registration_id", id).commit();
                }
                reply.putExtra("registration_id", id);
            }
        }
        send(reply);
    }

    public void subscribeToTopic(String topic) {
        send(topicReply(topic));
    }

    public void unsubscribeFromTopic(String topic) {
        send(topicReply(topic));
    }

    /** A topic change needs a registered device and a valid topic name. */
    private Intent topicReply(String topic) {
        final Intent reply = new Intent(ACTION_TOPIC).putExtra("topic", topic);
        if (!isSupported())
            reply.putExtra("error", "SERVICE_NOT_AVAILABLE");
        else if (getRegistrationId() == null)
            reply.putExtra("error", "NOT_REGISTERED");
        else if (topic == null || !TOPIC.matcher(topic).matches())
            reply.putExtra("error", "INVALID_TOPIC");
        return reply;
    }

    private void send(Intent reply) {
        context.sendBroadcast(reply.setPackage(context.getPackageName()));
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("com.amazon.device.messaging", Context.MODE_PRIVATE);
    }
}
