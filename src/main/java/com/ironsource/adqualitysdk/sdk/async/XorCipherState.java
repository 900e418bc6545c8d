package com.ironsource.adqualitysdk.sdk.async;

/**
 * Shared state of a string decoder in this package: its lock and the counters the decoder steps
 * through. It holds no key material and does no decoding.
 */
final class XorCipherState {
    static final Object lock = new Object();
    static int index;
    static int offset;

    // The buffer starts with four chars of key material, which is not held here.
    static char[] expand(long seed, char[] chars, int length) {
        throw new UnsupportedOperationException();
    }
}
