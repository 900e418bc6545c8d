/*
 * Calls the listener's onResult with the result captured at construction, always passing null as
 * the second argument, once the task is run.
 */
package com.ironsource.adqualitysdk.sdk.async;

/**
 * Hands a task's result to its listener.
 */
final class DeliverTask implements Runnable {
    private final ResultListener listener;
    private final Result result;

    DeliverTask(ResultListener listener, Result result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void run() {
        listener.onResult(result, null);
    }
}
