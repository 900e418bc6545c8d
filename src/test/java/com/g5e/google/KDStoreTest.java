/*
 * Drives the Play store provider under Robolectric as the engine creates it, with handle 7, and
 * checks what the engine is told. setUp points the billing client at a product catalogue, resets
 * its static paid flag and signer, and builds the host activity. Tests then call store methods and
 * run idle() so that queued billing answers are delivered on the main looper. Results are read
 * back through EngineLog: states() keeps only onRequestStateChanged lines for handle 7, and setUp
 * and open() call take() to discard earlier lines. Purchases are signed with KEYS' private key,
 * whose public half is CONFIG's RSA_KEY, so a signer using OTHER_KEYS makes verification fail.
 */
package com.g5e.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.amazon.A3L.messaging.TestSupport;
import com.android.billingclient.api.BillingClient;
import com.g5e.EngineLog;
import com.g5e.GooglePlayDevice;
import com.g5e.KDNativeActivity;
import com.g5e.KDNativeError;
import com.g5e.KDNativeStore;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import java.lang.reflect.InvocationTargetException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The Play store as the engine starts it: KDNativeStore.create with the class name and config. */
@RunWith(RobolectricTestRunner.class)
public class KDStoreTest {
    /**
     * Two independent 1024-bit RSA pairs, made once when the class loads; only KEYS' public key is
     * in CONFIG, so anything signed with OTHER_KEYS cannot verify against it.
     */
    private static final KeyPair KEYS = keys(), OTHER_KEYS = keys();
    /**
     * RSA_KEY carries the public key as Base64 of its X.509 encoding. SUBS_GROUPS is a list of id
     * lists, and a restore is expected to report only one purchase from a group: the year
     * subscription, once both month and year were bought.
     */
    private static final String CONFIG = "{\"RSA_KEY\":\"" + Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded())
            + "\",\"SUBS_GROUPS\":[[\"vip.subscr.month\",\"vip.subscr.year\"]]}";

    /**
     * A new log per test, since JUnit builds the test object afresh for each method.
     */
    private final EngineLog m_Log = new EngineLog();
    private KDNativeActivity m_Activity;

    @Before
    public void setUp() {
        // The billing client reads its products from this catalogue; one test clears the property
        // to get a start where purchases are not allowed.
        System.setProperty("billing.catalogue", "stubs/java/com/android/billingclient/api/catalogue.json");
        // These are static, so each test resets them instead of inheriting what a previous test
        // set. While paid is false, a purchase flow ends as cancelled.
        BillingClient.paid = false;
        BillingClient.signer = json -> sign(KEYS.getPrivate(), json);
        // setup() takes the activity through create, start and resume; every store in these tests
        // is created with it.
        m_Activity = Robolectric.buildActivity(KDNativeActivity.class).setup().get();
        // Drops the lines the activity's start produced, so each test's first read holds only its
        // own.
        m_Log.take();
    }

    @Test
    public void creationValidatesConnectsAndRestores() throws Exception {
        // The result is cast so the test can read its parsed subscription groups and its work
        // queue directly.
        KDStore store = (KDStore) KDNativeStore.create(7, "com.g5e.google.KDStore", CONFIG, m_Activity);
        assertEquals(List.of("vip.subscr.month", "vip.subscr.year"), store.m_SubscriptionGroups.get(0));
        // Billing is validated inside create itself, before any looper task runs, so this line is
        // already logged.
        assertTrue(m_Log.take().contains("KDStoreBase.ValidateBilling intent=com.android.vending.billing.InAppBillingService.BIND valid=1"));
        // Running the looper completes the connection and the first restore, which reports state 2
        // with nothing restored.
        idle();
        assertEquals(List.of("state=2 product=null order=null error=null"), states());

        // The second group is a bare string instead of an array, so parsing the config throws
        // JSONException. create builds the provider reflectively, so the exception arrives wrapped
        // in InvocationTargetException.
        try {
            open("{\"SUBS_GROUPS\":[[\"a.subscr\"],\"b.subscr\"]}");
            fail();
        } catch (InvocationTargetException e) {
            assertTrue(e.getCause() instanceof JSONException);
        }
    }

    @Test
    public void getProductPollsTheQuery() throws Exception {
        KDStore store = open(CONFIG);
        assertError(5, () -> store.GetProduct("gold100"));
        assertError(5, () -> store.GetProduct("gold100"));
        assertError(5, () -> store.GetProduct("vip.subscr.year"));
        assertError(5, () -> store.GetProduct("dragon"));
        // Delivers the query results, after which known ids return products.
        idle();
        KDNativeStore.Product gold = store.GetProduct("gold100");
        // The five catalogue fields, joined with | so that one comparison checks them all.
        assertEquals("100 Gold|$0.99|USD|A pouch of gold coins|https://example.com/icons/gold100.png", gold.GetLocalizedTitle()
                + "|" + gold.GetLocalizedPrice() + "|" + gold.GetCurrencyCode() + "|" + gold.GetLocalizedDescription() + "|" + gold.GetIconURL());
        // Found only when queried as a subscription.
        assertEquals("VIP year", store.GetProduct("vip.subscr.year").GetLocalizedTitle());
        // An id the answered query lacked gives 24, and 24 again on the repeat instead of going
        // back to 5.
        assertError(24, () -> store.GetProduct("dragon"));
        assertError(24, () -> store.GetProduct("dragon"));
    }

    @Test
    public void failedQueryGivesItsErrorOnceAndBillingUnavailableFailsTheRestore() throws Exception {
        // Without a catalogue the client starts with billing unavailable.
        System.clearProperty("billing.catalogue");
        KDNativeStore.Provider store = KDNativeStore.create(7, "com.g5e.google.KDStore", CONFIG, m_Activity);
        idle();
        // The first restore fails with state 1 and the text getResponseDesc gives for response 3,
        // which maps to error 27.
        assertEquals(List.of("state=1 product=null order=null error=Purchases are not allowed on this device."), states());
        // The first lookup throws 5. Once its query has failed, the next call throws 27, and the
        // one after that starts over at 5, so the failure is reported once.
        assertError(5, () -> store.GetProduct("gold100"));
        idle();
        assertError(27, () -> store.GetProduct("gold100"));
        assertError(5, () -> store.GetProduct("gold100"));
    }

    @Test
    public void beginPurchaseReportsTheVerifiedPurchase() throws Exception {
        KDStore store = open(CONFIG);
        // With paid set, the flow completes instead of ending as cancelled.
        BillingClient.paid = true;
        KDNativeStore.Request request = store.BeginPurchase(product(store, "gold100"));
        // The request stays at -1 until the flow's answer arrives on the looper.
        assertEquals(-1, request.GetState());
        idle();
        List<String> states = states();
        assertEquals(1, states.size());
        // Exactly one report: state 0 for gold100, with an order id matching the pattern and no
        // error.
        assertTrue(states.get(0), states.get(0).matches("state=0 product=gold100 order=GPA\\..+ error=null"));
        assertEquals(1, request.GetQuantity());
        // The receipt is the purchase JSON, with the product id under sku.
        assertTrue(request.GetReceipt().contains("\"sku\":\"gold100\""));

        // A second purchase of an owned non-consumable fails with its message.
        KDNativeStore.Request again = store.BeginPurchase(product(store, "gold100"));
        idle();
        // gold100 was never finished, so it is still owned. The second flow fails with response
        // 7's text, in state 1 and with no order.
        assertEquals(List.of("state=1 product=gold100 order=null error=Failure to purchase since item is already owned"), states());
        // The request object itself also ends in state 1.
        assertEquals(1, again.GetState());
    }

    @Test
    public void purchaseFailsOnBadSignatureAndCancels() throws Exception {
        KDStore store = open(CONFIG);
        KDNativeStore.Product sword = product(store, "sword");
        // paid is still false from setUp, so this flow ends as cancelled: state 3 with response
        // 1's text.
        store.BeginPurchase(sword);
        idle();
        assertEquals(List.of("state=3 product=sword order=null error=The purchase was canceled."), states());

        BillingClient.paid = true;
        // Now the purchase completes, but it is signed with a key whose public half is not
        // RSA_KEY.
        BillingClient.signer = json -> sign(OTHER_KEYS.getPrivate(), json);
        KDNativeStore.Request request = store.BeginPurchase(sword);
        idle();
        // Verification rejects it: state 1, with no order id.
        assertEquals(List.of("state=1 product=sword order=null error=Signature verification failed."), states());
        // A request whose purchase failed verification has no native object attached.
        assertNull(request.GetNativeObject());
    }

    @Test
    public void restoreReportsSubscriptionsThenItemsAndAGroupHoldsOne() throws Exception {
        KDStore store = open(CONFIG);
        BillingClient.paid = true;
        // month is bought and settled before year starts; sword belongs to no subscription group.
        store.BeginPurchase(product(store, "sword"));
        store.BeginPurchase(product(store, "vip.subscr.month"));
        idle();
        store.BeginPurchase(product(store, "vip.subscr.year"));
        idle();
        // The restore lists the year subscription before the sword, and drops month because it
        // shares year's group.
        assertRestores(store, "vip.subscr.year", "sword");
    }

    @Test
    public void finishAcknowledgesOrConsumes() throws Exception {
        KDStore store = open(CONFIG);
        BillingClient.paid = true;
        KDNativeStore.Request sword = store.BeginPurchase(product(store, "sword"));
        KDNativeStore.Request gold = store.BeginPurchase(product(store, "gold100"));
        idle();
        // false acknowledges sword and true consumes gold. The restore request is finished as
        // well, and that call is expected to go through without an error.
        store.FinishPurchase(sword, false);
        store.FinishPurchase(gold, true);
        store.FinishPurchase(store.RestorePurchases(), false);
        // Runs the acknowledge and the consume.
        idle();
        // Only sword is still owned, because gold was consumed.
        assertRestores(store, "sword");
        // The same request's receipt now reports acknowledged as true.
        assertTrue(sword.GetReceipt().contains("\"acknowledged\":true"));
        // The consumed gold can be bought again.
        store.BeginPurchase(product(store, "gold100"));
        idle();
        // Buying gold100 again succeeds, unlike the owned case in
        // beginPurchaseReportsTheVerifiedPurchase.
        assertTrue(states().get(0).startsWith("state=0 product=gold100 "));
    }

    @Test
    public void reviewLinkTitleCloseAndErrorMapping() throws Exception {
        KDStore store = open(CONFIG);
        store.RequestReview();
        idle();
        // No Play Store here: the review request fails and nothing is launched.
        assertNull(shadowOf(m_Activity).getNextStartedActivity());
        // The Play Store's review service answers with the flow, which opens the app's store page.
        GooglePlayDevice.installPlayStore(m_Activity);
        store.RequestReview();
        Intent[] flow = new Intent[1];
        // Runs the looper until an activity start appears; the one-element array lets the lambda
        // hand that intent out.
        TestSupport.idleUntil(() -> (flow[0] = shadowOf(m_Activity).getNextStartedActivity()) != null);
        assertEquals(PlayCoreDialogWrapperActivity.class.getName(), flow[0].getComponent().getClassName());
        // Running the wrapper activity with the flow's intent is what starts the store page.
        Robolectric.buildActivity(PlayCoreDialogWrapperActivity.class, flow[0]).setup();
        Intent page = shadowOf(m_Activity).getNextStartedActivity();
        // The page is a VIEW of the market details URI for package com.g5e.
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.g5e", page.getAction() + " " + page.getData());
        assertEquals("http://play.google.com/store/apps/details?id=com.g5e", store.GetAppLink());
        assertEquals("Play Store", store.GetTitle());

        // Each response code maps to an engine error code and a text. For example, 2 becomes 36
        // with the offline text and 0 becomes 0 with no text. 12 has no mapping, so it passes
        // through as 12 with "Unknown error 12".
        int[] codes = {0, 1, 2, 3, 4, 5, 6, 7, 8, 12};
        List<String> mapped = new ArrayList<>();
        for (int code : codes) mapped.add(store.getResponseErr(code) + " " + store.getResponseDesc(code));
        assertEquals(List.of("0 null", "1 The purchase was canceled.", "36 The store is offline. Please try again later.",
                "27 Purchases are not allowed on this device.", "24 The store is not available.",
                "17 Invalid arguments provided to the API", "28 Fatal error during the API action",
                "6 Failure to purchase since item is already owned", "33 Failure to consume since item is not owned",
                "12 Unknown error 12"), mapped);

        // Close is expected to shut down the store's work queue.
        store.Close();
        assertTrue(store.m_WorkQueue.isShutdown());
    }

    /** A store started as the engine starts it, once its setup and first restore have run. */
    private KDStore open(String config) throws Exception {
        KDStore store = (KDStore) KDNativeStore.create(7, "com.g5e.google.KDStore", config, m_Activity);
        // Idling runs the connection and the first restore; take() then discards their lines, so
        // the test's first states() call starts clean.
        idle();
        m_Log.take();
        return store;
    }

    /** The product once the store's query for it has run. */
    private KDNativeStore.Product product(KDStore store, String id) {
        // A first lookup may throw 5; after idle() the retry must succeed, and any other error
        // propagates to the test.
        try {
            return store.GetProduct(id);
        } catch (KDNativeError e) {
            assertEquals(5, e.code);
            idle();
            return store.GetProduct(id);
        }
    }

    /** A restore reports these products at 2, in order, then itself at 2. */
    private void assertRestores(KDStore store, String... products) {
        // Empties pending states so that the count below covers only this restore.
        states();
        store.RestorePurchases();
        idle();
        List<String> restored = states();
        // One line per product plus one closing line for the restore itself; on failure, the
        // message shows the whole list.
        assertEquals(restored.toString(), products.length + 1, restored.size());
        for (int i = 0; i < products.length; ++i) assertTrue(restored.get(i).startsWith("state=2 product=" + products[i] + " "));
        assertEquals("state=2 product=null order=null error=null", restored.get(products.length));
    }

    /** The request states the engine got, without the store handle. */
    private List<String> states() {
        List<String> states = new ArrayList<>();
        for (String line : m_Log.take()) {
            // Lines for other handles are skipped. replaceFirst strips everything up to and
            // including "store=7 ", which leaves the state, product, order and error fields.
            if (line.contains("onRequestStateChanged store=7 ")) states.add(line.replaceFirst(".* store=7 ", ""));
        }
        return states;
    }

    private static void idle() {
        // Runs the main looper's queued tasks, which is where the store's answers are delivered in
        // these tests.
        ShadowLooper.idleMainLooper();
    }

    private static void assertError(int code, Runnable call) {
        // fail throws AssertionError, not KDNativeError, so a call that returns normally fails the
        // test instead of being caught here.
        try {
            call.run();
            fail("no error " + code);
        } catch (KDNativeError e) {
            assertEquals(code, e.code);
        }
    }

    private static String sign(PrivateKey key, String data) {
        try {
            // SHA1withRSA over the platform-default bytes of the JSON, Base64-encoded. Checked
            // exceptions become IllegalStateException so the signer lambda can call this.
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(key);
            signature.update(data.getBytes());
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static KeyPair keys() {
        try {
            // Checked exceptions from key generation are rethrown unchecked so that the static
            // field initialiser can call this.
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
