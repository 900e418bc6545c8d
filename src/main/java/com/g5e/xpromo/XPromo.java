package com.g5e.xpromo;

import com.g5e.KDNativeActivity;
import com.g5e.KDNativeContext;
import com.g5e.R;

import java.util.Arrays;
import java.util.List;

/**
 * Creates the xpromo parts for the launcher activity and initializes them; the activity drives
 * their lifecycle from then on.
 */
public final class XPromo
{
    private XPromo() {}

    public static List<IActivityListener> start(KDNativeActivity activity) {
        KDNativeContext nativeContext = activity.getNativeContext();
        List<IActivityListener> listeners = Arrays.asList(new URLHandler(nativeContext),
                new PushNotificationService(nativeContext),
                new PushwooshBloatware(activity.getString(R.string.pushwoosh_app_id)));
        for (IActivityListener listener : listeners)
            listener.onInitialize(activity);
        return listeners;
    }
}
