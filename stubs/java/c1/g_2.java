// Stand-in for the ONE store purchase client (a store service that can't be had here); see h.java.
package c1;

import org.json.JSONObject;

/**
 * Stand-in for the ONE store client's product details (a store service that can't be had here):
 * one product of the service's catalogue.
 */
public class g_2 {
    private final JSONObject m_Product;

    g_2(JSONObject product) {
        m_Product = product;
    }

    /** The price as the store shows it. */
    public String f() {
        return m_Product.optString("price");
    }

    /** The product ID. */
    public String g() {
        return m_Product.optString("productId");
    }

    /** The title. */
    public String h() {
        return m_Product.optString("title");
    }
}
