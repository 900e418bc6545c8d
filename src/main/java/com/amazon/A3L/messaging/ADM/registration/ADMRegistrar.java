/*
 * Gets an Amazon Device Messaging registration id. It reuses the id the ADM instance already
 * reports; otherwise it starts registration and waits on an event receiver for a token or an
 * error. getToken runs this lookup on a one-off background thread and returns it as a Task.
 * registerDevice runs it on the caller's thread and passes the outcome to an OnInitCallback
 * through DeviceRegistrar, or to a device-id broadcast when there is no callback.
 */
package com.amazon.A3L.messaging.ADM.registration;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.amazon.A3L.messaging.ADM.ADMMessagingHelper;
import com.amazon.A3L.messaging.ADM.EventReceiver;
import com.amazon.A3L.messaging.exception.RegistrationException;
import com.amazon.A3L.messaging.registration.DeviceRegistrar;
import com.amazon.A3L.messaging.registration.OnInitCallback;
import com.amazon.A3L.messaging.util.A3LMessagingServiceHelper;
import com.amazon.device.messaging.ADM;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Class for Amazon Device Messaging platform to handle all
 * functionality related to Amazon Device registration.
 */
@Keep
public class ADMRegistrar {

    private ADMMessagingHelper admMessagingHelper;

    public ADMRegistrar(){
        this.admMessagingHelper = new ADMMessagingHelper();
    }

    /**
     * Blocks until the receiver's wait ends. The receiver is fetched before startRegister, so it
     * exists before the request is sent, and the finally step unregisters it on every exit,
     * including an interrupt. An error from the receiver takes precedence over a token, and a null
     * token with no error is reported as a time-out.
     */
    private String createRegistrationId(Context context, ADM adm) {
        String registrationId = null;
        EventReceiver eventReceiver;
        eventReceiver = admMessagingHelper.getRegisteredEventReceiver(context);
        adm.startRegister();

        try {
            eventReceiver.awaitAction();
        } catch (InterruptedException e) {
            // Restores the interrupt flag before turning the interrupt into a
            // RegistrationException, so callers further up can still see it.
            Thread.currentThread().interrupt();
            throw new RegistrationException("ADM registration interrupted");
        } finally {
            context.unregisterReceiver(eventReceiver);
        }

        if (eventReceiver.getError() != null)
            throw new RegistrationException(eventReceiver.getError());

        if (eventReceiver.getRegistrationToken() == null)
            throw new RegistrationException("Registration time out");
        else
            registrationId = eventReceiver.getRegistrationToken();

        return registrationId;
    }

    private String getRegistrationId(Context context) {
        String registrationId;
        ADM adm;
        adm = admMessagingHelper.getADMInstance(context);
        registrationId = adm.getRegistrationId();
        // A non-null id from the ADM instance is returned as it is; only null starts a fresh
        // registration.
        return registrationId == null ? createRegistrationId(context, adm) : registrationId;
    }

    public Task<String> getToken(Context context) {
        Task<String> task;
        TaskCompletionSource<String> taskCompletionSource = new TaskCompletionSource<>();
        // Each call gets a new single-thread executor. Shutdown in the finally block stops it from
        // taking more work but still lets the one queued lookup finish, so the Task is settled
        // later from that thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();

        try {
            executor.execute(() -> {
                try{
                    taskCompletionSource.setResult(getRegistrationId(context));
                }catch (RegistrationException e){
                    taskCompletionSource.setException(e);
                }

            });
            task = taskCompletionSource.getTask();
        } finally {
            executor.shutdown();
        }
        return task;
    }

    /**
     * Registers the device for Amazon Device Messaging, if not registered already
     * and sends the device_id to client via OnInitCallback.
     *
     * @param context Application context
     */

    public void registerDevice(@NonNull Context context, @NonNull OnInitCallback initCallback) {

        DeviceRegistrar deviceRegistrar = new DeviceRegistrar();
        RegistrationException ex = null;
        String deviceId = null;
        String errorMsg = null;

        try{
            deviceId = getRegistrationId(context);
        } catch (RegistrationException e) {
            ex = e;
            errorMsg = e.getMessage();
        }

        // A null callback is handled despite the NonNull annotation. The id is broadcast instead,
        // and it is null after a failure, because the broadcast carries no error.
        if (initCallback == null) {
            final Intent registrationResponseIntent = A3LMessagingServiceHelper.getDeviceIdIntent(context, deviceId);
            context.sendBroadcast(registrationResponseIntent);
        } else {
            //Response from Amazon Messaging Platform
            deviceRegistrar.sendCallBackResponse(initCallback, ex == null ? "SUCCESS" : "FAIL",
                    errorMsg, ex, deviceId);

        }
    }
}
