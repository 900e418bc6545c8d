package com.ironsource.adqualitysdk.sdk.async;

/**
 * Shared state of a string decoder in this package: its lock and the counters the decoder steps
 * through. It holds no key material and does no decoding.
 */
final class XorCipherState {
    static final Object lock = new Object();
    static int index;
    static int offset;

    // The decoder indexes four leading chars of key material; that is not held here, so they stay blank.
    static char[] expand(long seed, char[] chars, int length) {
        return CipherStateB.blankKeyThen(chars);
    }
}
