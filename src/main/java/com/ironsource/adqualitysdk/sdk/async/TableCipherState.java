package com.ironsource.adqualitysdk.sdk.async;

/**
 * Shared state of a string decoder in this package: its lock and the counters the decoder steps
 * through. It holds no key material and does no decoding.
 */
final class TableCipherState {
    static final Object lock = new Object();
    static int index;
    static int length;
}
