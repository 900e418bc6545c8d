package com.ironsource.adqualitysdk.sdk.async;

/**
 * The session that events belong to: its id, the source that started it and its counters.
 */
final class SessionInfo {
    private final String sessionId;
    private final int sourceId;
    private final int eventCount;
    private final int sequenceNumber;

    SessionInfo(String sessionId, int sourceId, int eventCount, int sequenceNumber) {
        this.sessionId = sessionId;
        this.sourceId = sourceId;
        this.eventCount = eventCount;
        this.sequenceNumber = sequenceNumber;
    }

    String getSessionId() {
        return sessionId;
    }

    int getSourceId() {
        return sourceId;
    }

    int getEventCount() {
        return eventCount;
    }

    int getSequenceNumber() {
        return sequenceNumber;
    }
}
