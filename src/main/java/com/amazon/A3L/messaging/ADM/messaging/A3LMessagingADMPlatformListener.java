package com.amazon.A3L.messaging.ADM.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.amazon.A3L.messaging.util.A3LMessagingServiceHelper;

/**
 * Amazon Device Messaging listener: the app's manifest receiver for ADM's intents. A received ADM
 * message goes out as the library's message broadcast.
 */
@Keep
public class A3LMessagingADMPlatformListener extends BroadcastReceiver {

    private static final String ACTION_ADM_MESSAGE = "com.amazon.device.messaging.intent.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // ADM's other intents (registration and topic replies) are read by the EventReceiver.
        if (!ACTION_ADM_MESSAGE.equals(intent.getAction()))
            return;
        // The ADM message's extras travel as one bundle, marked as ADM, as FCMMessagingHelper
        // marks an FCM message.
        final Intent msgIntent = new Intent();
        msgIntent.putExtra("MESSAGE_PLATFORM_TYPE", "ADM_MESSAGE");
        msgIntent.putExtra("ORIGINAL_ADM_MESSAGE", intent.getExtras());
        context.sendBroadcast(A3LMessagingServiceHelper.createMessageIntent(context, msgIntent));
    }
}
