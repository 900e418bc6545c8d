/*
 * Connects the native store interface to the Play Billing client. It loads product details on
 * demand, starts purchases, restores owned items and finishes completed ones by acknowledging or
 * consuming them. Each purchase or restore returns a PurchaseRequest at once, and the billing
 * callbacks later fill in its state and report it through the context's onRequestStateChanged.
 * Purchase updates are moved onto the UI thread before they touch m_Requests, and each purchased
 * item's signature is checked against the base class's key before its request is marked done. Once
 * the billing connection is set up, a restore runs by itself, so owned items are reported at
 * start.
 */
package com.g5e.google;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.g5e.KDNativeError;
import com.g5e.KDNativeStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class KDStore extends KDStoreBase implements BillingClientStateListener, PurchasesUpdatedListener {
    /**
     * Handle given to native code for one purchase or restore. State starts at -1, and
     * setPurchased and setFailed replace state, error text and purchase together, so a request
     * never holds both a purchase and an error.
     */
    static class PurchaseRequest extends KDNativeStore.Request
    {
        PurchaseRequest (String productId)
        {
            this.productId = productId;
        }

        @Override
        public String GetLocalizedError() { return this.errorMessage; }

        @Override
        public Object GetNativeObject() { return this.purchase; }

        /**
         * The order, quantity and receipt getters read the stored purchase, which only
         * setPurchased fills and setFailed clears to null.
         */
        @Override
        public String GetOrderID() {
            return this.purchase.getOrderId();
        }

        @Override
        public String GetProductID() { return this.productId; }

        @Override
        public int GetQuantity() { return this.purchase.getQuantity(); }

        @Override
        public String GetReceipt() {
            return this.purchase.getOriginalJson();
        }

        @Override
        public int GetState() { return this.state; }

        final void setPurchased (int st, Purchase p)
        {
            this.state = st;
            this.errorMessage = null;
            this.purchase = p;
        }

        final void setFailed (int st, String errorMessage)
        {
            this.state = st;
            this.errorMessage = errorMessage;
            this.purchase = null;
        }

        // -1 until the store reports on the request
        private int state = -1;
        private String errorMessage = null;
        private Purchase purchase;
        /**
         * Null for the request made by RestorePurchases; otherwise the SKU the request was created
         * for.
         */
        final String productId;
    }

    /**
     * Builds the client with this object as purchase listener and with pending purchases enabled,
     * then starts connecting. onBillingSetupFinished fires when setup ends and starts a restore.
     */
    public KDStore(KDNativeStore.Context ctx) throws JSONException {
        super(ctx);
        m_BillingClient = BillingClient.newBuilder(ctx.getNative().getActivity())
                .setListener(this).enablePendingPurchases().build();
        m_BillingClient.startConnection(this);
    }

    /**
     * Builds the flow from the product's SkuDetails, the object SkuProduct exposes, then
     * asynchronously checks owned subscriptions before launching it. The returned request is
     * registered under the product ID right away, so a second purchase of the same ID replaces the
     * earlier entry in m_Requests.
     */
    @Override
    public KDNativeStore.Request BeginPurchase(KDNativeStore.Product product)
    {
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder().
                setSkuDetails((SkuDetails)product.GetNativeObject());

        m_BillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (BillingResult result, List<Purchase> list) -> {
            // group is the configured subscription group that holds the target. With no group or
            // no purchase list, the flow launches as a plain purchase.
            ArrayList<String> group = findStringGroup(m_SubscriptionGroups, product.GetID());
            if (group != null && list != null)
            {
                for (Purchase p : list)
                {
                    // Only the first SKU of each purchase is compared. Example: with groups [[m,
                    // y]], buying y while owning m sets m's token as the one being replaced, while
                    // owning y itself leaves the flow unchanged.
                    String skuId = p.getSkus().get(0);
                    if (!skuId.equals(product.GetID()) && group.contains(skuId))
                    {
                        // We're changing to a subscription in the same group
                        BillingFlowParams.SubscriptionUpdateParams.Builder paramBuilder = BillingFlowParams.SubscriptionUpdateParams.newBuilder();
                        paramBuilder.setOldSkuPurchaseToken(p.getPurchaseToken());
                        builder.setSubscriptionUpdateParams(paramBuilder.build());
                        break;
                    }
                }
            }

            final BillingResult responseCode = m_BillingClient.launchBillingFlow(m_Context.getNative().getActivity(), builder.build());
            // A nonzero code goes through onPurchasesUpdated with no list, which fails every
            // request still at -1, including the one returned below. User cancel (1) gives state
            // 3; any other code gives state 1.
            if (responseCode.getResponseCode() != 0)
            {
                // Purchase was rejected
                onPurchasesUpdated(responseCode, null);
            }
        });

        PurchaseRequest request = new PurchaseRequest(product.GetID());
        m_Requests.put(product.GetID(), request);
        return request;
    }

    @Override
    public void Close() {
        m_BillingClient.endConnection();
        m_BillingClient = null;
        super.Close();
    }

    @Override
    public void FinishPurchase(KDNativeStore.Request request, boolean isConsumable) {
        // Failed requests hold no purchase, so there is nothing to finish.
        Purchase p = (Purchase)request.GetNativeObject();
        if (p == null) return;

        // Non-consumables are acknowledged and stay owned; consumables are consumed. A failure in
        // either is only logged, and no request state changes.
        if (!isConsumable)
        {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(p.getPurchaseToken())
                            .build();
            m_BillingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                final int responseCode = billingResult.getResponseCode();
                if (responseCode != BILLING_RESPONSE_RESULT_OK)
                {
                    System.err.println("[KDStore] onAcknowledgePurchaseResponse: " + billingResult.getDebugMessage());
                }
            });
        }
        else
        {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(p.getPurchaseToken())
                            .build();
            m_BillingClient.consumeAsync(consumeParams, (billingResult, purchaseToken) -> {
                final int responseCode = billingResult.getResponseCode();
                if (responseCode != BILLING_RESPONSE_RESULT_OK)
                {
                    System.err.println("[KDStore] onConsumeResponse: " + billingResult.getDebugMessage());
                }
            });
        }
    }

    /**
     * Polled, non-blocking lookup. The first call starts a query and throws 5, and calls while it
     * runs throw 5 without a new query. Once it ends, the product is returned (24 if the store has
     * none), or the query's error is thrown once and the next call starts a new query.
     */
    @Override
    public KDNativeStore.Product GetProduct(String productIdentifier) {
        if (!m_Products.containsKey(productIdentifier))
        {
            // m_ProductRequests has three cases per SKU: no key means no query yet, a null value
            // means a query is running, and a BillingResult means the query finished.
            final BillingResult request = m_ProductRequests.get(productIdentifier);
            if (request != null) {
                // Removing the finished result means its error is thrown only once and the next
                // call queries again.
                m_ProductRequests.remove(productIdentifier);
                final int responseCode = request.getResponseCode();
                final int err = getResponseErr(responseCode);

                if (err != 0) {
                    System.err.println("[KDStore] GetProduct: " + request.getDebugMessage());
                    throw new KDNativeError(err);
                }
            } else {
                if (!m_ProductRequests.containsKey(productIdentifier))
                {
                    SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder().setType(guessSkuType(productIdentifier)).setSkusList(Collections.singletonList(productIdentifier));
                    // Null marks the query as running, so polls made during it do not start
                    // another.
                    m_ProductRequests.put(productIdentifier, null);
                    m_BillingClient.querySkuDetailsAsync(builder.build(), (billingResult1, list) -> {
                        // Storing the result lets the next poll pick up a failed query's error.
                        m_ProductRequests.put(productIdentifier, billingResult1);
                        // A query that went through marks its SKU unknown (24) unless the store returned it.
                        if (billingResult1.getResponseCode() == BILLING_RESPONSE_RESULT_OK) m_Products.put(productIdentifier, null);
                        if (list == null) return;

                        for (SkuDetails d : list) {
                            // Products are keyed by the SKU the store returned, which replaces the
                            // null put just above for the same ID.
                            m_Products.put(d.getSku(), new SkuProduct(d));
                        }
                    });
                }
            }

            // Reached right after starting a query, while it runs, and after a finished query that
            // reported no error.
            throw new KDNativeError(5);
        }
        else
        {
            KDNativeStore.Product product = m_Products.get(productIdentifier);
            if (product == null)
            {
                throw new KDNativeError(24);
            }
            return product;
        }
    }

    @Override
    public KDNativeStore.Request RestorePurchases() {
        // The restore request has no product ID and is kept under the null key, which HashMap
        // allows.
        final PurchaseRequest request = new PurchaseRequest(null);

        // Subscriptions are queried first and INAPP only from inside their callback, so both
        // updates are processed before the request is reported. A failed subscription query is
        // skipped without changing the request.
        m_BillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (billingResult, purchases) -> {
            final int responseCode = billingResult.getResponseCode();
            if (responseCode == BILLING_RESPONSE_RESULT_OK) {
                onPurchasesUpdated(billingResult, purchases);
            }

            m_BillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult1, purchases1) -> {
                final int responseCode1 = billingResult1.getResponseCode();
                if (responseCode1 == BILLING_RESPONSE_RESULT_OK) {
                    onPurchasesUpdated(billingResult1, purchases1);
                    // On success the request is left at state 2 with no error text. The INAPP
                    // query alone decides the outcome.
                    request.setFailed(2, null);
                } else {
                    request.setFailed(1, getResponseDesc(responseCode1));
                }

                m_Context.onRequestStateChanged(request);
            });
        });

        m_Requests.put(null, request);
        return request;
    }

    @Override
    public void onBillingSetupFinished(@NonNull final BillingResult billingResult) {
        // The restore runs whatever result setup reported, on the UI thread. Any exception is
        // printed so it cannot escape the posted task.
        m_Context.getNative().getActivity().runOnUiThread(() -> {

            try {
                RestorePurchases();
            } catch (Throwable e)
            {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    @Override
    public void onPurchasesUpdated(@NonNull final BillingResult billingResult, final List<Purchase> list) {
        // Billing callbacks are moved onto the UI thread, so onPurchasesUpdatedImpl and its map
        // changes run there.
        m_Context.getNative().getActivity().runOnUiThread(() -> {
            onPurchasesUpdatedImpl(billingResult, list);
        });
    }

    private void onPurchasesUpdatedImpl(@NonNull BillingResult billingResult, List<Purchase> list)
    {
        final int responseCode = billingResult.getResponseCode();
        // An OK result with a null list returns without reporting any request.
        if (responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (list == null) return;

            for (Purchase p : list) {
                String skuId = p.getSkus().get(0);

                // Purchases in any other state, such as pending, are skipped until a later update
                // shows them as purchased.
                if (p.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }

                PurchaseRequest request = m_Requests.get(skuId);
                // A purchase with no request of its own, such as one found by a restore, gets a
                // new request already at state 2.
                if (request == null) {
                    request = new PurchaseRequest(skuId);
                    request.setPurchased(2, p);
                    m_Requests.put(skuId, request);
                }

                try {
                    verifyPurchase(m_PublicKey, p.getOriginalJson(), p.getSignature());
                    // A request still at -1, made by BeginPurchase and not yet reported, ends at
                    // 0. A request that already had a state, including one just created above,
                    // ends at 2. A bad or missing signature leaves state 1 with the exception's
                    // message.
                    request.setPurchased(request.GetState() != -1 ? 2 : 0, p);
                } catch (Throwable t) {
                    t.printStackTrace();
                    request.setFailed(1, t.getLocalizedMessage());
                }

                m_Context.onRequestStateChanged(request);
            }
        } else {
            // A failed update carries no list, so it is applied to every request still waiting at
            // -1, while requests already reported keep their state. No request is removed from
            // m_Requests here.
            for (PurchaseRequest request : m_Requests.values()) {
                if (request.GetState() != -1) {
                    continue;
                }

                if (responseCode == BILLING_RESPONSE_RESULT_USER_CANCELED) {
                    request.setFailed(3, getResponseDesc(responseCode));
                } else {
                    request.setFailed(1, getResponseDesc(responseCode));
                }

                m_Context.onRequestStateChanged(request);
            }
        }
    }

    /**
     * Wraps one SkuDetails as a native product. GetNativeObject hands the same SkuDetails back to
     * BeginPurchase, and the reward amount is always 0.
     */
    static class SkuProduct extends KDNativeStore.Product
    {
        SkuProduct(SkuDetails d)
        {
            this.skuDetails = d;
        }

        @Override
        public String GetCurrencyCode() { return this.skuDetails.getPriceCurrencyCode(); }

        @Override
        public String GetID() { return this.skuDetails.getSku(); }

        @Override
        public String GetIconURL() { return this.skuDetails.getIconUrl(); }

        @Override
        public String GetLocalizedDescription() { return this.skuDetails.getDescription(); }

        @Override
        public String GetLocalizedPrice() { return this.skuDetails.getPrice(); }

        @Override
        public String GetLocalizedTitle() { return this.skuDetails.getTitle(); }

        @Override
        public Object GetNativeObject() { return this.skuDetails; }

        @Override
        public int GetRewardAmount() { return 0; }

        final SkuDetails skuDetails;
    }

    /**
     * Per-SKU state of the query GetProduct starts: absent, running (null) or finished.
     */
    final Map<String, com.android.billingclient.api.BillingResult> m_ProductRequests = new HashMap<>();
    /**
     * A null value records that the store returned no details for that SKU, which GetProduct
     * reports as error 24.
     */
    final Map<String, SkuProduct> m_Products = new HashMap<>();
    /**
     * Keyed by product ID, with null for the restore request. Entries stay after they are
     * reported.
     */
    final Map<String, PurchaseRequest> m_Requests = new HashMap<>();

    private BillingClient m_BillingClient;
}
