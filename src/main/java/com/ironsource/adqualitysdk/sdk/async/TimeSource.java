package com.ironsource.adqualitysdk.sdk.async;

import android.os.SystemClock;

/**
 * The clocks that timings are measured with: wall-clock time, time since boot, and the time this
 * source was created (the start that offsets are taken from).
 */
final class TimeSource {
    private final long startTime = System.currentTimeMillis();

    long getCurrentTime() {
        return System.currentTimeMillis();
    }

    long getElapsedTime() {
        return SystemClock.elapsedRealtime();
    }

    long getServerTime() {
        return startTime;
    }
}
