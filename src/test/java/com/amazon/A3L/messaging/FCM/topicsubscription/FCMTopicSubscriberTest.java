/*
 * Checks topic subscription through Google Play services. Valid names subscribe and unsubscribe
 * without an exception, and a name with a space fails both calls with an invalid-name message.
 */
package com.amazon.A3L.messaging.FCM.topicsubscription;

import static com.amazon.A3L.messaging.TestSupport.await;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amazon.A3L.messaging.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FCMTopicSubscriberTest {

    @Test
    public void topicsGoThroughPlayServicesAndBadNamesAreRefused() throws Exception {
        // Firebase and Play services are set up before any topic call.
        TestSupport.startWithPlayServices(RuntimeEnvironment.getApplication());
        FCMTopicSubscriber subscriber = new FCMTopicSubscriber();
        // A plain name and one with a dot, a dash and a digit are both accepted; each is
        // unsubscribed right after it is subscribed.
        for (String topic : new String[] {"news", "sports.eu-1"}) {
            assertNull(await(subscriber.subscribeToTopic(topic)).getException());
            assertNull(await(subscriber.unsubscribeFromTopic(topic)).getException());
        }
        // Firebase checks the name before anything else.
        assertTrue(await(subscriber.subscribeToTopic("bad topic")).getException().getMessage().startsWith("Invalid topic name: bad topic"));
        assertTrue(await(subscriber.unsubscribeFromTopic("bad topic")).getException().getMessage().startsWith("Invalid topic name: bad topic"));
    }
}
