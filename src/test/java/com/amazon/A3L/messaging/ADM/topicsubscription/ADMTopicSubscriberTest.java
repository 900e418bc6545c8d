/*
 * Runs ADMTopicSubscriber through its topic outcomes in a fixed order. Subscribing before
 * registration fails, then the device registers through ADMRegistrar, then subscribe and
 * unsubscribe succeed, a bad topic is rejected, and finally both calls time out. The order matters
 * because the later steps rely on the registration made partway through.
 */
package com.amazon.A3L.messaging.ADM.topicsubscription;

import static com.amazon.A3L.messaging.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.A3L.messaging.ADM.EventReceiver;
import com.amazon.A3L.messaging.ADM.registration.ADMRegistrar;
import com.amazon.A3L.messaging.exception.TopicSubscriptionException;
import com.amazon.A3L.messaging.exception.TopicUnsubscriptionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class ADMTopicSubscriberTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void topicsCompleteOnConfirmationAndFailOnErrorOrTimeOut() throws Exception {
        ShadowBuild.setManufacturer("Amazon");
        ADMTopicSubscriber subscriber = new ADMTopicSubscriber();
        // ADM's error reply: the device isn't registered yet.
        Exception error = await(subscriber.subscribeToTopic(app, "news")).getException();
        assertTrue(error instanceof TopicSubscriptionException);
        assertEquals("NOT_REGISTERED", error.getMessage());

        // Registers the device so that the subscribe below can succeed; the token itself is not
        // needed.
        await(new ADMRegistrar().getToken(app));
        assertTrue(await(subscriber.subscribeToTopic(app, "news")).isSuccessful());
        assertTrue(await(subscriber.unsubscribeFromTopic(app, "news")).isSuccessful());
        // The name "no news" draws ADM's INVALID_TOPIC error, which surfaces as a
        // TopicUnsubscriptionException with that code as its message.
        error = await(subscriber.unsubscribeFromTopic(app, "no news")).getException();
        assertTrue(error instanceof TopicUnsubscriptionException);
        assertEquals("INVALID_TOPIC", error.getMessage());

        long timeout = EventReceiver.timeoutMillis;
        // The static time-out is cut to 100 ms and restored in finally, since other tests share
        // it.
        EventReceiver.timeoutMillis = 100;
        try { // the main looper doesn't run: the confirmation never arrives
            // Subscribe and unsubscribe each have their own time-out message.
            assertEquals("Topic Subscription time out",
                    await(subscriber.subscribeToTopic(app, "news"), false).getException().getMessage());
            assertEquals("Topic Unsubscription time out",
                    await(subscriber.unsubscribeFromTopic(app, "news"), false).getException().getMessage());
        } finally {
            EventReceiver.timeoutMillis = timeout;
        }
    }
}
