// Stand-in for a Play Billing client listener (a store service that can't be had here).
package com.android.billingclient.api;

import java.util.List;

/** Receives the outcome of each purchase flow, on the main thread. */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
