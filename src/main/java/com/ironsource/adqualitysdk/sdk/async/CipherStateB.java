package com.ironsource.adqualitysdk.sdk.async;

/**
 * Shared state of a string decoder in this package: its lock and the counters the decoder steps
 * through. It holds no key material and does no decoding.
 */
final class CipherStateB {
    static final Object lock = new Object();
    static int index;
    static int position;
    static int offset;

    // The decoders index four leading chars of key material; that is not held here, so they stay blank.
    static char[] initBuffer(long seed, char[] chars, int length) {
        return blankKeyThen(chars);
    }

    static char[] prepare(long seed, char[] chars, int length) {
        return blankKeyThen(chars);
    }

    /** Four blank chars, then the given chars. */
    static char[] blankKeyThen(char[] chars) {
        char[] buffer = new char[4 + (chars == null ? 0 : chars.length)];
        if (chars != null)
            System.arraycopy(chars, 0, buffer, 4, chars.length);
        return buffer;
    }
}
