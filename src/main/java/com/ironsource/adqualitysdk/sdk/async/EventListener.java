package com.ironsource.adqualitysdk.sdk.async;

import org.json.JSONObject;

/**
 * Sees each ad event before it is sent; the fields it returns are merged into the event.
 */
public interface EventListener {
    JSONObject onEvent(String event, JSONObject data);
}
