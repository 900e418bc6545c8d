package com.amazon.A3L.messaging;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.IntentFilter;

import com.amazon.A3L.messaging.util.A3LMessagingServiceHelper;
import com.g5e.AppStart;
import com.g5e.GooglePlayDevice;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** Test helpers: waiting for a task, and an app receiver for the library's broadcasts. */
public final class TestSupport {

    private TestSupport() {}

    /**
     * Waits for a task completed on another thread. With runMainLooper the main looper runs
     * meanwhile, which delivers ADM's replies; without it they never arrive.
     */
    public static <T> Task<T> await(Task<T> task, boolean runMainLooper) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !task.isComplete() && System.currentTimeMillis() < end; ) {
            if (runMainLooper)
                ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        assertTrue("task completes", task.isComplete());
        return task;
    }

    public static <T> Task<T> await(Task<T> task) throws InterruptedException {
        return await(task, true);
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); Thread.sleep(5)) {
            assertTrue("in time", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Waits for the registration that the manifest's init provider starts with the app, so that
     * its receiver is gone.
     */
    public static void awaitAppStart() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet())
            while ("A3L registration".equals(thread.getName()) && thread.isAlive()) {
                ShadowLooper.idleMainLooper();
                thread.join(5);
            }
    }

    /**
     * The app's start on a device with Google Play services: Firebase set up by its own provider and
     * configuration, then the messaging library's registration.
     */
    public static void startWithPlayServices(Context context) throws Exception {
        GooglePlayDevice.installPlayServices(context);
        AppStart.startProviders(context);
    }

    /** The app's A3LMessagingService, registered as its manifest would declare it. */
    public static final class Receiver extends A3LMessagingService {
        public final TaskCompletionSource<Map<String, String>> message = new TaskCompletionSource<>();
        public final TaskCompletionSource<String> token = new TaskCompletionSource<>();

        public static Receiver register(Context context) {
            Receiver receiver = new Receiver();
            IntentFilter filter = new IntentFilter(A3LMessagingServiceHelper.ACTION_MESSAGE);
            filter.addAction(A3LMessagingServiceHelper.ACTION_DEVICE_ID);
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            return receiver;
        }

        @Override
        public void onMessageReceived(Context context, RemoteMessage message) {
            this.message.setResult(message.getData());
        }

        @Override
        public void onNewToken(Context context, String token) {
            this.token.trySetResult(token);
        }
    }
}
