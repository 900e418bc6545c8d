/*
 * Holds a JsDispatcher and three arguments fixed at construction, and calls dispatch with them
 * when it is posted to a handler or executor.
 */
package com.ironsource.adqualitysdk.sdk.async;

import org.json.JSONObject;

final class DispatchTask
        extends PostedTask {

    private JsDispatcher         target;
    private JSONObject                data;
    private Object                  data1;
    private Object                  data2;

    DispatchTask(JsDispatcher target, JSONObject data, Object data1, Object data2)
    {
        this.target = target;
        this.data   = data;
        this.data1  = data1;
        this.data2  = data2;
    }

    /**
     * Overrides run itself, so the inherited execute() hook is never called.
     */
    @Override
    public final void run() {
        target.dispatch(data, data1, data2);
    }
}
