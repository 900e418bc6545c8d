package com.ironsource.adqualitysdk.sdk.async;

import org.json.JSONObject;

/**
 * Hands the event object an {@link EventPostTask} built to that task's listener.
 */
final class BatchSendTask implements Runnable {
    private final EventPostTask task;
    private final JSONObject eventData;

    BatchSendTask(EventPostTask task, JSONObject eventData) {
        this.task = task;
        this.eventData = eventData;
    }

    @Override
    public void run() {
        if (task.listener != null) {
            task.listener.onEventGenerated(eventData);
        }
    }
}
