// Stand-in for the Pushwoosh client (a push service whose server can't be had here).
package com.pushwoosh;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.pushwoosh.notification.NotificationServiceExtension;
import com.pushwoosh.tags.TagsBundle;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps what the app gives it, makes the device's hardware id, logs each request it would send to
 * its server (tag "Pushwoosh") and shows the Pushwoosh pushes it receives (those marked "pw_msg",
 * with "title" and "message") unless the app's notification-service extension handles them.
 */
public class Pushwoosh {

    static final String TAG = "Pushwoosh";
    private static Pushwoosh instance;

    private final String hwid = UUID.randomUUID().toString();
    private final AtomicInteger notificationId = new AtomicInteger();
    private String senderId;
    private String appId;
    private String pushToken;
    private NotificationServiceExtension extension;

    public static synchronized Pushwoosh getInstance() {
        if (instance == null)
            instance = new Pushwoosh();
        return instance;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getHwid() {
        return hwid;
    }

    public void registerForPushNotifications() {
        Log.i(TAG, "register app=" + appId + " sender=" + senderId + " hwid=" + hwid + " token=" + pushToken);
    }

    public void setTags(TagsBundle tags) {
        Log.i(TAG, "setTags app=" + appId + " hwid=" + hwid + " tags=" + tags.toJson());
    }

    /** The extension asked about each push before it is shown; null for none. */
    public void setNotificationServiceExtension(NotificationServiceExtension extension) {
        this.extension = extension;
    }

    /** A new push token of the device's messaging service (from the receivers). */
    public void onPushToken(String token) {
        pushToken = token;
        Log.i(TAG, "token app=" + appId + " hwid=" + hwid + " token=" + token);
    }

    /** A received push (from the receivers); answers whether it is Pushwoosh's. */
    public boolean onPush(Context context, Bundle push) {
        if (push == null || push.getString("pw_msg") == null)
            return false;
        NotificationServiceExtension handler = extension;
        if (handler != null && handler.onMessageReceived(push))
            return true;
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        manager.createNotificationChannel(new NotificationChannelCompat.Builder(TAG,
                NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(TAG).build());
        manager.notify(TAG, notificationId.incrementAndGet(), new NotificationCompat.Builder(context, TAG)
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(push.getString("title"))
                .setContentText(push.getString("message"))
                .setAutoCancel(true)
                .build());
        return true;
    }
}
