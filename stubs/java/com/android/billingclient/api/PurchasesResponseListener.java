// Stand-in for a Play Billing client listener (a store service that can't be had here).
package com.android.billingclient.api;

import java.util.List;

/** Receives the owned purchases of one type, on the main thread. */
public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases);
}
