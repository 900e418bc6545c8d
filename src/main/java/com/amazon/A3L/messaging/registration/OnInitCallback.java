package com.amazon.A3L.messaging.registration;

import androidx.annotation.Keep;

/**
 * Receives the outcome of a device registration (ADM or FCM) through
 * {@link DeviceRegistrar#sendCallBackResponse}.
 */
@Keep
public interface OnInitCallback {

    /** The device is registered; deviceId is the platform's registration id or token. */
    void onSuccess(String deviceId);

    /** Registration failed; exception tells why. */
    void onFailure(String message, Exception exception);
}
