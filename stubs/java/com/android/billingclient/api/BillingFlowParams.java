// Stand-in for the Play Billing client's purchase flow request (a store service that can't be had here).
package com.android.billingclient.api;

/** The product to buy and, for a subscription change, the token of the one it replaces. */
public final class BillingFlowParams {
    SkuDetails m_Sku;
    String m_OldToken;

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final BillingFlowParams m_Params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails sku) {
            m_Params.m_Sku = sku;
            return this;
        }

        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams update) {
            m_Params.m_OldToken = update.m_OldToken;
            return this;
        }

        public BillingFlowParams build() { return m_Params; }
    }

    public static final class SubscriptionUpdateParams {
        String m_OldToken;

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private final SubscriptionUpdateParams m_Params = new SubscriptionUpdateParams();

            public Builder setOldSkuPurchaseToken(String token) {
                m_Params.m_OldToken = token;
                return this;
            }

            public SubscriptionUpdateParams build() { return m_Params; }
        }
    }
}
