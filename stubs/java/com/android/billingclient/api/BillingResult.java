// Stand-in for the Play Billing client's result (a store service that can't be had here).
package com.android.billingclient.api;

/** A response code of the store service with a message for the developer. */
public final class BillingResult {
    private final int m_Code;
    private final String m_Message;

    BillingResult(int code, String message) {
        m_Code = code;
        m_Message = message;
    }

    public int getResponseCode() { return m_Code; }

    public String getDebugMessage() { return m_Message; }
}
