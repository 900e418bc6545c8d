package com.ironsource.adqualitysdk.sdk;

/**
 * The kind of id a device is known by.
 */
public enum ISAdQualityDeviceIdType {
}
