// Stand-in for the Play Billing client (a store service that can't be had here). It sells from a
// catalogue read from the JSON file that the system property `billing.catalogue` names (an example:
// catalogue.json beside this file), keeps the purchases made through it, and answers unpaid: a
// purchase flow ends canceled unless a test has set `paid`. Results reach the listeners on the main
// looper, as the real client's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BillingClient {
    /** Set by tests only: a purchase flow then ends paid instead of canceled. */
    public static boolean paid;
    /**
     * Set by tests only: signs a purchase's JSON, as the store's server would with the app's key
     * (which the stand-in can't hold). Without it purchases carry no signature.
     */
    public static Function<String, String> signer;

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4,
            ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8, SERVICE_DISCONNECTED = -1;

    private final Handler m_Main = new Handler(Looper.getMainLooper());
    private final String m_Package;
    private final PurchasesUpdatedListener m_Listener;
    private BillingResult m_State = new BillingResult(SERVICE_DISCONNECTED, "not connected");
    private final Map<String, SkuDetails> m_Catalogue = new LinkedHashMap<>();
    /** The purchases owned, by token: each one's fields. */
    private final Map<String, Map<String, Object>> m_Owned = new LinkedHashMap<>();

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        m_Package = context.getPackageName();
        m_Listener = listener;
    }

    public static Builder newBuilder(Context context) { return new Builder(context); }

    public static final class Builder {
        private final Context m_Context;
        private PurchasesUpdatedListener m_Listener;

        Builder(Context context) {
            m_Context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            m_Listener = listener;
            return this;
        }

        /** Purchases here are never pending: nothing to enable. */
        public Builder enablePendingPurchases() { return this; }

        public BillingClient build() { return new BillingClient(m_Context, m_Listener); }
    }

    /** Connects by reading the catalogue: billing is unavailable when there is none. */
    public void startConnection(BillingClientStateListener listener) {
        m_Main.post(() -> {
            String path = System.getProperty("billing.catalogue");
            try {
                if (path == null) throw new java.io.IOException("no catalogue: billing.catalogue isn't set");
                JSONArray items = new JSONArray(new String(Files.readAllBytes(Paths.get(path)), "UTF-8"));
                for (int i = 0; i < items.length(); ++i) {
                    SkuDetails sku = new SkuDetails(items.getJSONObject(i));
                    m_Catalogue.put(sku.getSku(), sku);
                }
                m_State = new BillingResult(OK, null);
            } catch (java.io.IOException | JSONException e) {
                m_State = new BillingResult(BILLING_UNAVAILABLE, e.getMessage());
            }
            listener.onBillingSetupFinished(m_State);
        });
    }

    public void endConnection() {
        m_State = new BillingResult(SERVICE_DISCONNECTED, "connection ended");
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        m_Main.post(() -> {
            if (m_State.getResponseCode() != OK) {
                listener.onSkuDetailsResponse(m_State, null);
                return;
            }
            List<SkuDetails> found = new ArrayList<>();
            for (String id : params.m_Skus) {
                SkuDetails sku = m_Catalogue.get(id);
                if (sku != null && sku.getType().equals(params.m_Type)) found.add(sku);
            }
            listener.onSkuDetailsResponse(m_State, found);
        });
    }

    public void queryPurchasesAsync(String type, PurchasesResponseListener listener) {
        m_Main.post(() -> {
            List<Purchase> found = new ArrayList<>();
            if (m_State.getResponseCode() == OK) {
                for (Map<String, Object> p : m_Owned.values()) {
                    if (p.get("type").equals(type)) found.add(handOut(p));
                }
            }
            listener.onQueryPurchasesResponse(m_State, found);
        });
    }

    /**
     * Checks the product and starts the flow; its outcome reaches the listener: canceled unless
     * paid, else a new purchase that replaces the subscription of the old token, if one is given.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (m_State.getResponseCode() != OK) return m_State;
        String id = params.m_Sku.getSku();
        if (!m_Catalogue.containsKey(id)) return new BillingResult(ITEM_UNAVAILABLE, id + " isn't sold");
        for (Map<String, Object> p : m_Owned.values()) {
            if (p.get("sku").equals(id)) return new BillingResult(ITEM_ALREADY_OWNED, id + " is owned");
        }
        final boolean pay = paid;
        m_Main.post(() -> {
            if (!pay) {
                m_Listener.onPurchasesUpdated(new BillingResult(USER_CANCELED, "not paid"), null);
                return;
            }
            if (params.m_OldToken != null) m_Owned.remove(params.m_OldToken);
            String token = UUID.randomUUID().toString();
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("orderId", "GPA." + UUID.randomUUID());
            p.put("packageName", m_Package);
            p.put("sku", id);
            p.put("type", m_Catalogue.get(id).getType());
            p.put("purchaseTime", System.currentTimeMillis());
            p.put("purchaseState", Purchase.PurchaseState.PURCHASED);
            p.put("quantity", 1);
            p.put("purchaseToken", token);
            p.put("acknowledged", false);
            m_Owned.put(token, p);
            List<Purchase> bought = new ArrayList<>();
            bought.add(handOut(p));
            m_Listener.onPurchasesUpdated(new BillingResult(OK, null), bought);
        });
        return new BillingResult(OK, null);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        m_Main.post(() -> {
            Map<String, Object> p = m_Owned.get(params.m_Token);
            if (p != null) p.put("acknowledged", true);
            listener.onAcknowledgePurchaseResponse(owned(p));
        });
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        m_Main.post(() -> listener.onConsumeResponse(owned(m_Owned.remove(params.m_Token)), params.m_Token));
    }

    private BillingResult owned(Map<String, Object> purchase) {
        if (m_State.getResponseCode() != OK) return m_State;
        return purchase != null ? new BillingResult(OK, null) : new BillingResult(ITEM_NOT_OWNED, "not owned");
    }

    /** The purchase as the store hands it out: its JSON, signed by the test's signer if any. */
    private static Purchase handOut(Map<String, Object> purchase) {
        String json = new JSONObject(purchase).toString();
        return new Purchase(json, signer != null ? signer.apply(json) : null);
    }
}
