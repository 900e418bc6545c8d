/*
 * Receives Amazon Device Messaging broadcasts. PushNotification first gets to draw g5_msg
 * notifications while the app is in the background; otherwise the intent goes to an embedded
 * Pushwoosh receiver and then to the A3L listener's own handling.
 */
package com.g5e.xpromo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.A3L.messaging.ADM.messaging.A3LMessagingADMPlatformListener;
import com.pushwoosh.PushAmazonReceiver;

import java.lang.reflect.Method;

public class PushNotificationADM extends A3LMessagingADMPlatformListener
{
    /**
     * This Pushwoosh receiver is not registered with the system and only runs through the manual
     * onReceive call below.
     */
    final BroadcastReceiver mPushwoosh = new PushAmazonReceiver();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PushNotification.handleIntent(context, intent))
            return; // message handled

        try { // hand this receiver's pending result over to Pushwoosh via reflection
            Method getPendingResultAccessor = BroadcastReceiver.class.getDeclaredMethod("getPendingResult");
            Method setPendingResultAccessor = BroadcastReceiver.class.getDeclaredMethod("setPendingResult", getPendingResultAccessor.getReturnType());
            // Gives the Pushwoosh receiver this broadcast's pending result, so its calls on the
            // pending result act on the broadcast being delivered.
            setPendingResultAccessor.invoke(mPushwoosh, getPendingResultAccessor.invoke(this));
            mPushwoosh.onReceive(context, intent);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Runs even when forwarding to Pushwoosh throws, so the A3L listener still sees every
        // message that was not handled above.
        super.onReceive(context, intent);
    }
}
