package com.ironsource.adqualitysdk.sdk.async;

/**
 * Helpers for script names.
 */
final class ScriptUtils {
    private ScriptUtils() {
    }

    // A name without the given prefix, when it carries it.
    static String resolveName(String name, String prefix) {
        return name != null && name.startsWith(prefix) ? name.substring(prefix.length()) : name;
    }
}
