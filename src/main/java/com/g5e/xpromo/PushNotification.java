/*
 * Decides whether a push intent carrying a g5_msg payload should be drawn by this code instead of
 * by the messaging SDK, and if so builds and posts the notification itself. handleIntent checks
 * four things: the app is not in the foreground, the intent has extras, g5_msg is present, and its
 * JSON has a large_icon. It then rewrites Amazon-style extras into Firebase notification keys and
 * calls showNotification. showNotification builds the notification with Firebase's builder and
 * downloads the large icon and any big picture in parallel. It posts the notification once both
 * downloads have finished or failed.
 */
package com.g5e.xpromo;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.CommonNotificationBuilder;
import com.google.firebase.messaging.ImageDownload;
import com.google.firebase.messaging.NotificationParams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

final class PushNotification
{
    // handles g5_msg if app is in background
    public static boolean handleIntent(Context context, Intent intent) {
        // While the app is in the foreground, false hands the message back to the caller's normal
        // path.
        if (isAppForeground(context))
            return false;

        Bundle extras = intent.getExtras();
        if (extras == null)
            return false;

        String g5msg = extras.getString("g5_msg");
        if (g5msg == null)
            return false;

        try {
            JSONObject json = new JSONObject(g5msg);
            // Only messages whose g5_msg JSON has large_icon are drawn here; every other message
            // returns false.
            if (json.has("large_icon") == false)
                return false;
            // The keys are copied into an array first because the loop adds new keys to the same
            // bundle, and changing a live key set while iterating it would fail.
            for (String key : extras.keySet().toArray(new String[0])) {
                if (key.startsWith("a3l.notification.")) {
                    // 17 is the length of "a3l.notification.", so "a3l.notification.title" is
                    // stored as "gcm.n.title" and "a3l.notification.channel_id" as
                    // "gcm.n.android_channel_id".
                    String keyValue = key.substring(17);
                    if (keyValue.equals("channel_id"))
                        keyValue = "android_channel_id";
                    extras.putString("gcm.n." + keyValue, extras.getString(key)); // converts ADM intent extras to FCM notification extras
                }
            }
            PushNotification.showNotification(context, new NotificationParams(extras), json);
        } catch (Throwable t) {
            // A failure at any point, from JSON parsing to a missing package lookup, returns false
            // so the SDK shows the message instead.
            t.printStackTrace();
            return false;
        }

        return true;
    }

    static boolean isAppForeground(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager.inKeyguardRestrictedInputMode())
            return false;

        ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(appProcessInfo);
        return appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    static Task<?> showNotification(Context context, NotificationParams message, JSONObject json) throws PackageManager.NameNotFoundException {
        // Falls back to an empty bundle when the app declares no meta-data, so the builder calls
        // below never receive null.
        Bundle metaData = Bundle.EMPTY;
        {
            Bundle temp = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (temp != null) metaData = temp;
        }
        // The builder, tag and id are created once here; the download listeners below change
        // result.notificationBuilder before it is posted.
        CommonNotificationBuilder.DisplayNotificationInfo result = CommonNotificationBuilder.createNotificationInfo(context, context, message, CommonNotificationBuilder.getOrCreateChannel(context, message.getNotificationChannelId(), metaData), metaData);
        // The big-picture style exists only when the message has an image; a null style leaves the
        // notification in its plain form.
        NotificationCompat.BigPictureStyle bigPicture = message.hasImage() ? new NotificationCompat.BigPictureStyle() : null;
        Collection<Task<?>> tasks = new ArrayList<>();
        // The large icon URL comes from the g5_msg JSON, not from the notification extras.
        ImageDownload image = ImageDownload.create(json.optString("large_icon"));
        if (image != null) {
            image.start((ExecutorService)AsyncTask.THREAD_POOL_EXECUTOR);
            // After 5 seconds the wrapped task fails, so the icon is skipped but the notification
            // is still shown; the download is closed on every outcome.
            tasks.add(Tasks.withTimeout(image.getTask(), 5, TimeUnit.SECONDS).addOnCompleteListener(task -> {
                image.close();
                if (task.isSuccessful()) {
                    result.notificationBuilder.setLargeIcon(task.getResult());
                    if (bigPicture != null)
                        bigPicture.bigLargeIcon(task.getResult());
                }
            }));
        }
        // The picture URL comes from the gcm.n.image extra and is only used by the big-picture
        // style.
        ImageDownload picture = ImageDownload.create(message.getString("gcm.n.image"));
        if (picture != null) {
            picture.start((ExecutorService)AsyncTask.THREAD_POOL_EXECUTOR);
            tasks.add(Tasks.withTimeout(picture.getTask(), 5, TimeUnit.SECONDS).addOnCompleteListener(task -> {
                picture.close();
                if (task.isSuccessful() && (bigPicture != null))
                    bigPicture.bigPicture(task.getResult());
            }));
        }
        // whenAllComplete finishes even when individual downloads fail, so the notification is
        // posted exactly once; with no downloads the list is empty and it is posted at once.
        return Tasks.whenAllComplete(AsyncTask.THREAD_POOL_EXECUTOR, tasks).addOnCompleteListener(task -> {
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(result.tag, result.id, result.notificationBuilder.setStyle(bigPicture).build());
        });
    }
}
