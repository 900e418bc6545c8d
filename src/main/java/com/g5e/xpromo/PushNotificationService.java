/*
 * Bridges push messages and the registration token to the native engine. onInitialize requests the
 * token asynchronously and passes it to gotRegistrationToken. It also registers this object for
 * new intents and replays the launch intent, so a push that opened the activity is delivered too.
 * onNewIntent passes g5_msg with fromIntent true, and onShutdown removes the listener. The native
 * methods depend on the library loaded by the static initializer.
 */
package com.g5e.xpromo;

import android.app.Activity;
import android.content.Intent;
import android.os.BaseBundle;
import android.util.Log;

import com.amazon.A3L.messaging.A3LMessaging;
import com.g5e.KDNativeContext;
import com.google.android.gms.tasks.Task;

class PushNotificationService implements IActivityListener, KDNativeContext.OnNewIntentListener
{
    final KDNativeContext m_nativeContext;

    PushNotificationService(KDNativeContext nativeContext) {
        m_nativeContext = nativeContext;
    }

    @Override
    public void onInitialize(Activity activity) {
        A3LMessaging.getToken().addOnCompleteListener((Task task) -> {
            // A failed token request is only logged; this class does not retry it.
            if (task.isSuccessful() == false) {
                Log.w("xpromo", "Fetching registration token failed", task.getException());
                return;
            }

            // get new registration token
            String token = (String)task.getResult();
            gotRegistrationToken(token);
        });

        m_nativeContext.onNewIntentListeners.add(this);
        // The launch intent goes through the same onNewIntent path as later intents.
        activity.runOnUiThread(() -> onNewIntent(activity, activity.getIntent()));
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onSuspend() {

    }

    @Override
    public void onShutdown() {
        // Matches the add in onInitialize; without it the native context would keep calling this
        // object after shutdown.
        m_nativeContext.onNewIntentListeners.remove(this);
    }

    @Override
    public void onPurchase(Object purchase, String signature, int affiliate, String userInfo) {

    }

    @Override
    public void onReport(String errorType, String errorMessage, String[] userInfo) {

    }

    @Override
    public void onShowOffer(String s) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        BaseBundle bundle = intent.getExtras();
        if (bundle == null)
            return;
        String g5msg = bundle.getString("g5_msg");
        if (g5msg == null)
            return;
        // true marks a message that arrived through an activity intent, as opposed to
        // PushNotificationReceiver, which passes false.
        gotPushMessage(g5msg, true);
    }

    static {
        // A push can start the app's process before KDNativeActivity loads the engine.
        System.loadLibrary("engine");
    }

    static native void gotPushMessage(String g5msg, boolean fromIntent);
    static native void gotRegistrationToken(String token);
}
