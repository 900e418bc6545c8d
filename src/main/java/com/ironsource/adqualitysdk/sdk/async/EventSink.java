package com.ironsource.adqualitysdk.sdk.async;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where {@link AdEventDispatcher} sends its events.
 */
public interface EventSink {
    void sendEvent(String event, JSONObject data, JSONObject additionalInfo);

    void send(String event, JSONObject data);

    // The event that reports an ad: where it was shown, by which SDK, its id and type, plus the given properties.
    static JSONObject createEvent(String store, String sdk, String adId, String type, JSONObject properties) {
        JSONObject event = EventJsonBuilder.fromJson(properties);
        try {
            event.put(JsonKeys.STORE, store);
            event.put(JsonKeys.SDK, sdk);
            event.put(JsonKeys.AD_ID, adId);
            event.put(JsonKeys.TYPE, type);
        } catch (JSONException ignored) {
        }
        return event;
    }
}
