package com.ironsource.adqualitysdk.sdk.async;

import java.util.List;

/**
 * A function a script can call.
 */
public interface ScriptFunction {
    ScriptValue call(ScriptContext context, EvalContext in, List args);
}
