package com.ironsource.adqualitysdk.sdk.async;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs results and notifications on the main thread.
 */
final class TaskExecutor {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
    }

    static void execute(Runnable runnable) {
        MAIN.post(runnable);
    }
}
