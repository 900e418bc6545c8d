/*
 * Checks DeviceInfoCollector's static helpers in a fresh Robolectric environment. With no screen
 * size stored, no placement is within the limits. Cached info adds exactly one field, and Wi-Fi
 * info adds no field when the app lacks the Wi-Fi permission.
 */
package com.ironsource.adqualitysdk.sdk.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoCollectorTest {

    @Test
    public void limitsCachedInfoAndWifiWithoutItsPermission() {
        // No screen size is stored yet, so no placement is within the limits.
        assertFalse(DeviceInfoCollector.isWithinLimits(0, 0));

        JSONObject cached = new JSONObject();
        DeviceInfoCollector.putCachedInfo(cached);
        // Exactly one key is written, even though nothing has been collected yet.
        assertEquals(1, cached.length());

        JSONObject wifi = new JSONObject();
        DeviceInfoCollector.putWifiInfo(RuntimeEnvironment.getApplication(), wifi);
        assertEquals(0, wifi.length());
    }
}
