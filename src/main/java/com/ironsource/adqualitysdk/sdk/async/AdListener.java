package com.ironsource.adqualitysdk.sdk.async;

/**
 * Receives the body that {@link AdLoader} fetched for a request, under the request's key.
 */
public interface AdListener {
    void onAdLoaded(String key, String body);
}
