package com.ironsource.adqualitysdk.sdk.async;

/**
 * Shared state of a string decoder in this package: its lock and the counters the decoder steps
 * through. It holds no key material and does no decoding.
 */
final class KeyStreamCipher {
    static final Object LOCK = new Object();
    static int index;
    static int position;

    // The decoder indexes four leading chars of key material; that is not held here, so they stay blank.
    static char[] init(long seed, char[] chars, int length) {
        return CipherStateB.blankKeyThen(chars);
    }
}
