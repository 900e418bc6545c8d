package com.g5e;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The native side's view of the running activity: the activity itself and the listeners that
 * receive its new intents and activity results.
 */
public class KDNativeContext {

    public interface OnNewIntentListener {
        void onNewIntent(Activity activity, Intent intent);
    }

    public interface OnResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    // Listeners may remove themselves while they are called.
    public final List<OnNewIntentListener> onNewIntentListeners = new CopyOnWriteArrayList<>();
    public final List<OnResultListener> onResultListeners = new CopyOnWriteArrayList<>();

    private final Activity m_Activity;

    public KDNativeContext(Activity activity) {
        m_Activity = activity;
    }

    public Activity getActivity() {
        return m_Activity;
    }
}
