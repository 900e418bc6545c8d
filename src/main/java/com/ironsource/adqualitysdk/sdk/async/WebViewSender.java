package com.ironsource.adqualitysdk.sdk.async;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Sends messages to the page of a web view: each is posted to the page's window
 * ({@code window.postMessage}) for the origin {@link #getBaseUrl} names. The sendWith... calls
 * may come from any thread; their tasks run on the main thread, where web views live.
 */
public abstract class WebViewSender implements JsDispatcher {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public abstract String getBaseUrl(Object params);

    @Override
    public void send(JSONObject data, Object view, Object params) {
        String origin = getBaseUrl(params);
        ((WebView) view).evaluateJavascript("window.postMessage(" + data + ", "
                + JSONObject.quote(origin != null ? origin : "*") + ");", null);
    }

    @Override
    public void dispatch(JSONObject data, Object view, Object params) {
        send(data, view, params);
    }

    @Override
    public void sendJson(JSONObject data, Object view, Object params) {
        send(data, view, params);
    }

    @Override
    public void sendJsonAlt(JSONObject data, Object view, Object params) {
        dispatch(data, view, params);
    }

    @Override
    public void sendJsonThreeAlt(JSONObject data, Object view, Object params) {
        dispatch(data, view, params);
    }

    // A page's state goes out with the state of its window.
    @Override
    public void sendJson(JSONObject data, Object view, Object callbackHandler, Object params) {
        dispatch(data, view, params);
    }

    @Override
    public void sendJsonFourAlt(JSONObject data, Object view, Object callbackHandler, Object params) {
        send(data, view, params);
    }

    @Override
    public void sendAll(JSONObject data, Object view, Object listener, Object params) {
        dispatch(data, view, params);
    }

    final void sendData(JSONObject data, WebView view, Object params) {
        handler.post(new SendDataTask(this, data, view, params));
    }

    final void sendWithState(JSONObject data, WebView view, CallbackHandler callbackHandler, Object params) {
        handler.post(new SendWithStateTask(this, data, view, callbackHandler, params));
    }

    final void sendWithMode(JSONObject data, WebView view, CallbackHandler callbackHandler, Object params) {
        handler.post(new SendWithModeTask(this, data, view, callbackHandler, params));
    }

    final void sendWithTarget(JSONObject data, WebView view, JsListener listener, Object params) {
        handler.post(new SendWithTargetTask(this, data, view, listener, params));
    }
}
