package com.ironsource.adqualitysdk.sdk;

/**
 * Told when an ad is displayed or closed.
 */
public interface ISAdQualityAdListener {
    void adDisplayed(String adName, ISAdQualityAdType adType);

    void adClosed(String adName, ISAdQualityAdType adType);
}
