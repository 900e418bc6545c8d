// Stand-in for the Play Billing client's consume request (a store service that can't be had here).
package com.android.billingclient.api;

/** The purchase token to consume. */
public final class ConsumeParams {
    String m_Token;

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final ConsumeParams m_Params = new ConsumeParams();

        public Builder setPurchaseToken(String token) {
            m_Params.m_Token = token;
            return this;
        }

        public ConsumeParams build() { return m_Params; }
    }
}
