package com.ironsource.adqualitysdk.sdk.async;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds, copies and merges the JSON objects of events.
 */
final class EventJsonBuilder {
    private EventJsonBuilder() {
    }

    // The session fields of an event.
    static JSONObject build(String sessionId, int sourceId, int eventCount, int sequenceNumber) {
        JSONObject json = new JSONObject();
        try {
            json.put(JsonKeys.SESSION_ID, sessionId);
            json.put(JsonKeys.SOURCE_ID, sourceId);
            json.put(JsonKeys.EVENT_COUNT, eventCount);
            json.put(JsonKeys.SEQUENCE_NUMBER, sequenceNumber);
        } catch (JSONException ignored) {
        }
        return json;
    }

    // Puts every field of "from" into "into", replacing fields of the same name.
    static void merge(JSONObject into, JSONObject from) {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                into.put(key, from.opt(key));
            } catch (JSONException ignored) {
            }
        }
    }

    // A copy of the object, or null for null.
    static JSONObject copy(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject copy = new JSONObject();
        merge(copy, json);
        return copy;
    }

    // A copy of the object, or an empty object for null.
    static JSONObject fromJson(JSONObject json) {
        return json != null ? copy(json) : new JSONObject();
    }
}
