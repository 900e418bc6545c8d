// Stand-in for a Play Billing client listener (a store service that can't be had here).
package com.android.billingclient.api;

/** Receives how an acknowledge ended, on the main thread. */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult result);
}
