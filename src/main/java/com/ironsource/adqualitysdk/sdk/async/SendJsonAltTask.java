/*
 * Captures a JsDispatcher, a JSONObject and two extra arguments at construction, then passes all
 * of them unchanged to sendJsonAlt when execute runs as a PostedTask.
 */
package com.ironsource.adqualitysdk.sdk.async;

import org.json.JSONObject;

final class SendJsonAltTask extends PostedTask {

    private JsDispatcher target;

    private JSONObject json;

    private Object arg1, arg2;

    SendJsonAltTask(JsDispatcher target, JSONObject json, Object arg1, Object arg2) {
        this.target = target;
        this.json = json;
        this.arg1 = arg1;
        this.arg2 = arg2;

    }

    @Override
    public final void execute() {
        target.sendJsonAlt(json, arg1, arg2);
    }
}
