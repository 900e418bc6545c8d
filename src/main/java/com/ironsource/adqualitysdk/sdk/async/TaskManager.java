/*
 * Tracks connectivity through a broadcast receiver that the constructor registers. On each
 * connectivity broadcast that finds an active, connected network, every queued callback runs first
 * and then every completion listener is told. Callbacks and listeners stay registered after they
 * run, so they fire again on each later connected broadcast until they are cancelled or removed,
 * or stop is called. stop clears both lists, makes later additions be ignored and unregisters the
 * receiver.
 */
package com.ironsource.adqualitysdk.sdk.async;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows whether the network is up. Work that needs it waits here: queued callbacks run and
 * listeners are told when the network comes back, until the manager is stopped.
 */
public final class TaskManager {
    private final Context context;
    private final List<Callback> queue = new ArrayList<>();
    private final List<CompletionListener> listeners = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that finds no connected network does nothing.
            if (isReady()) {
                onReady();
            }
        }
    };
    private boolean stopped;

    TaskManager(Context context) {
        this.context = context;
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    boolean isReady() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing system service or no active network both count as not ready.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    private void onReady() {
        List<Callback> callbacks;
        List<CompletionListener> done;
        // Copies both lists under the lock and runs them outside it, so a callback may enqueue or
        // cancel without hitting a ConcurrentModificationException and without holding the lock.
        synchronized (this) {
            callbacks = new ArrayList<>(queue);
            done = new ArrayList<>(listeners);
        }
        for (Callback callback : callbacks) {
            callback.run();
        }
        for (CompletionListener listener : done) {
            listener.onDone();
        }
    }

    synchronized void enqueue(Callback callback) {
        if (!stopped) {
            queue.add(callback);
        }
    }

    synchronized void cancel(Callback callback) {
        queue.remove(callback);
    }

    synchronized void addListener(CompletionListener listener) {
        if (!stopped) {
            listeners.add(listener);
        }
    }

    synchronized void removeListener(CompletionListener listener) {
        listeners.remove(listener);
    }

    void stop() {
        synchronized (this) {
            // The flag makes a second stop return early, so the receiver is unregistered only
            // once.
            if (stopped) {
                return;
            }
            stopped = true;
            queue.clear();
            listeners.clear();
        }
        context.unregisterReceiver(receiver);
    }
}
