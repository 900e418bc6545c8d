package com.ironsource.adqualitysdk.sdk.async;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps fetched bodies by key in the app's shared preferences (a file of the given name; each key
 * stored with the given prefix).
 */
final class ConfigStore {
    private final SharedPreferences preferences;
    private final String prefix;

    ConfigStore(Context context, String name, String prefix) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.prefix = prefix;
    }

    void put(String key, String value) {
        preferences.edit().putString(prefix + key, value).apply();
    }

    String get(String key) {
        return preferences.getString(prefix + key, null);
    }
}
