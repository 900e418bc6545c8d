package com.ironsource.adqualitysdk.sdk.async;

/**
 * The piece of script source a node was read from.
 */
public final class ScriptScope {
    private final String source;

    public ScriptScope(String source) {
        this.source = source;
    }

    public int size() {
        return source.length();
    }

    @Override
    public String toString() {
        return source;
    }
}
