/*
 * Checks that ADM intents given to A3LMessagingADMPlatformListener reach the app's receiver only
 * when they carry a message. A registration reply leaves the message task incomplete, and a
 * receive intent delivers its extras.
 */
package com.amazon.A3L.messaging.ADM.messaging;

import static com.amazon.A3L.messaging.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;

import com.amazon.A3L.messaging.TestSupport.Receiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class A3LMessagingADMPlatformListenerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void admMessagesReachTheAppReceiver() throws Exception {
        Receiver receiver = Receiver.register(app);
        A3LMessagingADMPlatformListener listener = new A3LMessagingADMPlatformListener();
        // A registration reply isn't a message.
        listener.onReceive(app, new Intent("com.amazon.device.messaging.intent.REGISTRATION")
                .putExtra("registration_id", "adm-1"));
        // Runs anything posted to the main looper first, so an incomplete task means nothing was
        // delivered, not merely that delivery is still pending.
        ShadowLooper.idleMainLooper();
        assertFalse(receiver.message.getTask().isComplete());

        listener.onReceive(app, new Intent("com.amazon.device.messaging.intent.RECEIVE")
                .putExtra("g5_msg", "{\"id\":2}"));
        // The receiver gets the intent's extras as a map from key to string.
        assertEquals(Collections.singletonMap("g5_msg", "{\"id\":2}"), await(receiver.message.getTask()).getResult());
    }
}
