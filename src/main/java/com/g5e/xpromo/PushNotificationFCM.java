/*
 * A Firebase messaging service that first offers each intent to PushNotification, and that passes
 * every message and token to Pushwoosh before the A3L base class.
 */
package com.g5e.xpromo;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.amazon.A3L.messaging.FCM.messaging.A3LMessagingFCMPlatformListener;
import com.google.firebase.messaging.RemoteMessage;
import com.pushwoosh.firebase.PushwooshFcmHelper;

public class PushNotificationFCM extends A3LMessagingFCMPlatformListener
{
    @Override
    public void handleIntent(Intent intent) {
        if (PushNotification.handleIntent(this, intent))
            intent.putExtra("gcm.n.noui", "1"); // notification is handled
        super.handleIntent(intent);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        // Pushwoosh goes first and the base class second, so both of them see every message.
        PushwooshFcmHelper.onMessageReceived(getApplicationContext(), message);
        super.onMessageReceived(message);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        PushwooshFcmHelper.onTokenRefresh(token);
        super.onNewToken(token);
    }
}
