package com.ironsource.adqualitysdk.sdk.async;

import java.util.List;

/**
 * Base of the objects that scripts work with.
 */
public abstract class ScriptObject {

    // The argument at that position as the given type (script numbers as Integer when asked for),
    // or null when it is missing or of another type.
    static <T> T argument(List<Object> args, int index, Class<T> type) {
        Object value = args != null && index < args.size() ? args.get(index) : null;
        if (type == Integer.class && value instanceof Number) {
            value = ((Number) value).intValue();
        }
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
