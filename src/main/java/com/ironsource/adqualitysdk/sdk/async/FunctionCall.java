/*
 * Represents one call to a named function in a script tree. It holds the pooled name and the
 * argument nodes. `evaluate` first resolves every argument in order. It then handles one reserved
 * name locally by logging the first argument. For any other name it tries the function found in
 * the `ScriptContext`; if that throws, it tries the `EvalContext`'s own function table, and
 * finally the `EvalContext`'s native handler. Equality and hashing depend only on the name and the
 * argument nodes.
 */
package com.ironsource.adqualitysdk.sdk.async;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FunctionCall extends ScriptNode {
    private static int counter3 = 1;
    private static int stateIndex3 = 0;
    private static char xorChar = 0;
    private static int salt = 2096240008;
    private static long key3 = 0L;

    /**
     * Pooled through `StringPool`, so calls with equal names share one `String` instance; `equals`
     * still compares by value.
     */
    private String name;
    /**
     * Argument nodes in call order, as taken from the constructor list.
     */
    private ScriptNode[] args;

    public FunctionCall(String s, List<ScriptNode> list, ScriptScope _source) {
        super(_source);
        this.name = StringPool.internString(s);
        // The array is sized to the list, so `toArray` fills this array in list order. The list
        // itself is not kept, so later changes to it don't reach this call. A null list fails here
        // at `size()`.
        this.args = new ScriptNode[list.size()];
        list.toArray(this.args);
    }

    // Decodes an obfuscated string constant with a rolling key stream.
    private static String decryptCipher(char seed, String ciphertext, String saltStr, int initialSalt, String keyChars) {
        // Each key and salt array must hold at least four chars (indices 0 to 3 are read), and all
        // three strings must be non-null, or the clone and indexing below throw.
        char[] keyArr = (keyChars != null ? keyChars.toCharArray() : null);
        char[] saltArr = (saltStr != null ? saltStr.toCharArray() : null);
        char[] cipherArr = (ciphertext != null ? ciphertext.toCharArray() : null);

        // `MixState.position` and `last` are static and shared, so the lock keeps concurrent
        // decodes from stepping on each other's position.
        synchronized (MixState.lock) {
            // The work is done on clones so the caller's arrays are left unchanged by the mixing
            // below.
            char[] keyCopy = (char[]) keyArr.clone();
            char[] saltCopy = (char[]) saltArr.clone();

            keyCopy[0] = (char) (seed ^ keyCopy[0]);
            saltCopy[2] = (char) (saltCopy[2] + initialSalt);

            int length = cipherArr.length;
            char[] result = new char[length];

            MixState.position = 0;
            while (MixState.position < length) {
                // `prev1` and `prev2` pick two other slots of the four-slot ring. For example,
                // position 5 uses slot 1 for the key and gives `prev1` = 3 and `prev2` = 0.
                int prev1 = (MixState.position + 2) % 4;
                int prev2 = (MixState.position + 3) % 4;

                int mix1 = keyCopy[MixState.position % 4] * 32718 + saltCopy[prev1];
                int mix2 = keyCopy[prev2] * 32718 + saltCopy[prev1];

                char lastVal = (char) (mix1 % 65535);
                // The high part of the mix is written back into the salt ring and the low part
                // into the key ring, so every output char depends on all earlier positions.
                saltCopy[prev2] = (char) (mix2 / 65535);
                keyCopy[prev2] = lastVal;
                MixState.last = lastVal;

                // The compound XORs narrow back to `char`, so only the low 16 bits of `key3` and
                // `salt` affect the output.
                lastVal ^= cipherArr[MixState.position];
                lastVal ^= key3;
                lastVal ^= salt;
                lastVal ^= xorChar;

                result[MixState.position] = lastVal;
                MixState.position++;
            }

            return new String(result);
        }
    }

    String describe(Object[] objArr) {
        // Builds `name`, then a decoded opening text, then the argument values joined by
        // `ScriptNode.joinValues`, then a decoded closing text.
        String text = new StringBuilder().append(name)
                .append(decryptCipher((char) (44855 - TextUtils.lastIndexOf("", '0', 0)), "", "",
                        -1544595354 - TextUtils.getCapsMode("", 0, 0), "").intern())
                .append(ScriptNode.joinValues(objArr))
                .append(decryptCipher((char) (Color.green(0) + 31335), "", "",
                        -1354170470 - AndroidCharacter.getMirror('0'), "").intern())
                .toString();
        stateIndex3 = (counter3 + 67) % 128;
        return text;
    }

    /**
     * Each argument goes through `resolve`, which keeps evaluating while the result is itself a
     * node, and only the final plain value is collected. Order matches the source order, so
     * argument side effects happen left to right.
     */
    final List evaluateArgs(ScriptContext context, EvalContext in) {
        ArrayList al = new ArrayList();
        ScriptNode[] nodes = this.args;
        int count = nodes.length;
        int index = 0;
        while (index < count) {
            int next = counter3 + 91;
            stateIndex3 = next % 128;
            if (next % 2 != 0) {
                al.add(nodes[index].resolve(context, in).getValue());
                index += 94;
            } else {
                al.add(nodes[index].resolve(context, in).getValue());
                index++;
            }
            stateIndex3 = (counter3 + 27) % 128;
        }
        return al;
    }

    @Override
    public boolean equals(Object o) {
        stateIndex3 = (counter3 + 123) % 128;

        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            FunctionCall functionCall = (FunctionCall) o;
            if (!name.equals(functionCall.name)) {
                int i = counter3 + 99;
                stateIndex3 = i % 128;
                return i % 2 != 0;
            }
            // `Arrays.equals` compares the argument arrays element by element with each node's own
            // `equals`, so a call matches only when its name and every argument node match.
            boolean ret = Arrays.equals(args, functionCall.args);
            stateIndex3 = (counter3 + 81) % 128;
            return ret;
        }
        return false;
    }

    final ScriptNode[] getArgs() {
        int next = stateIndex3 + 37;
        int reduced = next % 128;
        counter3 = reduced;
        if (next % 2 == 0) {
            throw null;
        }
        // The internal array itself is returned, not a copy, so callers share it with this node.
        ScriptNode[] nodes = this.args;
        reduced += 41;
        stateIndex3 = reduced % 128;
        if (reduced % 2 != 0) {
            throw null;
        }
        return nodes;
    }

    @Override
    public int hashCode() {
        stateIndex3 = (counter3 + 25) % 128;

        int nameHash;
        if (this.name != null) {
            nameHash = this.name.hashCode();
            stateIndex3 = (counter3 + 11) % 128;
        } else {
            nameHash = 0;
        }

        // Consistent with `equals`, which compares the same two parts. A null name contributes 0;
        // for example, a null name with no arguments gives 31*0 + `Arrays.hashCode` of an empty
        // array.
        int combined = (31 * nameHash) + Arrays.hashCode(this.args);
        stateIndex3 = (counter3 + 19) % 128;
        return combined;
    }

    @Override
    public String toString() {
        int value = stateIndex3 + 103;
        counter3 = value % 128;
        if ((value % 2 == 0)) {
            describe(this.args);
            throw null;
        }
        // The argument nodes, not evaluated values, are passed to `describe`, so this text shows
        // the call's structure without running it.
        return describe(this.args);
    }

    @Override
    public ScriptValue evaluate(ScriptContext context, EvalContext inContext) {
        stateIndex3 = (counter3 + 77) % 128;
        // Arguments are evaluated before any lookup, so their side effects happen even when the
        // call later falls back or goes native.
        List evaluatedArgs = evaluateArgs(context, inContext);
        String functionName = getName();
        char funcChar = (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 44516);
        float minVolume = AudioTrack.getMinVolume();
        int extraParam = (minVolume > 0.0f ? 1 : (minVolume == 0.0f ? 0 : -1)) - 2108333066;
        String reservedName = decryptCipher(funcChar, "", "", extraParam, "").intern();
        // The reserved name is never looked up as a function; the call is handled here and returns
        // a value holding null.
        if (functionName.equals(reservedName)) {
            String logTagCandidate = decryptCipher((char) ((ViewConfiguration.getEdgeSlop() >> 16) + 8125),
                    "", "", (ViewConfiguration.getKeyRepeatDelay() >> 16),
                    "").intern();
            // The log tag is a decoded prefix followed by the context's name.
            String logTag = logTagCandidate + inContext.getName();
            // Reads the first argument, so this call must have at least one, or `get(0)` throws
            // `IndexOutOfBoundsException`. A null value is logged as the text "null".
            String message = String.valueOf(evaluatedArgs.get(0));
            Logger.log(logTag, message);
            return new ScriptValue(null);
        }
        ScriptValue result;
        try {
            // Any `Exception` leads to the fallbacks below. That includes a missing or wrongly
            // typed function (null or failed cast) and an exception thrown while the function body
            // runs, so a body can partly run before a fallback also runs.
            ScriptValue call = ((ScriptFunction) context.findFunction(getName())).call(context, inContext, evaluatedArgs);
            result = call;
        } catch (Exception e) {
            if (inContext.getFunctions().get(getName()) != null) {
                // The table lookup is done a second time to make the call. The result has `flagB`
                // cleared before it is returned.
                ScriptValue fallback = inContext.getFunctions().get(getName()).call(context, inContext, evaluatedArgs).setFlagB(false);
                int nextVal = counter3 + 79;
                stateIndex3 = nextVal % 128;
                if (nextVal % 2 != 0) {
                    throw null;
                }
                return fallback;
            }
            NativeHandler nativeHandler = inContext.getNative();
            String calledName = getName();
            // The context is reset after the name is captured and just before the native handler
            // runs, so the handler sees the reset state. Its return value, null included, is
            // wrapped as is.
            inContext.reset();
            Object nativeResult = nativeHandler.invoke(inContext, calledName, evaluatedArgs, context);
            return new ScriptValue(nativeResult);
        }
        int nextVal = stateIndex3 + 123;
        counter3 = nextVal % 128;
        if (nextVal % 2 == 0) {
            throw null;
        }
        return result;
    }

    final String getName() {
        int current = stateIndex3;
        String str = this.name;
        counter3 = (current + 81) % 128;
        return str;
    }
}
