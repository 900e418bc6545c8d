/*
 * Updates its dispatcher's counters on whatever thread runs it, then hands delivery of the
 * finished JSON to TaskExecutor as a separate runnable.
 */
package com.ironsource.adqualitysdk.sdk.async;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task used by {@link EventDispatcher#postEvent}: builds the event object of one named event from
 * its payload and metadata, counts it, and hands it to the listener.
 */
final class EventTask implements Runnable {
    private final EventDispatcher dispatcher;
    private final String name;
    private final JSONObject payload;
    private final JSONObject metadata;
    private final boolean includeSessionInfo;
    private final EventDispatcher.EventGeneratedListener listener;

    EventTask(EventDispatcher dispatcher, String name, JSONObject payload, JSONObject metadata,
              boolean includeSessionInfo, EventDispatcher.EventGeneratedListener listener) {
        this.dispatcher = dispatcher;
        this.name = name;
        this.payload = payload;
        this.metadata = metadata;
        this.includeSessionInfo = includeSessionInfo;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Both counters change under the dispatcher's own lock, so tasks running on different
        // threads cannot lose an increment; each event raises both by one.
        synchronized (dispatcher) {
            dispatcher.eventCount++;
            dispatcher.sequenceNumber++;
        }
        // SDK level and device info are not requested, so the event is a copy of the payload
        // (empty for null) plus the timestamp, and the payload is left unchanged.
        JSONObject event = dispatcher.createEventObject(payload, false, includeSessionInfo, false);
        try {
            event.put(JsonKeys.NAME, name);
        } catch (JSONException ignored) {
        }
        // Merged after the name, so a metadata field called name replaces it.
        if (metadata != null) {
            EventJsonBuilder.merge(event, metadata);
        }
        TaskExecutor.execute(() -> {
            // A null listener is checked only at delivery; the event is still built and counted.
            if (listener != null) {
                listener.onEventGenerated(event);
            }
        });
    }
}
