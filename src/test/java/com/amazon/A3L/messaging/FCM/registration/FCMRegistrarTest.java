package com.amazon.A3L.messaging.FCM.registration;

import static com.amazon.A3L.messaging.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.A3L.messaging.TestSupport;
import com.amazon.A3L.messaging.registration.OnInitCallback;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FCMRegistrarTest {

    @Test
    public void registerDeviceReportsFirebasesFailure() throws Exception {
        TestSupport.firebase(RuntimeEnvironment.getApplication());
        TaskCompletionSource<Exception> failure = new TaskCompletionSource<>();
        new FCMRegistrar().registerDevice(new OnInitCallback() {
            @Override
            public void onSuccess(String deviceId) {
                failure.setException(new IllegalStateException("a token: " + deviceId));
            }

            @Override
            public void onFailure(String message, Exception exception) {
                assertEquals(exception.getMessage(), message);
                failure.setResult(exception);
            }
        });
        assertTrue(await(failure.getTask()).getResult().getMessage().startsWith("Please set a valid API key."));
    }
}
