package com.amazon.A3L.messaging;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Map;

/**
 * A push message as the app's A3LMessagingService gets it, the same for ADM and FCM: its data
 * payload as key/value strings.
 */
@Keep
public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(@NonNull Map<String, String> data) {
        this.data = Collections.unmodifiableMap(data);
    }

    @NonNull
    public Map<String, String> getData() {
        return data;
    }
}
