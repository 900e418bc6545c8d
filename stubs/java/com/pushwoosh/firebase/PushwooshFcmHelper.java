// Stand-in for Pushwoosh's Firebase helper (Pushwoosh can't be had here).
package com.pushwoosh.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.pushwoosh.Pushwoosh;

import java.util.Map;

/**
 * Hands the app's FCM
 * messages and tokens to Pushwoosh.
 */
public final class PushwooshFcmHelper {

    private PushwooshFcmHelper() {}

    /** Answers whether the message is Pushwoosh's. */
    public static boolean onMessageReceived(Context context, RemoteMessage message) {
        Bundle push = new Bundle();
        for (Map.Entry<String, String> entry : message.getData().entrySet())
            push.putString(entry.getKey(), entry.getValue());
        return Pushwoosh.getInstance().onPush(context, push);
    }

    public static void onTokenRefresh(String token) {
        Pushwoosh.getInstance().onPushToken(token);
    }
}
