package com.ironsource.adqualitysdk.sdk.async;

/**
 * Reports errors and the events a page asks to report; both go to the log.
 */
final class ErrorReporter {
    private ErrorReporter() {
    }

    // An error is logged as one; with "warnOnly" it is logged as a warning.
    static void report(String tag, String message, Throwable thrown, boolean warnOnly) {
        if (warnOnly) {
            Logger.logThrowable(tag, message, thrown);
        } else {
            Logger.log(tag, message, thrown);
        }
    }

    static void reportEvent(String tag, String category, String action, String label) {
        Logger.i(tag, category + ' ' + action + ' ' + label);
    }
}
