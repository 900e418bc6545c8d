package com.ironsource.adqualitysdk.sdk.async;

/**
 * What a request got back: its status and body.
 */
public class Result {
    private final Status status;
    private final String body;

    Result(int code, String body) {
        this.status = new Status(code);
        this.body = body;
    }

    Status getStatus() {
        return status;
    }

    String getBody() {
        return body;
    }
}
