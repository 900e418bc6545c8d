package com.amazon.A3L.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.amazon.A3L.messaging.util.A3LMessagingServiceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's receiver for the library's broadcasts (declared in its manifest for the actions of
 * A3LMessagingServiceHelper): a message becomes onMessageReceived, a device id onNewToken.
 */
@Keep
public abstract class A3LMessagingService extends BroadcastReceiver {

    public abstract void onMessageReceived(Context context, RemoteMessage message);

    public abstract void onNewToken(Context context, String token);

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (A3LMessagingServiceHelper.ACTION_MESSAGE.equals(action)) {
            onMessageReceived(context, new RemoteMessage(getData(intent)));
        } else if (A3LMessagingServiceHelper.ACTION_DEVICE_ID.equals(action)) {
            final String token = intent.getStringExtra(A3LMessagingServiceHelper.EXTRA_DEVICE_ID);
            // A failed registration broadcasts no id: there is no token to tell.
            if (token != null)
                onNewToken(context, token);
        }
    }

    /**
     * The message's data, read as the platform wrote it: FCMMessagingHelper puts the whole FCM
     * message, A3LMessagingADMPlatformListener the ADM intent's extras.
     */
    private static Map<String, String> getData(Intent intent) {
        final Map<String, String> data = new HashMap<>();
        if ("FCM_REMOTE_MESSAGE".equals(intent.getStringExtra("MESSAGE_PLATFORM_TYPE"))) {
            com.google.firebase.messaging.RemoteMessage fcmMessage =
                    intent.getParcelableExtra("ORIGINAL_FCM_REMOTE_MESSAGE");
            data.putAll(fcmMessage.getData());
        } else {
            Bundle admMessage = intent.getBundleExtra("ORIGINAL_ADM_MESSAGE");
            // An ADM message without extras carries no bundle.
            if (admMessage != null) {
                for (String key : admMessage.keySet()) {
                    String value = admMessage.getString(key);
                    if (value != null)
                        data.put(key, value);
                }
            }
        }
        return data;
    }
}
