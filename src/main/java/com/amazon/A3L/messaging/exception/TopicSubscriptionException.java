package com.amazon.A3L.messaging.exception;

import androidx.annotation.Keep;

/**
 * Thrown when subscribing to an ADM topic failed: an error reply, a time-out or an interruption.
 * Unchecked, so it can leave the blocking calls that run inside executor jobs and fail their Task.
 */
@Keep
public class TopicSubscriptionException extends RuntimeException {

    public TopicSubscriptionException(String message) {
        super(message);
    }
}
