// Stand-in for a Play Billing client listener (a store service that can't be had here).
package com.android.billingclient.api;

/** Receives how a consume ended, on the main thread. */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
