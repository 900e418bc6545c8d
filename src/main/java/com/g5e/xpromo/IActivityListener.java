package com.g5e.xpromo;

import android.app.Activity;

/**
 * An xpromo part that follows the launcher activity's lifecycle (see {@link XPromo}).
 */
public interface IActivityListener
{
    void onInitialize(Activity activity);
    void onResume();
    void onSuspend();
    void onShutdown();
    void onPurchase(Object purchase, String signature, int affiliate, String userInfo);
    void onReport(String errorType, String errorMessage, String[] userInfo);
    void onShowOffer(String s);
}
