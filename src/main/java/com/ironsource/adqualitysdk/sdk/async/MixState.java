package com.ironsource.adqualitysdk.sdk.async;

/**
 * Shared state of a string decoder in this package: its lock and the counters the decoder steps
 * through. It holds no key material and does no decoding.
 */
final class MixState {
    static final Object lock = new Object();
    static final Object LOCK = lock;
    static int index;
    static int pos;
    static int position;
    static char lastChar;
    static char last;
    static char highByte;
}
