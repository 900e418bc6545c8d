package com.ironsource.adqualitysdk.sdk.async;

import android.webkit.WebView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * Loads the tracking script from its URL into a web view's page: on every refresh when
 * "everyTime" is set, else once per web view.
 */
final class RefreshController {
    private final String scriptUrl;
    private final boolean everyTime;
    private final Map<WebView, Boolean> loaded = Collections.synchronizedMap(new WeakHashMap<>());

    RefreshController(String scriptUrl, boolean everyTime) {
        this.scriptUrl = scriptUrl;
        this.everyTime = everyTime;
    }

    void refresh(WebView view) {
        if (scriptUrl == null || (!everyTime && loaded.containsKey(view))) {
            return;
        }
        loaded.put(view, Boolean.TRUE);
        view.evaluateJavascript("(function(){var s=document.createElement('script');s.src="
                + JSONObject.quote(scriptUrl) + ";document.documentElement.appendChild(s);})();", null);
    }
}
