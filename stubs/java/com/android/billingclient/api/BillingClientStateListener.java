// Stand-in for a Play Billing client listener (a store service that can't be had here).
package com.android.billingclient.api;

/** Receives the connection's outcome, on the main thread. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
