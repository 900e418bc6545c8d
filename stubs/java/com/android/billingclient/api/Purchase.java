// Stand-in for the Play Billing client's purchase (a store service that can't be had here).
package com.android.billingclient.api;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the store hands it out: its JSON and the signature over that JSON. */
public final class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String m_Json;
    private final String m_Signature;
    private final JSONObject m_Data;

    Purchase(String originalJson, String signature) {
        m_Json = originalJson;
        m_Signature = signature;
        try {
            m_Data = new JSONObject(originalJson);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getOriginalJson() { return m_Json; }

    public String getSignature() { return m_Signature; }

    public String getOrderId() { return m_Data.optString("orderId"); }

    public String getPurchaseToken() { return m_Data.optString("purchaseToken"); }

    public int getPurchaseState() { return m_Data.optInt("purchaseState"); }

    public int getQuantity() { return m_Data.optInt("quantity"); }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(m_Data.optString("sku"));
        return skus;
    }
}
