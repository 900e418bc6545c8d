/*
 * A startup provider that runs a fallback when ADM is unavailable and then performs the A3L
 * messaging setup. Afterwards it creates a silent, low-importance channel named g5_passive,
 * whether or not setup succeeded.
 */
package com.g5e.xpromo;

import android.content.Context;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;

import com.amazon.A3L.messaging.ADM.ADMMessagingHelper;
import com.amazon.A3L.messaging.util.A3LMessagingInitProvider;

import fallback.AdmFallback;

public class PushNotificationInit extends A3LMessagingInitProvider
{
    /**
     * The channel has no sound and uses the platform's generic unknown-name string as its label; a
     * failure is only logged.
     */
    private void onCreated(Context context) {
        try {
            NotificationChannelCompat.Builder builder = new NotificationChannelCompat.Builder("g5_passive", NotificationManagerCompat.IMPORTANCE_LOW);
            builder.setName(context.getResources().getString(android.R.string.unknownName));
            builder.setSound(null, null);
            NotificationManagerCompat.from(context).createNotificationChannel(builder.build());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public boolean onCreate() {
        boolean result;

        try {
            if (new ADMMessagingHelper().isADMAvailable(getContext()) == false)
                AdmFallback.run(); // ADM is not available on this device
            result = super.onCreate();
        } catch (Throwable t) {
            t.printStackTrace();
            result = false;
        } finally {
            // Placed in finally so the channel is created even when setup throws.
            onCreated(getContext());
        }

        return result;
    }
}
