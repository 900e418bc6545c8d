/*
 * Posted by WebViewSender.sendWithTarget with the web view, a JsListener and params. When the
 * main-thread handler runs it, sendAll receives all of them, and WebViewSender's sendAll forwards
 * everything except the listener through dispatch.
 */
package com.ironsource.adqualitysdk.sdk.async;

import org.json.JSONObject;

final class SendWithTargetTask
        extends PostedTask {

    private JsDispatcher         target;
    private JSONObject                data;
    private Object                  data1;
    private Object                  data2;
    private Object                  data3;

    SendWithTargetTask(JsDispatcher target, JSONObject data, Object data1, Object data2, Object data3)
    {
        this.target = target;
        this.data   = data;
        this.data1  = data1;
        this.data2  = data2;
        this.data3  = data3;
    }

    @Override
    public final void run() {
        target.sendAll(data, data1, data2, data3);
    }
}
