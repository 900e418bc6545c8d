/*
 * Holds the parts of the store provider that do not depend on the billing client: the startup
 * check and config read, purchase signature checking, mapping billing response codes to native
 * error codes and messages, the store link and the in-app review request. The constructor reads
 * RSA_KEY into m_PublicKey and SUBS_GROUPS into m_SubscriptionGroups, which the subclass uses when
 * it verifies purchases and switches subscriptions.
 */
package com.g5e.google;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.g5e.KDNativeError;
import com.g5e.KDNativeStore;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class KDStoreBase implements com.g5e.KDNativeStore.Provider {
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * Billing response codes, used by getResponseErr and getResponseDesc and compared against the
     * client's responses.
     */
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    private static native boolean ValidateBilling(String intentName);

    /**
     * Decodes a Base64 X.509 SubjectPublicKeyInfo into an RSA key. Bad Base64 throws
     * IllegalArgumentException, and a malformed key throws InvalidKeySpecException.
     */
    private static PublicKey generatePublicKey(String encodedPublicKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
        return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
    }

    /**
     * Returns the first group that contains the SKU, or null. If a SKU is listed in two groups,
     * the earlier group wins.
     */
    protected static ArrayList<String> findStringGroup(List<ArrayList<String>> list, String skuId)
    {
        for (ArrayList<String> l : list)
        {
            if (l.contains(skuId)) return l;
        }

        return null;
    }

    /**
     * Picks the SKU type by name alone: "gold.subscr.month" is queried as SUBS and "gems100" as
     * INAPP.
     */
    protected static String guessSkuType(String skuId) {
        return (skuId.contains(".subscr")) ?   BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
    }

    private static void verify(PublicKey publicKey, String signedData, String signature)
            throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        // The data is hashed as the string's bytes in the platform default charset. A signature
        // that does not verify throws instead of returning false, so callers only need to catch.
        Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
        sig.initVerify(publicKey);
        sig.update(signedData.getBytes());
        if (!sig.verify(Base64.decode(signature, Base64.DEFAULT))) {
            throw new SignatureException("Signature verification failed.");
        }
    }

    protected static void verifyPurchase(String base64PublicKey, String signedData, String signature)
            throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException, SignatureException {
        // Null or empty input fails the same way as a bad signature, before any key is parsed.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            throw new SignatureException("Purchase verification failed: missing data.");
        }
        // The key is parsed again on every call.
        PublicKey key = generatePublicKey(base64PublicKey);
        verify(key, signedData, signature);
    }

    public KDStoreBase(KDNativeStore.Context ctx) throws JSONException {
        m_Context = ctx;
        // The intent is bound to the store's package. Its action is the only value passed to the
        // native ValidateBilling check, and a false result throws 27 before the config is read.
        m_ServiceIntent.setPackage("com.android.vending");
        if (!ValidateBilling(m_ServiceIntent.getAction())) {
            throw new KDNativeError(27);
        }

        JSONObject config = m_Context.getConfig();
        if (config != null)
        {
            // Keeps the current key when RSA_KEY is absent.
            m_PublicKey = config.optString("RSA_KEY", m_PublicKey);
            // SUBS_GROUPS is an array of string arrays; for example,
            // [["a.subscr.m","a.subscr.y"],["b.subscr"]] gives two groups. An element that is not
            // an array throws JSONException out of the constructor.
            JSONArray array = config.optJSONArray("SUBS_GROUPS");
            if (array != null)
            {
                for (int i = 0; i != array.length(); ++i)
                {
                    JSONArray jarray = array.getJSONArray(i);
                    ArrayList<String> group = new ArrayList<>();
                    for (int p = 0; p != jarray.length(); ++p)
                    {
                        group.add(jarray.getString(p));
                    }

                    m_SubscriptionGroups.add(group);
                }
            }
        }
    }

    @Override
    public void Close() {
        // Only the work queue is shut down here. The subclass ends its own billing connection
        // before calling this.
        m_WorkQueue.shutdown();
    }

    @Override
    public String GetAppLink() {
        // Appends the activity's package name to the store's app details address.
        return "http://play.google.com/store/apps/details?id=" + m_Context.getNative().getActivity().getPackageName();
    }

    @Override
    public String GetTitle() {
        return "Play Store";
    }

    @Override
    public void RequestReview() {
        // The review flow is launched only when the review info request succeeds; a failure is
        // dropped without notice.
        ReviewManager manager = ReviewManagerFactory.create(m_Context.getNative().getActivity());
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task-> {
                if (task.isSuccessful()) {
                    manager.launchReviewFlow(m_Context.getNative().getActivity(), task.getResult());
                }
            });
    }

    /**
     * Maps billing codes to native error codes; for example, ITEM_UNAVAILABLE (4) becomes 24. OK
     * gives 0, and an unknown code such as 12 is returned unchanged.
     */
    protected int getResponseErr(int responseCode)
    {
        switch (responseCode) {
            case KDStoreBase.BILLING_RESPONSE_RESULT_OK:
                return 0;
            case KDStoreBase.BILLING_RESPONSE_RESULT_USER_CANCELED:
                return 1;
            case KDStoreBase.BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE:
                return 36;
            case KDStoreBase.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
                return 27;
            case KDStoreBase.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
                return 24;
            case KDStoreBase.BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
                return 17;
            case KDStoreBase.BILLING_RESPONSE_RESULT_ERROR:
                return 28;
            case KDStoreBase.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
                return 6;
            case KDStoreBase.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
                return 33;
        }

        return responseCode;
    }

    /**
     * OK gives null. The four user-facing cases use localized strings from the context, the rest
     * use fixed English text, and an unknown code such as 12 gives "Unknown error 12".
     */
    protected String getResponseDesc(int responseCode) {
        switch (responseCode) {
            case KDStoreBase.BILLING_RESPONSE_RESULT_OK:
                return null;
            case KDStoreBase.BILLING_RESPONSE_RESULT_USER_CANCELED:
                return m_Context.getString("purchase_canceled");
            case KDStoreBase.BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE:
                return m_Context.getString("service_offline");
            case KDStoreBase.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
                return m_Context.getString("purchase_denied");
            case KDStoreBase.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
                return m_Context.getString("service_unavailable");
            case KDStoreBase.BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
                return "Invalid arguments provided to the API";
            case KDStoreBase.BILLING_RESPONSE_RESULT_ERROR:
                return "Fatal error during the API action";
            case KDStoreBase.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
                return "Failure to purchase since item is already owned";
            case KDStoreBase.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
                return "Failure to consume since item is not owned";
        }

        return "Unknown error " + responseCode;
    }

    final KDNativeStore.Context m_Context;
    /**
     * With no core thread, at most one worker and an unbounded queue, queued tasks run one at a
     * time, and the thread exits after one second idle.
     */
    final ExecutorService m_WorkQueue =
            new ThreadPoolExecutor(0, 1, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    final Intent m_ServiceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
    /**
     * Filled once by the constructor and searched through findStringGroup.
     */
    final List<ArrayList<String>> m_SubscriptionGroups = new ArrayList<>();

    /**
     * Replaced by the config's RSA_KEY when present; verifyPurchase checks every purchase against
     * this key.
     */
    protected String m_PublicKey = "YOUR_BASE64_RSA_PUBLIC_KEY";
}
