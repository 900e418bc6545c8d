package com.ironsource.adqualitysdk.sdk.async;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows one web view: puts a {@link ChainedWebViewClient} in front of the view's own client and
 * tells its listeners when pages start and finish, when the view shows its page, and which
 * commands the page sends (a command is a URL of the form {@code <name>://<action>?<data>}).
 */
final class ViewTracker {
    private final WeakReference<WebView> view;
    private final String commandPrefix;
    private final List<JsListener> listeners = new CopyOnWriteArrayList<>();
    private ChainedWebViewClient client;

    private ViewTracker(WebView view, String name) {
        this.view = new WeakReference<>(view);
        this.commandPrefix = name + "://";
    }

    // "debug" lets the web view's pages be inspected from a desktop browser.
    static ViewTracker create(WebView view, String name, boolean debug) {
        if (debug) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        ViewTracker tracker = new ViewTracker(view, name);
        tracker.refresh();
        return tracker;
    }

    // Puts the chained client back in front when the app has set another client since.
    void refresh() {
        WebView webView = getView();
        if (webView != null && webView.getWebViewClient() != client) {
            client = new ChainedWebViewClient(webView.getWebViewClient(), new Listener());
            webView.setWebViewClient(client);
        }
    }

    boolean isTracking() {
        return getView() != null;
    }

    CallbackHandler getCallbackHandler() {
        return client;
    }

    WebView getView() {
        return view.get();
    }

    void addListener(JsListener listener) {
        listeners.add(listener);
    }

    void removeListener(JsListener listener) {
        listeners.remove(listener);
    }

    private final class Listener extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            for (JsListener listener : listeners) {
                listener.onPageStarted(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            for (JsListener listener : listeners) {
                listener.onPageReady(view, url, false);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            for (JsListener listener : listeners) {
                listener.onPageReady(view, failingUrl, true);
            }
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            for (JsListener listener : listeners) {
                listener.onWebViewReady(view);
            }
        }

        // Command URLs are the page's messages, not pages to load.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!url.startsWith(commandPrefix)) {
                return false;
            }
            for (JsListener listener : listeners) {
                listener.onCommand(view, url, url.substring(commandPrefix.length()));
            }
            return true;
        }
    }
}
