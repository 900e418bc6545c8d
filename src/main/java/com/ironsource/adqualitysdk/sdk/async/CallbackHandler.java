package com.ironsource.adqualitysdk.sdk.async;

import android.webkit.WebViewClient;

/**
 * A web-view client that hands callbacks on to another client, its delegate.
 */
public interface CallbackHandler {
    WebViewClient getDelegate();
}
