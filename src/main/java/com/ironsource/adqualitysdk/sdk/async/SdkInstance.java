package com.ironsource.adqualitysdk.sdk.async;

import java.util.UUID;

/**
 * The one instance of the SDK in this process, with its session.
 */
final class SdkInstance {
    private static final SdkInstance INSTANCE = new SdkInstance();

    private final SessionInfo sessionInfo = new SessionInfo(UUID.randomUUID().toString(), 0, 0, 1);

    static SdkInstance getInstance() {
        return INSTANCE;
    }

    SessionInfo getSessionInfo() {
        return sessionInfo;
    }
}
