package com.ironsource.adqualitysdk.sdk.async;

/**
 * Shared state of a string decoder in this package: its lock and the counters the decoder steps
 * through. It holds no key material and does no decoding.
 */
final class StringCipherC {
    static final Object lock = new Object();
    static final Object LOCK = lock;
    static int index;
    static int first;
    static int second;
    static int row1;
    static int col1;
    static int row2;
    static int col2;
    static int charA;
    static int charB;
    static int rowA;
    static int colA;
    static int rowB;
    static int colB;
}
