package com.ironsource.adqualitysdk.sdk.async;

/**
 * Hands a fetched body to the listener of its request.
 */
final class ResultNotifier implements Runnable {
    private final AdListener listener;
    private final String key;
    private final String body;

    ResultNotifier(AdListener listener, String key, String body) {
        this.listener = listener;
        this.key = key;
        this.body = body;
    }

    @Override
    public void run() {
        listener.onAdLoaded(key, body);
    }
}
