package com.amazon.A3L.messaging.ADM;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.amazon.device.messaging.ADM;

/**
 * Access to Amazon Device Messaging for the ADM registrar and topic subscriber.
 */
@Keep
public class ADMMessagingHelper {

    /**
     * ADM is a library of the device (Amazon's), absent elsewhere: available when its class can be
     * loaded and the device supports it.
     */
    public boolean isADMAvailable(@NonNull Context context) {
        try {
            Class.forName("com.amazon.device.messaging.ADM");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return getADMInstance(context).isSupported();
    }

    public ADM getADMInstance(@NonNull Context context) {
        return new ADM(context);
    }

    /**
     * A new EventReceiver, registered on the context for ADM's replies; they are delivered on the
     * main thread, so its awaitAction must be called elsewhere. The caller unregisters it.
     */
    public EventReceiver getRegisteredEventReceiver(@NonNull Context context) {
        final EventReceiver eventReceiver = new EventReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(EventReceiver.ACTION_REGISTRATION);
        filter.addAction(EventReceiver.ACTION_TOPIC);
        // The replies come from ADM's service, outside the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(eventReceiver, filter, Context.RECEIVER_EXPORTED);
        else
            context.registerReceiver(eventReceiver, filter);
        return eventReceiver;
    }
}
