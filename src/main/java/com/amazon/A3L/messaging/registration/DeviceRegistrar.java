package com.amazon.A3L.messaging.registration;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * Reports a registration result, given as a "SUCCESS"/"FAIL" status, to the client's callback.
 */
@Keep
public class DeviceRegistrar {

    public void sendCallBackResponse(@NonNull OnInitCallback callback, String status, String message,
                                     Exception exception, String deviceId) {
        if ("SUCCESS".equals(status))
            callback.onSuccess(deviceId);
        else
            callback.onFailure(message, exception);
    }
}
