/*
 * A3L messaging callback that forwards g5_msg data payloads to native code with fromIntent false;
 * messages without g5_msg are dropped, and token callbacks do nothing here.
 */
package com.g5e.xpromo;

import android.content.Context;

import com.amazon.A3L.messaging.A3LMessagingService;
import com.amazon.A3L.messaging.RemoteMessage;

public class PushNotificationReceiver extends A3LMessagingService
{
    @Override
    public void onMessageReceived(Context context, RemoteMessage message) {
        String g5msg = message.getData().get("g5_msg");
        if (g5msg == null)
            return;
        PushNotificationService.gotPushMessage(g5msg, false);
    }

    @Override
    public void onNewToken(Context context, String token) {
        // implementation not needed, since we already do this inside our PushNotificationService.onInitialize()
    }
}
