package com.g5e;

/** An error the native side receives as a store (or other) error code, e.g. 5 for "not yet". */
public class KDNativeError extends RuntimeException {

    public final int code;

    public KDNativeError(int code) {
        super("KDNativeError " + code);
        this.code = code;
    }
}
