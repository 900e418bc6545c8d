package com.ironsource.adqualitysdk.sdk.async;

/**
 * Shared state of a string decoder in this package: its lock and the counters the decoder steps
 * through. It holds no key material and does no decoding.
 */
final class BlockCipherState {
    static final Object lock = new Object();
    static int index;
    static int left;
    static int right;

    // The key schedule and round function belong to the key material, which is not held here.
    static void shuffle(int[] keys) {
        throw new UnsupportedOperationException();
    }

    static void reverseKeys(int[] keys) {
        throw new UnsupportedOperationException();
    }

    static int feistel(int half) {
        throw new UnsupportedOperationException();
    }
}
