package com.ironsource.adqualitysdk.sdk.async;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the event senders: builds the event object that holds an event's data, stamped with
 * the time and, when asked, the Android SDK level and the device's id and app key.
 */
public abstract class BaseEventSender {
    private final DeviceInfo deviceInfo;

    BaseEventSender(Context context, DeviceInfo deviceInfo, long trackingCooldown) {
        this.deviceInfo = deviceInfo;
    }

    public JSONObject createEventObject(JSONObject data, boolean includeSdkVersion,
                                        boolean includeSessionInfo, boolean includeDeviceInfo) {
        JSONObject result = EventJsonBuilder.fromJson(data);
        try {
            result.put(JsonKeys.TIMESTAMP, TimeSource2.now());
            if (includeSdkVersion) {
                result.put(JsonKeys.SDK_VERSION, Build.VERSION.SDK_INT);
            }
            if (includeDeviceInfo && deviceInfo != null) {
                result.put(JsonKeys.DEVICE_ID, deviceInfo.getDeviceId());
                result.put(JsonKeys.APP_KEY, deviceInfo.getAppKey());
            }
        } catch (JSONException ignored) {
        }
        return result;
    }
}
