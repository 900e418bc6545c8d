package com.ironsource.adqualitysdk.sdk.async;

import java.util.List;

/**
 * An object whose methods a script calls by name.
 */
public interface JsCallable {
    Object invoke(String name, List<Object> args, ScriptScope scope);
}
