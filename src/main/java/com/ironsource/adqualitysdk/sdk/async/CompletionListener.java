package com.ironsource.adqualitysdk.sdk.async;

/**
 * Told when a {@link TaskManager} becomes ready.
 */
interface CompletionListener {
    void onDone();
}
