package com.amazon.A3L.messaging;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.amazon.A3L.messaging.ADM.registration.ADMRegistrar;
import com.amazon.A3L.messaging.FCM.FCMMessagingHelper;
import com.amazon.A3L.messaging.FCM.registration.FCMRegistrar;
import com.amazon.A3L.messaging.exception.RegistrationException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * The library's entry point for the app. The platform (FCM or ADM) is picked once, at app start,
 * by A3LMessagingInitProvider.
 */
@Keep
public final class A3LMessaging {

    private static Context appContext;
    private static boolean useFCM;

    private A3LMessaging() {}

    /**
     * Picks the platform for this device: FCM where Google Play services are available, else ADM.
     * Returns true for FCM.
     */
    public static synchronized boolean initialize(@NonNull Context context) {
        appContext = context.getApplicationContext();
        useFCM = new FCMMessagingHelper().isFCMAvailable(appContext);
        return useFCM;
    }

    /**
     * The registration token of the platform in use; a new ADM registration is made only when ADM
     * holds none. Raw, as its callers take it: their listeners read the result as an Object.
     */
    @SuppressWarnings("rawtypes")
    public static synchronized Task getToken() {
        if (appContext == null)
            return Tasks.forException(new RegistrationException("A3L messaging is not initialized"));
        return useFCM ? new FCMRegistrar().getToken() : new ADMRegistrar().getToken(appContext);
    }
}
