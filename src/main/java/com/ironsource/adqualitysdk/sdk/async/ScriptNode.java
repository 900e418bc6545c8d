/*
 * Base of the script syntax tree. Each node keeps the `ScriptScope` it was built from and supplies
 * its own `evaluate`. `resolve` keeps evaluating while the produced value is itself a node, so a
 * node may return another node to be evaluated in its place. `joinValues` formats argument lists
 * for text descriptions, and `getText` and `getPosition` report source details taken from the
 * scope.
 */
package com.ironsource.adqualitysdk.sdk.async;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class ScriptNode {
    private static int stateIndex = 0;
    private static int counter = 1;
    private static long key = -195739074307083141L;

    /**
     * May be null. `getText` then returns an empty string and `getPosition` returns -1.
     */
    private ScriptScope source;

    public ScriptNode(ScriptScope scriptScope) {
        this.source = scriptScope;
    }

    /**
     * A separator is appended before every value but the first, which `flag` tracks. `String`
     * values are wrapped in decoded opening and closing texts so they stand apart from other
     * values. For example, {"a", 1} gives opening + a + closing, a separator, then 1. An empty
     * array yields "", and a null array throws.
     */
    static String joinValues(Object[] values) {
        StringBuilder stringBuilder = new StringBuilder();
        boolean flag = true;
        for (Object value : values) {
            if (!flag) {
                int separatorKey = TextUtils.indexOf("", "") + 57203;
                stringBuilder.append(decryptString("", separatorKey).intern());
            }
            if (value instanceof String) {
                counter = (stateIndex + 77) % 128;
                float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                int openKey = 12113 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
                stringBuilder.append(decryptString("", openKey).intern());
                stringBuilder.append(value);
                int closeKey = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 12113;
                stringBuilder.append(decryptString("", closeKey).intern());
                stateIndex = (counter + 111) % 128;
            } else {
                stringBuilder.append(value);
            }
            flag = false;
        }
        return stringBuilder.toString();
    }

    // Decodes an obfuscated string constant with a position-dependent XOR.
    private static String decryptString(String input, int key) {
        // Each char is XORed with `key * index` and with the static `key`. At index 0 the product
        // is 0, so the first char gets only the static key. Narrowing to `char` keeps just the low
        // 16 bits. The lock guards the shared `CharDecodeState` fields.
        char[] chars = (input != null ? input.toCharArray() : null);
        synchronized (CharDecodeState.lock) {
            CharDecodeState.key = key;
            char[] result = new char[chars.length];
            CharDecodeState.index = 0;
            while (CharDecodeState.index < chars.length) {
                result[CharDecodeState.index] =
                        (char)(chars[CharDecodeState.index] ^ (CharDecodeState.key * CharDecodeState.index) ^ ScriptNode.key);
                CharDecodeState.index++;
            }
            return new String(result);
        }
    }


    public abstract ScriptValue evaluate(ScriptContext scriptContext, EvalContext evalContext);

    public final String getText() {
        int next = counter + 115;
        int reduced = next % 128;
        stateIndex = reduced;
        if (next % 2 != 0) {
            throw null;
        }

        if (source != null) {
            String decrypted = decryptString("", 62273 - View.getDefaultSize(0, 0));
            decrypted = decrypted.intern();
            // The decoded prefix is followed by the scope's own text.
            return decrypted + source.toString();
        }
        reduced += 105;
        counter = reduced % 128;
        return "";
    }

    /**
     * The loop ends only when evaluation returns null or a value that is not a `ScriptNode`; a
     * null result is returned as null.
     */
    public final ScriptValue resolve(ScriptContext context, EvalContext in) {
        ScriptNode current = this;

        ScriptValue result;
        while (true) {
            result = current.evaluate(context, in);

            if (result == null) {
                break;
            }
            counter = (stateIndex + 123) % 128;

            if (!(result.getValue() instanceof ScriptNode)) {
                break;
            }

            int next = counter + 39;
            stateIndex = next % 128;
            if (next % 2 != 0) {
                ScriptNode unused = (ScriptNode) result.getValue();
                throw null;
            }
            current = (ScriptNode) result.getValue();
        }

        int next = counter + 11;
        stateIndex = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return result;
    }

    public final int getPosition() {
        int next = stateIndex + 93;
        counter = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        ScriptScope scope = this.source;
        if (scope != null) {
            // The position reported is the scope's `size()`.
            int position = scope.size();
            int after = stateIndex + 25;
            counter = after % 128;
            if (after % 2 == 0) {
                throw null;
            }
            return position;
        }
        return -1;
    }
}
