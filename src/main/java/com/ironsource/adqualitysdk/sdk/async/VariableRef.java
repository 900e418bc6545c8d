/*
 * Script node that reads a variable. `evaluate` passes the name and a decoded second argument to
 * `ScriptUtils.resolveName`, looks the result up in the `EvalContext`'s variable map, and wraps
 * whatever comes back in a new `ScriptValue`. Equality and hashing use only the pooled name, and
 * `toString` returns that name.
 */
package com.ironsource.adqualitysdk.sdk.async;

import android.view.ViewConfiguration;

public final class VariableRef extends ScriptNode {
    private static int counter2 = 1;
    private static int stateIndex2 = 0;
    private static long key2 = -5568976836693990270L;

    /**
     * Pooled through `StringPool`; it is the sole basis for `equals`, `hashCode` and `toString`.
     */
    private String name;

    public VariableRef(String s, ScriptScope _source) {
        super(_source);
        this.name = StringPool.internString(s);
    }

    // Decodes an obfuscated string constant with a position-dependent XOR.
    private static String decryptXor(String input, int k) {
        // Uses the same scheme as `ScriptNode.decryptString`, but with `key2`. It shares the
        // `CharDecodeState` lock, so decodes from both classes run one at a time.
        char[] chars = (input != null ? input.toCharArray() : null);
        String v;
        synchronized (CharDecodeState.lock) {
            CharDecodeState.key = k;
            char[] _result = new char[chars.length];
            for (CharDecodeState.index = 0; CharDecodeState.index < chars.length; CharDecodeState.index++) {
                _result[CharDecodeState.index] =
                        (char)(chars[CharDecodeState.index] ^ (CharDecodeState.key * CharDecodeState.index) ^ key2);
            }
            v = new String(_result);
        }
        return v;
    }

    @Override
    public final boolean equals(Object o) {
        int current = counter2;
        stateIndex2 = (current + 89) % 128;

        if (this == o) {
            current += 5;
            stateIndex2 = current % 128;
            return true;
        }

        if (o != null) {
            Class<?> otherClass = o.getClass();
            // Requires the exact same class; two null names count as equal.
            if (VariableRef.class == otherClass) {
                VariableRef other = (VariableRef) o;
                String ownName = this.name;
                String otherName = other.name;
                if (ownName != null) {
                    return ownName.equals(otherName);
                }
                if (otherName == null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int next = counter2 + 89;
        int reduced = next % 128;
        stateIndex2 = reduced;
        if (next % 2 != 0) {
            throw null;
        }
        // Matches `equals`, since both use only the name; a null name hashes to 0.
        String str = this.name;
        if (str != null) {
            reduced += 51;
            counter2 = reduced % 128;
            if (reduced % 2 == 0) {
                str.hashCode();
                throw null;
            }
            return str.hashCode();
        }
        return 0;
    }

    @Override
    public final String toString() {
        int next = counter2 = (stateIndex2 + 9) % 128;
        String str = this.name;
        next += 51;
        stateIndex2 = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return str;
    }

    @Override
    public final ScriptValue evaluate(ScriptContext context, EvalContext in) {
        // The looked-up result is wrapped as is, with no check for a missing or null variable.
        ScriptValue sv = new ScriptValue(
                in.getVariables().get(
                        ScriptUtils.resolveName(this.name,
                                decryptXor("", 7057 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)).intern()
                        )
                )
        );

        stateIndex2 = (counter2 + 47) % 128;
        return sv;
    }
}
