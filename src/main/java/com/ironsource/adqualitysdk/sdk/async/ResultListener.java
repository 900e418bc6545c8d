package com.ironsource.adqualitysdk.sdk.async;

/**
 * Receives the result of a task run by {@link TaskRunner}, with a message when it failed.
 */
public interface ResultListener {
    void onResult(Result result, String message);
}
