package com.ironsource.adqualitysdk.sdk.async;

import android.webkit.WebView;

/**
 * Told by a {@link ViewTracker} what happens in its web view.
 */
interface JsListener {
    void onPageStarted(WebView view, String url);

    void onCommand(WebView view, String url, String command);

    void onPageReady(WebView view, String url, boolean failed);

    void onWebViewReady(WebView view);
}
