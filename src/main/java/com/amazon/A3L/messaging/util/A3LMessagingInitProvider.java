package com.amazon.A3L.messaging.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.amazon.A3L.messaging.A3LMessaging;
import com.amazon.A3L.messaging.ADM.registration.ADMRegistrar;
import com.amazon.A3L.messaging.FCM.registration.FCMRegistrar;
import com.amazon.A3L.messaging.registration.OnInitCallback;

/**
 * Starts the library when the app starts (a content provider is created before the app's code
 * runs): picks the platform and registers the device. It serves no data.
 */
@Keep
public class A3LMessagingInitProvider extends ContentProvider {

    private static final String TAG = "A3LMessagingInit";

    @Override
    public boolean onCreate() {
        final Context context = getContext().getApplicationContext();
        // The id goes out as the device-id broadcast, as ADMRegistrar sends it without a callback;
        // a failure is only logged.
        final OnInitCallback callback = new OnInitCallback() {
            @Override
            public void onSuccess(String deviceId) {
                context.sendBroadcast(A3LMessagingServiceHelper.getDeviceIdIntent(context, deviceId));
            }

            @Override
            public void onFailure(String message, Exception exception) {
                Log.w(TAG, "Device registration failed: " + message, exception);
            }
        };
        if (A3LMessaging.initialize(context))
            new FCMRegistrar().registerDevice(callback);
        else // a new ADM registration blocks until ADM replies on the main thread: not here
            new Thread(() -> new ADMRegistrar().registerDevice(context, callback), "A3L registration").start();
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
