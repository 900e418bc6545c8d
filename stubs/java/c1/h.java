// Stand-in for the ONE store purchase client (a store service that can't be had here); see h.java.
package c1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the ONE store purchase client and its service (a store service that can't be had
 * here). The service sells the products of a catalogue, a JSON file named by the system property
 * `onestore.catalogue` ({"publicKey", "billing": false when the account can't buy, "products":
 * [{"productId", "type": "inapp"|"auto", "title", "price"}]}); without one it counts as not
 * installed. It keeps the purchases owned in its own preferences and answers on the main looper,
 * one request at a time (RESULT_SERVICE_UNAVAILABLE while busy). It answers UNPAID: the purchase
 * screen ends canceled unless a test has set `paid`. Receipts are signed with the catalogue's key
 * and checked against the app's key: without the right key a purchase fails.
 */
public class h {
    /** Whether the purchase screen takes the payment: set by tests only. */
    public static boolean paid;

    private static final String ACTION_PURCHASE = "c1.action.PURCHASE";
    private static final String EXTRA_PRODUCT = "productId";
    private static final String EXTRA_TYPE = "productType";
    private static final String EXTRA_PAYLOAD = "developerPayload";

    /** The failures every answer can carry. */
    public interface Answer {
        /** The store's service must be installed or updated. */
        void a();

        /** The service couldn't be reached. */
        void d();

        /** The service refused the request. */
        void e(f error);

        /** The purchase's signature doesn't verify with the app's key. */
        void g();
    }

    public interface h_2 extends Answer {
        void onSuccess();
    }

    public interface i extends Answer {
        void b(c1.i purchaseData);
    }

    public interface m_2 extends Answer {
        void b(c1.i purchaseData);
    }

    public interface n_2 extends Answer {
        void c(List<g_2> products);
    }

    public interface o_2 extends Answer {
        void f(List<c1.i> purchaseDatas, String continuationToken);
    }

    public interface q_2 {
        /** The store's service must be installed or updated. */
        void a();

        void onConnected();

        void onDisconnected();
    }

    private final String m_Key;
    private final String m_PackageName;
    private final SharedPreferences m_Owned;
    private final Handler m_Handler = new Handler(Looper.getMainLooper());
    /** The service's catalogue while connected. */
    private JSONObject m_Catalogue;
    private boolean m_Busy;
    private Intent m_Purchase;
    private m_2 m_PurchaseListener;

    public h(Context context, String publicKey) {
        m_Key = publicKey;
        m_PackageName = context.getPackageName();
        m_Owned = context.getSharedPreferences("c1.service.owned", 0);
    }

    /** Asks the store app to install or update its service. */
    public static void m(Activity activity) {
        activity.startActivity(new Intent("c1.action.UPDATE_SERVICE"));
    }

