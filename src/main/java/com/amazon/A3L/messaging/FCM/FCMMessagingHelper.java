package com.amazon.A3L.messaging.FCM;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.amazon.A3L.messaging.Notification;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.firebase.messaging.RemoteMessage;

@Keep
public class FCMMessagingHelper {

    /**
     * Copies every field of the given notification into the builder. A null input gives a null
     * result rather than an empty Notification.
     */
    public static Notification transformFCMNotificationToA3LNotification(RemoteMessage.b_2 fcmNotification) {
        Notification.NotificationBuilder builder;
        Notification n = null;
        if (fcmNotification != null) {
            builder = new Notification.NotificationBuilder()
                    .setTitle(fcmNotification.r())
                    .setBody(fcmNotification.a())
                    .setIcon(fcmNotification.i())
                    .setSound(fcmNotification.o())
                    .setVisibility(fcmNotification.u())
                    .setTitleLocKey(fcmNotification.t())
                    .setTitleLocArgs(fcmNotification.s())
                    .setBodyLocKey(fcmNotification.c())
                    .setBodyLocArgs(fcmNotification.b())
                    .setTag(fcmNotification.q())
                    .setSticky(fcmNotification.p())
                    .setImage(fcmNotification.j())
                    .setColor(fcmNotification.f())
                    .setChannelId(fcmNotification.d())
                    .setClickAction(fcmNotification.e())
                    .setDefaultSound(fcmNotification.g())
                    .setEventTime(fcmNotification.h())
                    .setNotificationCount(fcmNotification.m())
                    .setNotificationPriority(fcmNotification.n())
                    .setLocalOnly(fcmNotification.k());
            n = builder.createNotification();
        }
        return n;
    }

    public boolean isFCMAvailable(@NonNull Context context) {
        // Only ConnectionResult.SUCCESS counts as available; any other status, such as services
        // missing or needing an update, returns false.
        int FCM_STATUS = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context);
        return (FCM_STATUS == ConnectionResult.SUCCESS);
    }

    public Intent transformFCMMessageIntoIntent(@NonNull RemoteMessage remoteMessage) {
        // The whole RemoteMessage is stored as a Parcelable extra. MESSAGE_PLATFORM_TYPE marks the
        // intent as FCM; these keys and values must match whatever reads the intent.
        final Intent messageIntent = new Intent();
        messageIntent.putExtra("MESSAGE_PLATFORM_TYPE", "FCM_REMOTE_MESSAGE");
        messageIntent.putExtra("ORIGINAL_FCM_REMOTE_MESSAGE", remoteMessage);
        return messageIntent;
    }
}
