package com.g5e.xpromo;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.amazon.A3L.messaging.TestSupport;
import com.g5e.EngineLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * A push that starts the app's process, where no activity has run. pom.xml runs it in a JVM of its
 * own, so that nothing else has loaded the engine before.
 */
@RunWith(RobolectricTestRunner.class)
public class PushStartsProcess {

    @Test
    public void aPushReachesTheEngine() throws InterruptedException {
        EngineLog log = new EngineLog();
        Application app = RuntimeEnvironment.getApplication();
        app.getContentResolver().acquireContentProviderClient("com.g5e.A3LMessagingInitProvider").close();
        TestSupport.awaitAppStart();
        app.sendBroadcast(new Intent("com.amazon.device.messaging.intent.RECEIVE").setPackage("com.g5e")
                .putExtra("g5_msg", "{\"a\":1}"));
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("PushNotificationService.gotPushMessage g5msg={\"a\":1} fromIntent=0"),
                log.take());
    }
}
