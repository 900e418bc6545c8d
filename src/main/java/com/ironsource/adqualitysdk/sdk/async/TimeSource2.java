package com.ironsource.adqualitysdk.sdk.async;

import android.os.AsyncTask;
import android.os.SystemClock;

/**
 * Starts a {@link TaskRunner}'s tasks off the main thread and gives the clocks that events are stamped with.
 */
final class TimeSource2 {
    private TimeSource2() {
    }

    static void run(Task task, ResultListener resultListener, TaskRunner.Provider provider) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resultListener, provider);
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static long elapsed() {
        return SystemClock.elapsedRealtime();
    }
}
