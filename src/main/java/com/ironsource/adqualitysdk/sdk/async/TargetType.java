package com.ironsource.adqualitysdk.sdk.async;

/**
 * The target a report is meant for, given by its number.
 */
final class TargetType {
    private final int value;

    private TargetType(int value) {
        this.value = value;
    }

    static TargetType of(int value) {
        return new TargetType(value);
    }

    int getValue() {
        return value;
    }
}
