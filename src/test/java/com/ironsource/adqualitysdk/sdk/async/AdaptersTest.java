package com.ironsource.adqualitysdk.sdk.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fyber.Fyber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    @Test
    public void fyberAdapterReportsTheSdkItFinds() {
        FyberAdapter adapter = new FyberAdapter("fyber");
        assertEquals(Fyber.RELEASE_VERSION_STRING, adapter.getVersion());
        assertTrue(adapter.isEnabled());
        assertTrue(adapter.createParams().isEmpty());
        assertNull(adapter.resolveClass("java.lang.Object"));
    }

    @Test
    public void secondAdapterIsAlwaysEnabled() {
        SecondAdapter adapter = new SecondAdapter("second");
        assertTrue(adapter.isEnabled());
        assertTrue(adapter.createParams().isEmpty());
        assertNull(adapter.resolveClass("java.lang.Object"));
    }
}
