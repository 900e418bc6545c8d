/*
 * Thin wrappers over android.util.Log with no filtering: log(tag, message) and d write debug
 * lines, i writes info, and logMessage, w and logThrowable write warnings.
 */
package com.ironsource.adqualitysdk.sdk.async;

import android.util.Log;

/**
 * Writes the package's log lines to the Android log.
 */
final class Logger {
    private Logger() {
    }

    static void log(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * The only error-level call; ErrorReporter.report uses it unless warnOnly is set.
     */
    static void log(String tag, String message, Throwable thrown) {
        Log.e(tag, message, thrown);
    }

    static void logMessage(String tag, String message) {
        Log.w(tag, message);
    }

    static void logThrowable(String tag, String message, Throwable thrown) {
        Log.w(tag, message, thrown);
    }

    static void d(String tag, String message) {
        Log.d(tag, message);
    }

    static void i(String tag, String message) {
        Log.i(tag, message);
    }

    static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
