/*
 * Passes URLs from activity intents to native handleOpenURL: the launch intent's data on
 * initialization, and later intents through the new-intent listener until shutdown.
 */
package com.g5e.xpromo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.g5e.KDNativeContext;

// support URL intents
class URLHandler implements IActivityListener, KDNativeContext.OnNewIntentListener
{
    final KDNativeContext m_nativeContext;

    URLHandler(KDNativeContext nativeContext) {
        m_nativeContext = nativeContext;
    }

    @Override
    public void onInitialize(Activity activity) {
        // Only the intent's data URI is forwarded; intents without data are ignored.
        Uri uri = activity.getIntent().getData();
        if (uri != null)
            handleOpenURL(uri.toString());
        m_nativeContext.onNewIntentListeners.add(this);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onSuspend() {

    }

    @Override
    public void onShutdown() {
        // Removes the listener added in onInitialize so no URLs reach native code after shutdown.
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
        Uri uri = intent.getData();
        if (uri != null)
            handleOpenURL(uri.toString());
    }

    static native void handleOpenURL(String url);
}
