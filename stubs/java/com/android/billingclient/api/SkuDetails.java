// Stand-in for the Play Billing client's product details (a store service that can't be had here).
package com.android.billingclient.api;

import org.json.JSONObject;

/** One entry of the stand-in's catalogue: sku, type, title, description, price, currency, icon. */
public final class SkuDetails {
    final JSONObject m_Json;

    SkuDetails(JSONObject json) {
        m_Json = json;
    }

    public String getSku() { return m_Json.optString("sku"); }

    String getType() { return m_Json.optString("type"); }

    public String getTitle() { return m_Json.optString("title"); }

    public String getDescription() { return m_Json.optString("description"); }

    public String getPrice() { return m_Json.optString("price"); }

    public String getPriceCurrencyCode() { return m_Json.optString("currency"); }

    public String getIconUrl() { return m_Json.optString("icon"); }
}
