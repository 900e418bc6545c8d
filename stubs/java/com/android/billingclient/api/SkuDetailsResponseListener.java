// Stand-in for a Play Billing client listener (a store service that can't be had here).
package com.android.billingclient.api;

import java.util.List;

/** Receives the products a query found, on the main thread. */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details);
}
