/*
 * Reports a result that did not succeed. run sends the listener the result together with a text
 * made of a decoded prefix and the status code. Task posts it through TaskExecutor when a
 * provider's result is null or its code is outside 200–299.
 */
package com.ironsource.adqualitysdk.sdk.async;

import android.text.TextUtils;
import android.view.ViewConfiguration;

final class ResultTask extends PostedTask {

    // Decodes a string with a running multiply-and-carry key stream.
    private static String decode(char key, String keys, String getters, int length, String first) {
        char[] resultChars = (first != null) ? first.toCharArray() : null;
        char[] keysChars = (getters != null) ? getters.toCharArray() : null;
        char[] getChars = (keys != null) ? keys.toCharArray() : null;
        // The lock guards the shared static MixState.pos and MixState.lastChar, which the loop
        // uses as its counter and last output, so concurrent calls do not overwrite each other's
        // state.
        synchronized (MixState.lock) {
            char[] key2 = resultChars.clone();
            char[] get = keysChars.clone();
            key2[0] = (char) ((key ^ key2[0]));
            get[2] += (char) length;
            final int keysLen = getChars.length;
            char[] result = new char[keysLen];
            for (MixState.pos = 0; MixState.pos < keysLen; MixState.pos++) {
                final int pos = MixState.pos;
                final int carryIndex = (pos + 2) % 4;
                final int lastIndex = (pos + 3) % 4;
                char carry = get[carryIndex];
                // Each step multiplies one of four key words by 32718 and adds a carry. The
                // remainder mod 65535 becomes the stream char, and the quotient is stored as the
                // next carry.
                char mixed = (char) ((key2[pos % 4] * 32718 + carry) % 65535);
                MixState.lastChar = mixed;
                get[lastIndex] = (char) ((key2[lastIndex] * 32718 + carry) / 65535);
                key2[lastIndex] = mixed;
                result[pos] = (char) (mixed ^ getChars[pos] ^ ResultTask.keyLong ^ ResultTask.keyInt ^ ResultTask.keyChar);
            }
            return new String(result);
        }
    }

    private static char keyChar;
    private static long keyLong;
    private static int keyInt = 1349740778;

    private ResultListener listener;
    private Result result;

    ResultTask(Result result, ResultListener resultListener) {
        this.result = result;
        this.listener = resultListener;
    }

    @Override
    public final void run() {
        // -1 stands for a missing result, so the listener still gets a code when the provider
        // returned null.
        int i = -1;
        if(result != null) {
            i = result.getStatus().getCode();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(decode((char) (63102 + (ViewConfiguration.getPressedStateDuration() >> 16)), "", "", -226178233 + TextUtils.getOffsetAfter("", 0), "").intern());
            sb.append(i);
            listener.onResult(result, sb.toString());

    }
}
