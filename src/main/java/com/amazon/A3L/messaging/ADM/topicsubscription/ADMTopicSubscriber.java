/*
 * Subscribes to and unsubscribes from ADM topics as Tasks. Each public call wraps a blocking
 * private routine in getTask, which runs it on its own single-thread executor. The routine sends
 * the request through the ADM instance, waits on an event receiver and then unregisters it. It
 * throws a subscription or unsubscription exception on an error, an interrupt or a missing topic,
 * and getTask turns that into a failed Task.
 */
package com.amazon.A3L.messaging.ADM.topicsubscription;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.amazon.A3L.messaging.ADM.ADMMessagingHelper;
import com.amazon.A3L.messaging.ADM.EventReceiver;
import com.amazon.A3L.messaging.exception.TopicSubscriptionException;
import com.amazon.A3L.messaging.exception.TopicUnsubscriptionException;
import com.amazon.device.messaging.ADM;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Keep
public class ADMTopicSubscriber {

    private static final String TAG = "ADMTopicSubscriber";
    private final ADMMessagingHelper admMessagingHelper;

    public ADMTopicSubscriber() {
        this.admMessagingHelper = new ADMMessagingHelper();
    }

    /**
     * Any Exception thrown by the runnable fails the Task, and a normal return completes it with
     * null, the only value a Void Task can hold. Calling shutdown right after execute still lets
     * the queued runnable run.
     */
    private Task<Void> getTask(Runnable runnable) {
        Task<Void> task;
        TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();
        ExecutorService executor = Executors.newSingleThreadExecutor();

        try{
            executor.execute(() -> {
                try{
                    runnable.run();
                    taskCompletionSource.setResult(null);
                }catch (Exception e){

                    taskCompletionSource.setException(e);
                }
            });
            task = taskCompletionSource.getTask();
        } finally {
            executor.shutdown();
        }
        return task;
    }

    /**
     * The receiver is obtained before subscribeToTopic is called and is unregistered in finally on
     * every exit. Success only needs the receiver to report some non-null topic after the wait. An
     * error takes precedence, and no error with no topic is reported as a time-out.
     */
    private void subscribe(@NonNull Context context, @NonNull String topic) {

        ADM adm;
        EventReceiver eventReceiver;
        adm = admMessagingHelper.getADMInstance(context);
        eventReceiver = admMessagingHelper.getRegisteredEventReceiver(context);
        adm.subscribeToTopic(topic);

        try {
            eventReceiver.awaitAction();
        } catch (InterruptedException e) {
            // Keeps the thread's interrupt status set while reporting the interrupt as a
            // subscription failure.
            Thread.currentThread().interrupt();
            throw new TopicSubscriptionException("ADM Topic subscription interrupted");
        } finally {
            context.unregisterReceiver(eventReceiver);
        }

        if (eventReceiver.getError() != null)
            throw new TopicSubscriptionException(eventReceiver.getError());

        if (eventReceiver.getTopic() == null)
            throw new TopicSubscriptionException("Topic Subscription time out");
    }

    /**
     * Follows subscribe step for step, but sends unsubscribeFromTopic and raises
     * TopicUnsubscriptionException, so the Task sees the same three failure cases.
     */
    private void unsubscribe(@NonNull Context context, @NonNull String topic) {

        ADM adm;
        EventReceiver eventReceiver;
        adm = admMessagingHelper.getADMInstance(context);
        eventReceiver = admMessagingHelper.getRegisteredEventReceiver(context);
        adm.unsubscribeFromTopic(topic);

        try {
            eventReceiver.awaitAction();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new TopicUnsubscriptionException("ADM Topic unsubscription interrupted");
        } finally {
            context.unregisterReceiver(eventReceiver);
        }

        if (eventReceiver.getError() != null)
            throw new TopicUnsubscriptionException(eventReceiver.getError());

        if (eventReceiver.getTopic() == null)
            throw new TopicUnsubscriptionException("Topic Unsubscription time out");
    }

    /**
     * To subscribe a topic using ADM.
     *
     * @param context Current Context.
     * @param topic : Topic for which message will be delivered.
     * @return void Task.
     */
    public Task<Void> subscribeToTopic(Context context, String topic) {
        return getTask(() -> subscribe(context, topic));
    }

    /**
     * To un-subscribe a topic using ADM.
     *
     * @param context Current Context.
     * @param topic : Topic from which messages should be unsubscribed.
     * @return void Task.
     */
    public Task<Void> unsubscribeFromTopic(Context context, String topic) {
        return getTask(() -> unsubscribe(context, topic));
    }
}
