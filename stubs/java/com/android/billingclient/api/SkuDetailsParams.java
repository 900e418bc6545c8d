// Stand-in for the Play Billing client's product query (a store service that can't be had here).
package com.android.billingclient.api;

import java.util.List;

/** Which SKUs of which type a product query asks for. */
public final class SkuDetailsParams {
    String m_Type;
    List<String> m_Skus;

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final SkuDetailsParams m_Params = new SkuDetailsParams();

        public Builder setType(String type) {
            m_Params.m_Type = type;
            return this;
        }

        public Builder setSkusList(List<String> skus) {
            m_Params.m_Skus = skus;
            return this;
        }

        public SkuDetailsParams build() { return m_Params; }
    }
}
