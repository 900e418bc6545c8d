package com.amazon.A3L.messaging.FCM.topicsubscription;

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
    }
}
