package com.amazon.A3L.messaging.util;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * Builds the library's two broadcasts, which the app's A3LMessagingService receiver declares in
 * its manifest: a received message and a device id (registration token).
 */
@Keep
public class A3LMessagingServiceHelper {

    public static final String ACTION_MESSAGE = "com.amazon.A3L.messaging.intent.MESSAGE";
    public static final String ACTION_DEVICE_ID = "com.amazon.A3L.messaging.intent.DEVICE_ID";
    public static final String EXTRA_DEVICE_ID = "DEVICE_ID";

    /**
     * The device-id broadcast. A null deviceId (a failed registration) goes out as is.
     */
    public static Intent getDeviceIdIntent(@NonNull Context context, String deviceId) {
        final Intent intent = new Intent(ACTION_DEVICE_ID);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        // Sent to this app's package only: the broadcast reaches the app's own receiver and no one else.
        intent.setPackage(context.getPackageName());
        return intent;
    }

    /**
     * A copy of the platform's message intent (its extras name the platform) as the message
     * broadcast, addressed to this app's package.
     */
    public static Intent createMessageIntent(@NonNull Context context, @NonNull Intent messageIntent) {
        final Intent intent = new Intent(messageIntent);
        intent.setAction(ACTION_MESSAGE);
        intent.setPackage(context.getPackageName());
        return intent;
    }
}
