package com.amazon.A3L.messaging.exception;

import androidx.annotation.Keep;

/**
 * Thrown when a device registration (ADM or FCM) failed: an error reply, a time-out or an interruption.
 * Unchecked, so it can leave the blocking calls that run inside executor jobs and fail their Task.
 */
@Keep
public class RegistrationException extends RuntimeException {

    public RegistrationException(String message) {
        super(message);
    }
}
