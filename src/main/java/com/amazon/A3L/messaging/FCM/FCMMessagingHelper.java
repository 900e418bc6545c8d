/*
 * Bridges Firebase Cloud Messaging types to the library's own forms. It copies an FCM notification
 * into the library Notification, checks whether Google Play services can be used, and packs an
 * incoming RemoteMessage into a tagged Intent. The FCM listener service then resolves that Intent
 * with A3LMessagingServiceHelper.createMessageIntent before broadcasting it.
 */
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
     * A null FCM notification gives null. Otherwise each builder field is fed straight from the
     * matching FCM getter, with no conversion or defaulting here.
     */
    public static Notification transformFCMNotificationToA3LNotification(RemoteMessage.Notification fcmNotification) {
        Notification.NotificationBuilder builder;
        Notification n = null;
        if (fcmNotification != null) {
            builder = new Notification.NotificationBuilder()
                    .setTitle(fcmNotification.getTitle())
                    .setBody(fcmNotification.getBody())
                    .setIcon(fcmNotification.getIcon())
                    .setSound(fcmNotification.getSound())
                    .setVisibility(fcmNotification.getVisibility())
                    .setTitleLocKey(fcmNotification.getTitleLocalizationKey())
                    .setTitleLocArgs(fcmNotification.getTitleLocalizationArgs())
                    .setBodyLocKey(fcmNotification.getBodyLocalizationKey())
                    .setBodyLocArgs(fcmNotification.getBodyLocalizationArgs())
                    .setTag(fcmNotification.getTag())
                    .setSticky(fcmNotification.getSticky())
                    .setImage(fcmNotification.getImageUrl())
                    .setColor(fcmNotification.getColor())
                    .setChannelId(fcmNotification.getChannelId())
                    .setClickAction(fcmNotification.getClickAction())
                    .setDefaultSound(fcmNotification.getDefaultSound())
                    .setEventTime(fcmNotification.getEventTime())
                    .setNotificationCount(fcmNotification.getNotificationCount())
                    .setNotificationPriority(fcmNotification.getNotificationPriority())
                    .setLocalOnly(fcmNotification.getLocalOnly());
            n = builder.createNotification();
        }
        return n;
    }

    public boolean isFCMAvailable(@NonNull Context context) {
        // Any status other than SUCCESS, such as services missing, disabled or needing an update,
        // makes this return false.
        int FCM_STATUS = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context);
        return (FCM_STATUS == ConnectionResult.SUCCESS);
    }

    public Intent transformFCMMessageIntoIntent(@NonNull RemoteMessage remoteMessage) {
        // The Intent has no action or component. It only holds a platform-type marker and the
        // Parcelable RemoteMessage itself, so a receiver can tell the source and recover the
        // original message.
        final Intent messageIntent = new Intent();
        messageIntent.putExtra("MESSAGE_PLATFORM_TYPE", "FCM_REMOTE_MESSAGE");
        messageIntent.putExtra("ORIGINAL_FCM_REMOTE_MESSAGE", remoteMessage);
        return messageIntent;
    }
}
