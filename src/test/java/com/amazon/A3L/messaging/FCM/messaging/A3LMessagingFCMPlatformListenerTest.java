/*
 * Checks that a push sent through Google Play services reaches the app's receiver. The test
 * registers the receiver and starts the app as on a Play device. It then waits for the token the
 * receiver is given, sends a push to that token, and compares the data the receiver got.
 */
package com.amazon.A3L.messaging.FCM.messaging;

import static com.amazon.A3L.messaging.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.amazon.A3L.messaging.TestSupport;
import com.amazon.A3L.messaging.TestSupport.Receiver;
import com.google.android.gms.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class A3LMessagingFCMPlatformListenerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pushesFromPlayServicesReachTheAppReceiver() throws Exception {
        // Registered before the start, so it is already listening for the token and message
        // broadcasts.
        Receiver receiver = Receiver.register(app);
        TestSupport.startWithPlayServices(app);
        Bundle push = new Bundle();
        push.putString("g5_msg", "{\"id\":1}");
        push.putString("gcm.n.title", "Hello");
        // The push goes to the token from the receiver's onNewToken; await also runs the main
        // looper, which the broadcasts need in order to arrive.
        assertTrue(PushService.send(app, await(receiver.token.getTask()).getResult(), push));
        // Only the data reaches the app; FCM's own keys stay behind.
        assertEquals(Collections.singletonMap("g5_msg", "{\"id\":1}"), await(receiver.message.getTask()).getResult());
    }
}
