// Stand-in for Firebase Cloud Messaging's client (its server can't be had here).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Under the names the code calls: n() the instance, q() the token, H/K subscribe to and
 * unsubscribe from a topic. The token is made once per process; a topic name must be valid.
 */
public class FirebaseMessaging {

    private static final Pattern TOPIC = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static FirebaseMessaging instance;

    private final String token = UUID.randomUUID().toString();

    private FirebaseMessaging() {}

    public static synchronized FirebaseMessaging n() {
        if (instance == null)
            instance = new FirebaseMessaging();
        return instance;
    }

    public Task<String> q() {
        return Tasks.forResult(token);
    }

    public Task<Void> H(String topic) {
        return checkTopic(topic);
    }

    public Task<Void> K(String topic) {
        return checkTopic(topic);
    }

    private static Task<Void> checkTopic(String topic) {
        if (topic == null || !TOPIC.matcher(topic).matches())
            return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
        return Tasks.forResult(null);
    }
}
