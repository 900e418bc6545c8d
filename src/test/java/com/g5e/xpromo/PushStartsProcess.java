/*
 * Sends one ADM broadcast and one FCM message into a process where no activity has run, and
 * expects each payload to reach the engine as a gotPushMessage line with fromIntent=0, the ADM one
 * first.
 */
package com.g5e.xpromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.A3L.messaging.TestSupport;
import com.g5e.EngineLog;
import com.google.android.gms.PushService;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pushes that start the app's process, where no activity has run. pom.xml runs it in a JVM of its
 * own, so that nothing else has loaded the engine before.
 */
@RunWith(RobolectricTestRunner.class)
public class PushStartsProcess {

    @Test
    public void admAndFcmPushesReachTheEngine() throws Exception {
        EngineLog log = new EngineLog();
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.startWithPlayServices(app);
        // The token is fetched first because PushService.send addresses the message by it.
        String token = TestSupport.await(FirebaseMessaging.getInstance().getToken()).getResult();
        // Addressed to the app's package so that its ADM receiver gets it.
        app.sendBroadcast(new Intent("com.amazon.device.messaging.intent.RECEIVE").setPackage("com.g5e")
                .putExtra("g5_msg", "{\"a\":1}"));
        ShadowLooper.idleMainLooper();
        Bundle push = new Bundle();
        push.putString("g5_msg", "{\"b\":2}");
        assertTrue(PushService.send(app, token, push));
        List<String> lines = new ArrayList<>();
        // Each take() result is added to lines until both pushes have arrived.
        TestSupport.idleUntil(() -> {
            lines.addAll(log.take());
            return lines.size() >= 2;
        });
        assertEquals(Arrays.asList("PushNotificationService.gotPushMessage g5msg={\"a\":1} fromIntent=0",
                "PushNotificationService.gotPushMessage g5msg={\"b\":2} fromIntent=0"), lines);
    }
}
