/*
 * Forwards topic subscribe and unsubscribe requests to Firebase Messaging and returns its Tasks
 * unchanged.
 */
package com.amazon.A3L.messaging.FCM.topicsubscription;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

@Keep
public class FCMTopicSubscriber {

    /**
     * Looked up once in the constructor and reused by both methods.
     */
    private final FirebaseMessaging firebaseMessaging;

    public FCMTopicSubscriber() {
        this.firebaseMessaging = FirebaseMessaging.getInstance();
    }

    public Task<Void> subscribeToTopic(@NonNull String topic) {
        return firebaseMessaging.subscribeToTopic(topic);
    }

    public Task<Void> unsubscribeFromTopic(@NonNull String topic) {
        return firebaseMessaging.unsubscribeFromTopic(topic);
    }
}
