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

    // The buffers start with four chars of key material, which is not held here.
    static char[] initBuffer(long seed, char[] chars, int length) {
        throw new UnsupportedOperationException();
    }

    static char[] prepare(long seed, char[] chars, int length) {
        throw new UnsupportedOperationException();
    }
}
