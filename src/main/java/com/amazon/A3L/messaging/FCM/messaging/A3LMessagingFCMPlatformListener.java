package com.amazon.A3L.messaging.FCM.messaging;

import android.content.Intent;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.amazon.A3L.messaging.FCM.FCMMessagingHelper;
import com.amazon.A3L.messaging.util.A3LMessagingServiceHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Google Play listener for FCM messages.
 */
@Keep
public class A3LMessagingFCMPlatformListener extends FirebaseMessagingService {
    private final String TAG = "A3LFCMPlatformListener";

    public A3LMessagingFCMPlatformListener() {
        super();
    }

    /**
     * This is the broadcast for messages
     *
     * @param message received FCM message.
     */
    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        final FCMMessagingHelper fcmMessagingHelper = new FCMMessagingHelper();
        // The message is wrapped in an intent first, then passed through createMessageIntent; only
        // the returned intent is broadcast.
        final Intent msgIntent = fcmMessagingHelper.transformFCMMessageIntoIntent(message);
        final Intent resolvedMsgIntent = A3LMessagingServiceHelper.createMessageIntent(this, msgIntent);
        sendBroadcast(resolvedMsgIntent);
    }

    /**
     * This is the broadcast for device registration
     *
     * @param A3LToken token to register this device.
     */
    @Override
    public void onNewToken(@NonNull String A3LToken) {
        // Called by FCM when the token changes; the new token goes out as the same device id
        // broadcast ADMRegistrar sends when it has no callback.
        Intent registrationResponseIntent = A3LMessagingServiceHelper.getDeviceIdIntent(this, A3LToken);
        sendBroadcast(registrationResponseIntent);
    }
}
