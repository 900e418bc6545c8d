/*
 * Wraps one script result together with three boolean flags, which the interpreter sets through
 * chainable setters and reads back. `asBoolean` gives the value's truthiness and `asNumber`
 * returns only boxed `Integer`, `Long` or `Double`. `toString` wraps strings in decoded
 * delimiters. `decodeString` rebuilds text in reverse order through the static `alphabet`, using
 * byte, char or int input as the static mode flags select.
 */
package com.ironsource.adqualitysdk.sdk.async;

import android.text.TextUtils;
import android.view.View;

public final class ScriptValue {
    private static char[] alphabet = {'h'};
    private static int counter = 0;
    /**
     * While this is true, `decodeString` reads only its byte input; the char and int forms are
     * used only if it is false.
     */
    private static boolean useByteMode = true;
    private static boolean useCharMode = true;
    private static int shift = 70;
    private static int stateIndex = 1;

    /**
     * Any object or null; it is returned unchanged by `getValue` and set only by the constructor.
     */
    private Object value;
    /**
     * Set to true only through `setMarked`; nothing in this class clears it.
     */
    private boolean marked;
    private boolean flagD;
    /**
     * The only flag that can be set either way, through `setFlagB`.
     */
    private boolean flagB;

    public ScriptValue(Object v) {
        this.value = v;
    }

    // Decodes an obfuscated string constant from whichever input form is enabled.
    private static String decodeString(int shift, String chars, int[] ints, String bytes) {
        try {
            // ISO-8859-1 maps each char to one byte. Java bytes are signed, so codes above 127
            // arrive negative before the offset is added.
            byte[] byteArray = (bytes != null ? bytes.getBytes("ISO-8859-1") : null);
            char[] charArray = (chars != null ? chars.toCharArray() : null);

            String result;
            synchronized (DecodeState.lock) {
                char[] _alphabet = alphabet;
                int _shift = ScriptValue.shift;

                if (useByteMode) {
                    char[] _buffer = new char[DecodeState.length = byteArray.length];
                    for (DecodeState.index = 0; DecodeState.index < DecodeState.length; DecodeState.index++) {
                        _buffer[DecodeState.index] =
                                (char)(_alphabet[byteArray[DecodeState.length - 1 - DecodeState.index] + shift] - _shift);
                    }
                    result = new String(_buffer);
                } else if (useCharMode) {
                    char[] _buffer = new char[DecodeState.length = charArray.length];
                    for (DecodeState.index = 0; DecodeState.index < DecodeState.length; DecodeState.index++) {
                        _buffer[DecodeState.index] =
                                (char)(_alphabet[charArray[DecodeState.length - 1 - DecodeState.index] - shift] - _shift);
                    }
                    result = new String(_buffer);
                } else {
                    char[] _buffer = new char[DecodeState.length = ints.length];
                    for (DecodeState.index = 0; DecodeState.index < DecodeState.length; DecodeState.index++) {
                        _buffer[DecodeState.index] =
                                (char)(_alphabet[ints[DecodeState.length - 1 - DecodeState.index] - shift] - _shift);
                    }
                    result = new String(_buffer);
                }
            }
            return result;

        } catch (Throwable t) {
            // `rethrow` always throws, so this `throw` only satisfies the compiler. The original
            // throwable, including the checked encoding exception, propagates unwrapped.
            throw rethrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    @Override
    public final String toString() {
        stateIndex = (counter + 117) % 128;
        // Strings get decoded delimiters around them. Any other value goes through
        // `StringBuilder.append`, so null prints as "null".
        if (this.value instanceof String) {
            String text = decodeString(126 - TextUtils.lastIndexOf("", '0', 0), null, null, "").intern()
                    + this.value
                    + decodeString(127 - View.resolveSizeAndState(0, 0, 0), null, null, "").intern();
            int next = counter + 71;
            stateIndex = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
            return text;
        }
        return new StringBuilder().append(this.value).toString();
    }

    /**
     * Returns this so the call can be chained on a new value.
     */
    public final ScriptValue setMarked() {
        int next = stateIndex = (counter + 45) % 128;
        this.marked = true;
        next += 29;
        counter = next % 128;
        if (next % 2 != 0) {
            int unused = 94 / 0;
        }
        return this;
    }

    public final ScriptValue setFlagD() {
        counter = (stateIndex + 105) % 128;
        this.flagD = true;
        stateIndex = (counter + 81) % 128;
        return this;
    }

    public final boolean isFlagD() {
        int next = counter + 67;
        stateIndex = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        boolean result = this.flagD;
        counter = (stateIndex + 53) % 128;
        return result;
    }

    public final boolean isMarked() {
        int current = stateIndex;
        boolean result = this.marked;
        int next = current + 45;
        counter = next % 128;
        if (next % 2 != 0) {
            int unused = 77 / 0;
        }
        return result;
    }

    public final Object getValue() {
        int next = stateIndex = (counter + 109) % 128;
        Object v = this.value;
        counter = (next + 43) % 128;
        return v;
    }

    /**
     * Truthiness rules: null is false; a `Boolean` is its own value; `Integer`, `Long` and
     * `Double` are true when nonzero; a `String` is true when non-empty, so "0" is true. Any other
     * object is true, including a zero `Float` or `Short`.
     */
    public final boolean asBoolean() {
        int next = (stateIndex + 103) % 128;
        counter = next;
        Object v = this.value;
        if (v == null) return false;

        if (v instanceof Boolean) {
            return (Boolean) v;
        } else if (v instanceof Integer) {
            return (Integer) v != 0;
        } else if (v instanceof Long) {
            return (Long) v != 0;
        } else if (v instanceof Double) {
            return (Double) v != 0;
        } else if (v instanceof String) {
            next += 7;
            stateIndex = next % 128;
            return !TextUtils.isEmpty((String) v);
        }
        return true;
    }

    public final boolean isFlagB() {
        int next = stateIndex + 107;
        counter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return this.flagB;
    }

    /**
     * Only `Integer`, `Long` and `Double` pass through. Everything else, including `Float` and
     * numeric strings, gives null, so callers must handle null.
     */
    public final Number asNumber() {
        Object v = this.value;
        if (v instanceof Integer) return (Integer) v;
        if (v instanceof Long) {
            int next = stateIndex = (counter + 9) % 128;
            Long number = (Long) v;
            counter = (next + 107) % 128;
            return number;
        }
        if (v instanceof Double) return (Double) v;
        return null;
    }

    public final ScriptValue setFlagB(boolean f) {
        int next = counter + 45;
        int reduced = next % 128;
        stateIndex = reduced;
        if (next % 2 == 0) {
            this.flagB = f;
            throw null;
        }
        this.flagB = f;
        reduced += 93;
        counter = reduced % 128;
        return this;
    }
}
