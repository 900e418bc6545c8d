/*
 * Tests ADMRegistrar under Robolectric: getToken and registerDevice are checked on success, on
 * ADM's error reply and on a time-out. Setting the manufacturer to Amazon is what lets
 * registration succeed here; without it ADM answers SERVICE_NOT_AVAILABLE. Each path also checks
 * that no EventReceiver stays registered afterwards. The static EventReceiver.timeoutMillis is
 * shortened only inside try/finally, so later tests keep the default.
 */
package com.amazon.A3L.messaging.ADM.registration;

import static com.amazon.A3L.messaging.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.amazon.A3L.messaging.ADM.EventReceiver;
import com.amazon.A3L.messaging.TestSupport;
import com.amazon.A3L.messaging.TestSupport.Receiver;
import com.amazon.A3L.messaging.exception.RegistrationException;
import com.amazon.A3L.messaging.registration.OnInitCallback;
import com.amazon.device.messaging.ADM;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class ADMRegistrarTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void appStarted() throws InterruptedException {
        TestSupport.awaitAppStart();
    }

    @Test
    public void getTokenRegistersOnceThenReusesTheId() throws Exception {
        ShadowBuild.setManufacturer("Amazon");
        // On a fresh app the first call registers with ADM and must return the id that ADM then
        // reports.
        String id = await(new ADMRegistrar().getToken(app)).getResult();
        assertNotNull(id);
        assertEquals(id, new ADM(app).getRegistrationId());
        // The second call finds ADM's id: no registration, no receiver.
        Task<String> again = new ADMRegistrar().getToken(app);
        assertEquals(id, await(again, false).getResult());
        // Covers the first call too: any EventReceiver it used is gone once it has answered.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(w -> w.getBroadcastReceiver() instanceof EventReceiver));
    }

    @Test
    public void getTokenFailsOnErrorReplyOrTimeOut() throws Exception {
        // Not an Amazon device: ADM replies with an error.
        Exception error = await(new ADMRegistrar().getToken(app)).getException();
        assertTrue(error instanceof RegistrationException);
        // The code from the error reply becomes the exception message unchanged.
        assertEquals("SERVICE_NOT_AVAILABLE", error.getMessage());

        ShadowBuild.setManufacturer("Amazon");
        long timeout = EventReceiver.timeoutMillis;
        // Shortened so the wait for a reply that cannot arrive ends after 100 ms instead of the
        // default.
        EventReceiver.timeoutMillis = 100;
        try { // the main looper doesn't run: the reply never arrives
            error = await(new ADMRegistrar().getToken(app), false).getException();
        } finally {
            // Restored in finally because the field is static and shared with every later test.
            EventReceiver.timeoutMillis = timeout;
        }
        assertTrue(error instanceof RegistrationException);
        assertEquals("Registration time out", error.getMessage());
        // Drains the main looper before checking receivers, so a timed-out registration is shown
        // to leave no EventReceiver even after its pending work has run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(w -> w.getBroadcastReceiver() instanceof EventReceiver));
    }

    @Test
    public void registerDeviceAnswersTheCallbackOrBroadcastsTheId() throws Exception {
        TaskCompletionSource<String> failure = new TaskCompletionSource<>();
        register(failure);
        Exception error = await(failure.getTask()).getException();
        assertEquals("SERVICE_NOT_AVAILABLE", error.getMessage());
        // The wrapper in register puts ADM's message on the outer exception and the registrar's
        // exception as its cause, hence the two checks.
        assertTrue(error.getCause() instanceof RegistrationException);

        ShadowBuild.setManufacturer("Amazon");
        TaskCompletionSource<String> success = new TaskCompletionSource<>();
        register(success);
        String id = await(success.getTask()).getResult();
        // On success the callback gets the id that ADM now reports.
        assertEquals(new ADM(app).getRegistrationId(), id);

        // Without a callback the id goes out as the device-id broadcast.
        Receiver receiver = Receiver.register(app);
        // The receiver is registered before the thread starts, so the broadcast cannot be missed.
        new Thread(() -> new ADMRegistrar().registerDevice(app, null)).start();
        assertEquals(id, await(receiver.token.getTask()).getResult());
    }

    /** registerDevice blocks, so it runs on its own thread; the outcome completes the source. */
    private void register(TaskCompletionSource<String> outcome) {
        // Adapts OnInitCallback to a task: success sets the id, and failure wraps the message and
        // exception into one Exception.
        OnInitCallback callback = new OnInitCallback() {
            @Override
            public void onSuccess(String deviceId) {
                outcome.setResult(deviceId);
            }

            @Override
            public void onFailure(String message, Exception exception) {
                outcome.setException(new Exception(message, exception));
            }
        };
        new Thread(() -> new ADMRegistrar().registerDevice(app, callback)).start();
    }
}
