// Stand-in for the ONE store purchase client (a store service that can't be had here); see h.java.
package c1;

/**
 * Stand-in for the ONE store client's purchase data (a store service that can't be had here): a
 * purchase, its receipt (the JSON text the service signed) and the signature; made by k()'s builder.
 */
public class i {
    String orderId;
    String packageName;
    String productId;
    long purchaseTime;
    int purchaseState;
    int recurringState;
    String purchaseId;
    String developerPayload;
    String signature;
    String originalJson;

    public static Builder k() {
        return new Builder();
    }

    /** The order ID. */
    public String l() {
        return orderId;
    }

    /** The product ID. */
    public String m() {
        return productId;
    }

    /** The receipt: the purchase as the JSON text the service signed. */
    public String n() {
        return originalJson;
    }

    public static class Builder {
        private final i m_Data = new i();

        public i a() {
            return m_Data;
        }

        public Builder b(String developerPayload) {
            m_Data.developerPayload = developerPayload;
            return this;
        }

        public Builder c(String orderId) {
            m_Data.orderId = orderId;
            return this;
        }

        public Builder d(String packageName) {
            m_Data.packageName = packageName;
            return this;
        }

        public Builder e(String productId) {
            m_Data.productId = productId;
            return this;
        }

        public Builder f(String originalJson) {
            m_Data.originalJson = originalJson;
            return this;
        }

        public Builder g(String purchaseId) {
            m_Data.purchaseId = purchaseId;
            return this;
        }

        public Builder h(int purchaseState) {
            m_Data.purchaseState = purchaseState;
            return this;
        }

        public Builder i(long purchaseTime) {
            m_Data.purchaseTime = purchaseTime;
            return this;
        }

        public Builder j(int recurringState) {
            m_Data.recurringState = recurringState;
            return this;
        }

        public Builder k(String signature) {
            m_Data.signature = signature;
            return this;
        }
    }
}
