// Stand-in for Pushwoosh's receiver of Amazon Device Messaging intents (Pushwoosh can't be had here).
package com.pushwoosh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands a received ADM message to Pushwoosh.
 */
public class PushAmazonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.amazon.device.messaging.intent.RECEIVE".equals(intent.getAction()))
            Pushwoosh.getInstance().onPush(context, intent.getExtras());
    }
}
