/*
 * Checks that the start registers with Google Play services and that each way of asking for the
 * token yields that same token: FCMRegistrar.getToken, A3LMessaging.getToken, and registerDevice,
 * whose callback is turned into a task. It then counts the device-id broadcasts the app sent and
 * expects the token twice.
 */
package com.amazon.A3L.messaging.FCM.registration;

import static com.amazon.A3L.messaging.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.amazon.A3L.messaging.A3LMessaging;
import com.amazon.A3L.messaging.TestSupport;
import com.amazon.A3L.messaging.TestSupport.Receiver;
import com.amazon.A3L.messaging.registration.OnInitCallback;
import com.amazon.A3L.messaging.util.A3LMessagingServiceHelper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class FCMRegistrarTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Collects the device-id extra of each broadcast with the device-id action, in the order
     * Robolectric recorded them; broadcasts with other actions are skipped.
     */
    private List<String> deviceIds() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> A3LMessagingServiceHelper.ACTION_DEVICE_ID.equals(intent.getAction()))
                .map(intent -> intent.getStringExtra(A3LMessagingServiceHelper.EXTRA_DEVICE_ID)).collect(Collectors.toList());
    }

    @Test
    public void theStartRegistersWithPlayServicesAndEveryCallGetsThatToken() throws Exception {
        Receiver receiver = Receiver.register(app);
        TestSupport.startWithPlayServices(app);
        String token = await(receiver.token.getTask()).getResult();
        assertEquals(token, await(new FCMRegistrar().getToken()).getResult());
        // The suppression covers assigning getToken's result to Task<String>.
        @SuppressWarnings("unchecked")
        Task<String> a3lToken = A3LMessaging.getToken();
        assertEquals(token, await(a3lToken).getResult());

        // Bridges the callback into a task so await can wait on it; a failure completes the task
        // with its exception, and getResult then throws.
        TaskCompletionSource<String> registered = new TaskCompletionSource<>();
        new FCMRegistrar().registerDevice(new OnInitCallback() {
            @Override
            public void onSuccess(String deviceId) {
                registered.setResult(deviceId);
            }

            @Override
            public void onFailure(String message, Exception exception) {
                registered.setException(exception);
            }
        });
        assertEquals(token, await(registered.getTask()).getResult());

        // The start's registration and the library's new token (onNewToken) each broadcast it.
        TestSupport.idleUntil(() -> deviceIds().size() >= 2);
        // Both broadcasts carry the same token, and this expects that the later getToken and
        // registerDevice calls send no more.
        assertEquals(Arrays.asList(token, token), deviceIds());
    }
}
