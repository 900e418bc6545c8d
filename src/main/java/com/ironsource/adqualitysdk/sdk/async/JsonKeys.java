/*
 * String constants for the JSON field names that BaseEventSender, EventJsonBuilder, EventSink and
 * EventTask write into events.
 */
package com.ironsource.adqualitysdk.sdk.async;

/**
 * Names of the JSON fields that events and messages of this package carry.
 */
final class JsonKeys {
    static final String TIMESTAMP = "timestamp";
    static final String SERVER_TIME = "serverTime";
    /**
     * Holds Build.VERSION.SDK_INT, the device's Android API level, not a version of this library.
     */
    static final String SDK_VERSION = "sdkVersion";
    /**
     * Device id and app key are added only when a sender asks for device info and has a
     * DeviceInfo.
     */
    static final String DEVICE_ID = "deviceId";
    static final String APP_KEY = "appKey";
    /**
     * These four are filled by EventJsonBuilder.build.
     */
    static final String SESSION_ID = "sessionId";
    static final String SOURCE_ID = "sourceId";
    static final String EVENT_COUNT = "eventCount";
    static final String SEQUENCE_NUMBER = "sequenceNumber";
    static final String EVENT = "event";
    static final String EVENT_ID = "eventId";
    static final String NAME = "name";
    static final String TYPE = "type";
    static final String TYPE_VALUE = "pageStarted";
    static final String MESSAGE = "message";
    static final String PARAMS = "params";
    static final String URL = "url";
    static final String FLAG = "flag";
    static final String EXTRA = "extra";
    static final String WINDOW_ATTACHED = "windowAttached";
    static final String AD_NAME = "adName";
    static final String AD_DATA = "adData";
    static final String AD_TYPE = "adType";
    /**
     * Ad id, store, sdk and type are set by EventSink.createEvent over a copy of the ad's
     * properties.
     */
    static final String AD_ID = "adId";
    static final String STORE = "store";
    static final String SDK = "sdk";
    static final String TAG = "tag";
    static final String GROUP = "group";
    static final String LABEL = "label";
    static final String PAYLOAD = "payload";
    static final String PRIMARY_TARGET = "primaryTarget";
    static final String SECONDARY_TARGET = "secondaryTarget";
}
