/*
 * Serves as the provider that a TaskRunner asks for a result: get posts the JSON text to the URL
 * through ResponseParser.exchange and returns what that call gives.
 */
package com.ironsource.adqualitysdk.sdk.async;

import org.json.JSONObject;

/**
 * Posts a JSON object to a URL (see {@link TaskRunner#submit}).
 */
final class SubmitTask implements TaskRunner.Provider {
    private final JSONObject json;
    private final String url;

    SubmitTask(JSONObject json, String url) {
        this.json = json;
        this.url = url;
    }

    @Override
    public Result get() {
        try {
            // String.valueOf turns a null json into the text "null" rather than throwing.
            return ResponseParser.exchange(url, String.valueOf(json));
        } catch (java.io.IOException e) {
            // An I/O failure leaves get as an IllegalStateException with the IOException as its
            // cause.
            throw new IllegalStateException(e);
        }
    }
}
