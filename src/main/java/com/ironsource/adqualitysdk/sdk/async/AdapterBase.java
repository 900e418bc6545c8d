package com.ironsource.adqualitysdk.sdk.async;

import android.text.TextUtils;

import java.util.Map;

/**
 * Base of the adapters for other ad SDKs: each knows its SDK's version, the classes it watches
 * and the parameters it reports. An adapter is enabled when its SDK gives a version.
 */
public abstract class AdapterBase {
    final String key;

    AdapterBase(String key) {
        this.key = key;
    }

    abstract Map createParams();

    public abstract String getVersion();

    abstract Class resolveClass(String name);

    public boolean isEnabled() {
        return !TextUtils.isEmpty(getVersion());
    }
}
