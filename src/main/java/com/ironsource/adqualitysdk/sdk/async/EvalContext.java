package com.ironsource.adqualitysdk.sdk.async;

import java.util.HashMap;
import java.util.Map;

/**
 * One run of a script: its name, its variables, the functions it defines and the handler for
 * calls that nothing else defines.
 */
public class EvalContext {
    private final String name;
    private final Map<String, Object> variables = new HashMap<>();
    private final Map<String, ScriptFunction> functions = new HashMap<>();
    private final NativeHandler nativeHandler;

    public EvalContext(String name, NativeHandler nativeHandler) {
        this.name = name;
        this.nativeHandler = nativeHandler;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getVariables() {
        return variables;
    }

    public Map<String, ScriptFunction> getFunctions() {
        return functions;
    }

    public NativeHandler getNative() {
        return nativeHandler;
    }

    // Clears the variables, so that a native call starts from an empty frame.
    public void reset() {
        variables.clear();
    }
}
