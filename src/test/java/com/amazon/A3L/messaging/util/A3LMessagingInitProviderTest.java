/*
 * Checks the app start on a device without Google Play services. With the manufacturer set to
 * Amazon, the init provider picks ADM and the receiver gets an id, and A3LMessaging.getToken
 * returns that same id.
 */
package com.amazon.A3L.messaging.util;

import static com.amazon.A3L.messaging.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.amazon.A3L.messaging.A3LMessaging;
import com.amazon.A3L.messaging.TestSupport.Receiver;
import com.google.android.gms.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class A3LMessagingInitProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartPicksADMWithoutPlayServicesAndRegisters() throws Exception {
        // No Play services are installed here; only the manufacturer marks the device as an Amazon
        // one.
        ShadowBuild.setManufacturer("Amazon");
        Receiver receiver = Receiver.register(app);
        // Creating the provider runs its start; await then runs the main looper, which ADM's
        // replies need.
        Robolectric.setupContentProvider(A3LMessagingInitProvider.class);
        String id = await(receiver.token.getTask()).getResult();
        assertNotNull(id);
        // getToken asks the platform picked at start: ADM, which holds the id now.
        @SuppressWarnings("unchecked")
        Task<String> token = A3LMessaging.getToken();
        assertEquals(id, await(token).getResult());
    }
}
