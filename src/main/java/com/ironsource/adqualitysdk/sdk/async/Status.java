package com.ironsource.adqualitysdk.sdk.async;

/**
 * The status of an HTTP exchange: its response code.
 */
final class Status {
    private final int code;

    Status(int code) {
        this.code = code;
    }

    int getCode() {
        return code;
    }
}
