package com.ironsource.adqualitysdk.sdk.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    // DeviceInfo's constructor reads a hidden default id, so the instance is made without it.
    private static DeviceInfo newDeviceInfo() throws Exception {
        Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Object unsafe = field.get(null);
        return (DeviceInfo) unsafe.getClass().getMethod("allocateInstance", Class.class)
                .invoke(unsafe, DeviceInfo.class);
    }

    @Test
    public void deviceInfoKeepsItsState() throws Exception {
        DeviceInfo info = newDeviceInfo();
        Map<String, String> extras = Collections.singletonMap("k", "v");
        info.setAppKey("app");
        info.setDeviceId("device");
        info.setAdvertisingId("ad-id");
        info.setEnabled(false);
        info.setReady(true);
        info.setExtras(extras);
        info.setDeviceIdType(null);
        info.markInitialized();
        assertEquals("app", info.getAppKey());
        assertEquals("device", info.getDeviceId());
        assertEquals("ad-id", info.getAdvertisingId());
        assertFalse(info.isEnabled());
        assertTrue(info.isReady());
        assertSame(extras, info.getExtras());
        assertNull(info.getDeviceIdType());
        assertTrue(info.isInitialized());
        info.setEnabled(true);
        assertTrue(info.isEnabled());
    }

    @Test
    public void collectorKeepsTheLastIntentInfo() throws Exception {
        assertEquals(Build.VERSION.RELEASE, DeviceInfoCollector.getOsVersion());
        DeviceInfoCollector.storeIntentInfo(null);
        JSONObject into = new JSONObject("{\"a\":1}");
        DeviceInfoCollector.putLastInfo(into);
        assertEquals("{\"a\":1}", into.toString());
    }
}