    /** Connects to the service. */
    public void c(q_2 listener) {
        String path = System.getProperty("onestore.catalogue");
        try {
            m_Catalogue = path == null ? null
                    : new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        m_Handler.post(m_Catalogue != null ? listener::onConnected : listener::a);
    }

    /** Disconnects: answers still on their way are dropped. */
    public void r() {
        m_Catalogue = null;
    }

    /** Whether the service can bill this account. */
    public void i(int apiVersion, h_2 listener) {
        call(listener, () -> {
            if (m_Catalogue.optBoolean("billing", true))
                listener.onSuccess();
            else
                listener.e(f.RESULT_BILLING_UNAVAILABLE);
        });
    }

    /** The catalogue's products of those IDs and that type. */
    public void n(int apiVersion, List<String> productIds, String type, n_2 listener) {
        call(listener, () -> {
            List<g_2> found = new ArrayList<>();
            for (String id : productIds) {
                JSONObject product = product(id);
                if (isOfType(product, type))
                    found.add(new g_2(product));
            }
            listener.c(found);
        });
    }

    /** The purchases owned of that type. */
    public void p(int apiVersion, String type, o_2 listener) {
        call(listener, () -> {
            List<c1.i> owned = new ArrayList<>();
            for (Object receipt : m_Owned.getAll().values()) {
                c1.i purchase = purchaseData((String) receipt);
                if (isOfType(product(purchase.productId), type))
                    owned.add(purchase);
            }
            listener.f(owned, "");
        });
    }

    /** Consumes an owned purchase. */
    public void d(int apiVersion, c1.i purchaseData, i listener) {
        call(listener, () -> {
            if (!m_Owned.contains(purchaseData.purchaseId)) {
                listener.e(f.RESULT_ITEM_NOT_OWNED);
                return;
            }
            m_Owned.edit().remove(purchaseData.purchaseId).commit();
            listener.b(purchaseData);
        });
    }

    /** Opens the purchase screen for result; h() takes its result. */
    public void k(int apiVersion, Activity activity, int requestCode, String productId, String productName,
            String type, String developerPayload, String gameUserId, boolean promotionApplicable, m_2 listener) {
        if (m_Catalogue == null) {
            m_Handler.post(listener::d);
            return;
        }
        m_Purchase = new Intent(ACTION_PURCHASE).putExtra(EXTRA_PRODUCT, productId).putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_PAYLOAD, developerPayload);
        m_PurchaseListener = listener;
        activity.startActivityForResult(m_Purchase, requestCode);
    }

    /** Takes the purchase screen's result (RESULT_OK) and answers the purchase's listener. */
    public void h(Intent data) throws JSONException, GeneralSecurityException {
        m_2 listener = m_PurchaseListener;
        if (listener == null)
            return;
        m_PurchaseListener = null;
        JSONObject product = product(m_Purchase.getStringExtra(EXTRA_PRODUCT));
        if (!isOfType(product, m_Purchase.getStringExtra(EXTRA_TYPE))) {
            listener.e(f.RESULT_ITEM_UNAVAILABLE);
            return;
        }
        if (!paid) {
            listener.e(f.RESULT_USER_CANCELED);
            return;
        }
        String purchaseId = UUID.randomUUID().toString();
        String receipt = new JSONObject().put("orderId", "ONE-" + purchaseId.substring(0, 8))
                .put("packageName", m_PackageName).put("productId", product.getString("productId"))
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0).put("purchaseId", purchaseId)
                .put("developerPayload", m_Purchase.getStringExtra(EXTRA_PAYLOAD)).toString();
        m_Owned.edit().putString(purchaseId, receipt).commit();
        c1.i purchase = purchaseData(receipt);
        if (m_Key == null || m_Key.isEmpty() || !sign(m_Key, receipt).equals(purchase.signature)) {
            listener.g();
            return;
        }
        listener.b(purchase);
    }

    /** Answers a request later on the main looper; refused while another one is being answered. */
    private void call(Answer listener, Runnable answer) {
        if (m_Catalogue == null) {
            m_Handler.post(listener::d);
        } else if (m_Busy) {
            m_Handler.post(() -> listener.e(f.RESULT_SERVICE_UNAVAILABLE));
        } else {
            m_Busy = true;
            m_Handler.post(() -> {
                m_Busy = false;
                if (m_Catalogue != null)
                    answer.run();
            });
        }
    }

    private JSONObject product(String productId) {
        JSONArray products = m_Catalogue.optJSONArray("products");
        for (int n = 0; products != null && n < products.length(); n++) {
            if (products.optJSONObject(n).optString("productId").equals(productId))
                return products.optJSONObject(n);
        }
        return null;
    }

    private static boolean isOfType(JSONObject product, String type) {
        return product != null && (e_2.ALL.e().equals(type) || product.optString("type").equals(type));
    }

    /** A receipt the service holds, signed with the catalogue's key. */
    private c1.i purchaseData(String receipt) {
        try {
            JSONObject json = new JSONObject(receipt);
            return c1.i.k().c(json.getString("orderId")).e(json.getString("productId"))
                    .g(json.getString("purchaseId")).k(sign(m_Catalogue.getString("publicKey"), receipt))
                    .f(receipt).a();
        } catch (JSONException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sign(String key, String text) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
