package com.amazon.A3L.messaging.FCM.messaging;

import static com.amazon.A3L.messaging.TestSupport.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.amazon.A3L.messaging.TestSupport.Receiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class A3LMessagingFCMPlatformListenerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void fcmMessagesAndTokensReachTheAppReceiver() throws Exception {
        Receiver receiver = Receiver.register(app);
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("g5_msg", "{\"id\":1}")
                .putExtra("gcm.n.title", "Hello")
                .putExtra("google.message_id", "0:1");
        Robolectric.setupService(A3LMessagingFCMPlatformListener.class).handleIntent(message);
        // Only the data reaches the app; FCM's own keys stay behind.
        assertEquals(Collections.singletonMap("g5_msg", "{\"id\":1}"), await(receiver.message.getTask()).getResult());

        Intent token = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token");
        Robolectric.setupService(A3LMessagingFCMPlatformListener.class).handleIntent(token);
        assertEquals("fcm-token", await(receiver.token.getTask()).getResult());
    }
}
