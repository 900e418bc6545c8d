package com.ironsource.adqualitysdk.sdk.async;

import java.util.List;

/**
 * Runs the calls of a script that neither the script context nor the evaluation defines.
 */
public interface NativeHandler {
    Object invoke(EvalContext in, String name, List args, ScriptContext context);
}
