/*
 * Posted by WebViewSender.sendWithState, it calls the four-argument sendJson on the main thread.
 * WebViewSender's version passes only data, view and params on, through dispatch to send.
 */
package com.ironsource.adqualitysdk.sdk.async;

import org.json.JSONObject;

final class SendWithStateTask extends PostedTask {

    private JsDispatcher target;

    private JSONObject json;

    private Object arg1, arg2, arg3;

    SendWithStateTask(JsDispatcher target, JSONObject json, Object arg1, Object arg2, Object arg3) {
        this.target = target;
        this.json = json;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;

    }

    @Override
    public final void execute() {
        target.sendJson(json, arg1, arg2, arg3);
    }
}
