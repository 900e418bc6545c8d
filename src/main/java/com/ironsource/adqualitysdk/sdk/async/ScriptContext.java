package com.ironsource.adqualitysdk.sdk.async;

import java.util.HashMap;
import java.util.Map;

/**
 * The functions that scripts of a host can call, by name.
 */
public class ScriptContext {
    private final Map<String, ScriptFunction> functions;

    public ScriptContext(Map<String, ScriptFunction> functions) {
        this.functions = new HashMap<>(functions);
    }

    // The function of that name; an unknown name is an error.
    public Object findFunction(String name) {
        ScriptFunction function = functions.get(name);
        if (function == null) {
            throw new IllegalArgumentException(name);
        }
        return function;
    }
}
