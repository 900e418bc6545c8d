package com.ironsource.adqualitysdk.sdk.async;

import android.os.Handler;
import android.os.Looper;

/**
 * The configuration of the package. This process has no remote configuration, so it holds the
 * defaults: reporting enabled and active, not paused, not in debug mode, every ad sampled.
 * Jobs waiting for the configuration run on the main thread.
 */
final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TimeSource timeSource = new TimeSource();
    private boolean enabled = true;
    private boolean active = true;
    private boolean paused;
    private boolean enabledFlag;
    private boolean debugMode;
    private double samplePercent = 100.0d;

    static ConfigManager getInstance() {
        return INSTANCE;
    }

    void post(Job job) {
        handler.post(job);
    }

    void schedule(Job job) {
        post(job);
    }

    boolean isEnabled() {
        return enabled;
    }

    boolean isActive() {
        return active;
    }

    boolean isPaused() {
        return paused;
    }

    boolean isEnabledFlag() {
        return enabledFlag;
    }

    boolean isDebugMode() {
        return debugMode;
    }

    double getSamplePercent() {
        return samplePercent;
    }

    TimeSource getTimeSource() {
        return timeSource;
    }
}
