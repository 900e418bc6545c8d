package com.amazon.A3L.messaging.FCM.topicsubscription;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FCMTopicSubscriberTest {

    @Test
    public void topicsGoToFirebase() {
        FCMTopicSubscriber subscriber = new FCMTopicSubscriber();
        assertTrue(subscriber.subscribeToTopic("news").isSuccessful());
        assertTrue(subscriber.unsubscribeFromTopic("news").isSuccessful());
        // Firebase refuses a name it can't take.
        assertFalse(subscriber.subscribeToTopic("no news").isSuccessful());
    }
}
