package com.ironsource.adqualitysdk.sdk.async;

import android.net.Uri;

/**
 * A request for an ad's body: the ad's URL and placement. Its query is appended to the loader's
 * base address; after {@link #useFallback()} it asks for the URL alone, without the placement.
 */
public abstract class AdRequest {
    private final String url;
    private final String placement;
    private boolean fallback;

    AdRequest(String url, String placement) {
        this.url = url;
        this.placement = placement;
    }

    String getUrl() {
        return url;
    }

    String getPlacement() {
        return placement;
    }

    // The key the fetched body is kept under.
    String getKey() {
        return url + '/' + placement;
    }

    String getQuery() {
        return fallback ? Uri.encode(url) : Uri.encode(url) + '/' + Uri.encode(placement);
    }

    void useFallback() {
        fallback = true;
    }

    /**
     * A request made of just a URL and a placement.
     */
    static final class Simple extends AdRequest {
        Simple(String url, String placement) {
            super(url, placement);
        }
    }
}
