package com.ironsource.adqualitysdk.sdk;

/**
 * The format of an ad; events carry it as its number (its position in this list).
 */
public enum ISAdQualityAdType {
    UNKNOWN, BANNER, INTERSTITIAL, REWARDED, NATIVE;

    public static ISAdQualityAdType fromInt(int value) {
        ISAdQualityAdType[] types = values();
        return value > 0 && value < types.length ? types[value] : UNKNOWN;
    }
}
