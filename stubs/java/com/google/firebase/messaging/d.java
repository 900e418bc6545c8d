// Stand-in for Firebase Cloud Messaging's notification building (Firebase can't be had here).
package com.google.firebase.messaging;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Picks the channel and fills a notification builder from a message's "gcm.n." keys; a tap opens
 * the app with the message's data.
 */
public class d {

    static final String FALLBACK_CHANNEL = "fcm_fallback_notification_channel";

    /** The built notification with the tag and id to post it under. */
    public static class a_2 {
        public final NotificationCompat.Builder a;
        public final String b;
        public final int c;

        a_2(NotificationCompat.Builder builder, String tag, int id) {
            a = builder;
            b = tag;
            c = id;
        }
    }

    /** The message's channel when the app has it, else the manifest's default one, else a fallback. */
    public static String k(Context context, String channelId, Bundle metaData) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        if (channelId != null && manager.getNotificationChannel(channelId) != null)
            return channelId;
        String defaultId = metaData.getString("com.google.firebase.messaging.default_notification_channel_id");
        if (defaultId != null && manager.getNotificationChannel(defaultId) != null)
            return defaultId;
        CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
        manager.createNotificationChannel(new NotificationChannelCompat.Builder(FALLBACK_CHANNEL,
                NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(name).build());
        return FALLBACK_CHANNEL;
    }

    public static a_2 d(Context context, Context appContext, J_2 message, String channelId, Bundle metaData) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(message.p("gcm.n.title"))
                .setContentText(message.p("gcm.n.body"))
                .setSmallIcon(icon(context, message.p("gcm.n.icon"), metaData))
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            for (String key : message.extras.keySet())
                if (!key.startsWith("gcm.") && !key.startsWith("google.") && message.p(key) != null)
                    launch.putExtra(key, message.p(key));
            builder.setContentIntent(PendingIntent.getActivity(appContext, (int) SystemClock.uptimeMillis(), launch,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
        }
        String tag = message.p("gcm.n.tag");
        return new a_2(builder, tag != null ? tag : "FCM-Notification:" + SystemClock.uptimeMillis(), 0);
    }

    /** The message's icon (a drawable or mipmap name), else the manifest's default, else the app's. */
    private static int icon(Context context, String name, Bundle metaData) {
        if (name != null) {
            for (String type : new String[] {"drawable", "mipmap"}) {
                int id = context.getResources().getIdentifier(name, type, context.getPackageName());
                if (id != 0)
                    return id;
            }
        }
        int id = metaData.getInt("com.google.firebase.messaging.default_notification_icon");
        if (id == 0) {
            ApplicationInfo app = context.getApplicationInfo();
            id = app.icon != 0 ? app.icon : android.R.drawable.sym_def_app_icon;
        }
        return id;
    }
}
