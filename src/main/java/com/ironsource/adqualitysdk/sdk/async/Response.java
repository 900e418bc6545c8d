package com.ironsource.adqualitysdk.sdk.async;

/**
 * What a fetch got back (see {@link ResponseParser}).
 */
final class Response extends Result {
    Response(int code, String body) {
        super(code, body);
    }
}
