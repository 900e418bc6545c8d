/*
 * Fetches the Firebase messaging token. getToken returns Firebase's Task directly, while
 * registerDevice waits for it asynchronously and reports SUCCESS with the token, or FAIL with an
 * exception, to the OnInitCallback through DeviceRegistrar.
 */
package com.amazon.A3L.messaging.FCM.registration;

import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.amazon.A3L.messaging.exception.RegistrationException;
import com.amazon.A3L.messaging.registration.DeviceRegistrar;
import com.amazon.A3L.messaging.registration.OnInitCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Class for Firebase platform to handle all device registration
 * related functionalities
 */
@Keep
public class FCMRegistrar {

    private static final String TAG = "FCMMessagingHelper";

    public Task<String> getToken() {
        return FirebaseMessaging.getInstance().getToken();
    }

    /**
     * Registers the device for Firebase, if not registered already
     * and sends the device_id to client via OnInitCallback.
     *
     */
    public void registerDevice( @NonNull final OnInitCallback initCallback) {

        Task<String> firebaseRegistrationTask = FirebaseMessaging.getInstance().getToken();

        // The listener runs when Firebase settles the token task, so registerDevice returns before
        // the callback is invoked.
        firebaseRegistrationTask.addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                DeviceRegistrar deviceRegistrar = new DeviceRegistrar();

                if (!task.isSuccessful()) {
                    Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                    // A failed task may carry no exception, so in that case a
                    // RegistrationException with a generic message is supplied to keep the FAIL
                    // response filled in.
                    if (task.getException() != null) {
                        deviceRegistrar.sendCallBackResponse(initCallback, "FAIL",
                                task.getException().getMessage(), task.getException(), null);
                    } else {
                        deviceRegistrar.sendCallBackResponse(initCallback, "FAIL",
                                "Unknown error occurred", new RegistrationException("Unknown error occurred"), null);
                    }
                    // This return is needed because getResult on a failed Task throws instead of
                    // giving a value.
                    return;
                }
                // The completed task passed in and firebaseRegistrationTask are the same object,
                // so this reads the successful token.
                deviceRegistrar.sendCallBackResponse(initCallback, "SUCCESS",
                        null, null, firebaseRegistrationTask.getResult());
            }
        });
    }
}
