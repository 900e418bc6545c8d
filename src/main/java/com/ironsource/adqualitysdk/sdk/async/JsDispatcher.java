package com.ironsource.adqualitysdk.sdk.async;

import org.json.JSONObject;

/**
 * Where the sending tasks ({@link SendDataTask}, {@link SendJsonTask} and the like) hand their message,
 * the web view it concerns and the rest of their arguments.
 */
interface JsDispatcher {
    void dispatch(JSONObject data, Object view, Object params);

    void send(JSONObject data, Object view, Object params);

    void sendJson(JSONObject data, Object view, Object params);

    void sendJsonAlt(JSONObject data, Object view, Object params);

    void sendJsonThreeAlt(JSONObject data, Object view, Object params);

    void sendJson(JSONObject data, Object view, Object callbackHandler, Object params);

    void sendJsonFourAlt(JSONObject data, Object view, Object callbackHandler, Object params);

    void sendAll(JSONObject data, Object view, Object listener, Object params);
}
