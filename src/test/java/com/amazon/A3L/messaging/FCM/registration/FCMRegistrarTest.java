package com.amazon.A3L.messaging.FCM.registration;

import static com.amazon.A3L.messaging.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.amazon.A3L.messaging.registration.OnInitCallback;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FCMRegistrarTest {

    @Test
    public void registerDeviceAnswersSuccessWithTheFirebaseToken() throws Exception {
        String token = await(new FCMRegistrar().getToken()).getResult();
        assertNotNull(token);
        TaskCompletionSource<String> outcome = new TaskCompletionSource<>();
        new FCMRegistrar().registerDevice(new OnInitCallback() {
            @Override
            public void onSuccess(String deviceId) {
                outcome.setResult(deviceId);
            }

            @Override
            public void onFailure(String message, Exception exception) {
                outcome.setException(exception);
            }
        });
        assertEquals(token, await(outcome.getTask()).getResult());
    }
}
