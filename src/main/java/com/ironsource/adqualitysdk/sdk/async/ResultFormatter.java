package com.ironsource.adqualitysdk.sdk.async;

/**
 * A result in one line for the log: its code and body.
 */
final class ResultFormatter {
    private ResultFormatter() {
    }

    static String format(Result result) {
        return result.getStatus().getCode() + " " + result.getBody();
    }
}
