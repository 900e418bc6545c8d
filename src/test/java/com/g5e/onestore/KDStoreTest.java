/*
 * Runs the ONE store provider as the engine creates it, with handle 7, against the catalogue file
 * named by the onestore.catalogue property. Purchases go through a screen the provider starts for
 * result; buy() takes that intent from the activity shadow and answers it with a result code, so
 * the screen's outcome drives each report. Consumes requested by FinishPurchase are stored under
 * their receipts in the unfinished SharedPreferences file until the service answers, and tests
 * read that file to see what is still pending. Looper control decides what gets answered:
 * idleMainLooper runs every due task, runOneTask runs a single one, and idleFor moves the clock on
 * for delayed retries.
 */
package com.g5e.onestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import c1.h;

import com.g5e.EngineLog;
import com.g5e.KDNativeActivity;
import com.g5e.KDNativeError;
import com.g5e.KDNativeStore;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class KDStoreTest {
    /**
     * The app link is built from PID. A config with a different RSA_KEY makes the signature check
     * fail.
     */
    private static final String CONFIG = "{\"RSA_KEY\":\"k\",\"PID\":\"0000123\"}";
    /**
     * The closing report of a restore that succeeded.
     */
    private static final String RESTORED = "state=2 product=null order=null error=null";

    private final EngineLog log = new EngineLog();
    private KDNativeActivity activity;
    /**
     * The same preferences file the provider writes, opened here so its pending consumes can be
     * counted.
     */
    private SharedPreferences unfinished;

    @Before
    public void setUp() {
        System.setProperty("onestore.catalogue", "stubs/java/c1/catalogue.json");
        // Static, so each test resets it; tests that expect a completed purchase set it to true.
        h.paid = false;
        activity = Robolectric.buildActivity(KDNativeActivity.class).setup().get();
        // Mode 0 is MODE_PRIVATE. The keys in this file are receipts of consumes that have not
        // been answered yet.
        unfinished = activity.getSharedPreferences("com.g5e.onestore.KDStore.unfinished", 0);
    }

    /** A store as the engine starts it, connected. */
    private KDNativeStore.Provider create(String config) throws Exception {
        KDNativeStore.Provider store = KDNativeStore.create(7, "com.g5e.onestore.KDStore", config, activity);
        // Lets the connection finish before the store is used.
        ShadowLooper.idleMainLooper();
        return store;
    }

    /** The request state changes the engine heard since the last call. */
    private List<String> reports() {
        // Keeps request-state lines from any handle and trims each one to start at "state=", which
        // drops the handle.
        return log.take().stream().filter(line -> line.contains("onRequestStateChanged"))
                .map(line -> line.substring(line.indexOf("state="))).collect(Collectors.toList());
    }

    private static int error(Runnable call) {
        try {
            call.run();
        } catch (KDNativeError e) {
            return e.code;
        }
        // fail throws, so the return after it only satisfies the compiler.
        fail("no error");
        return 0;
    }

    private static KDNativeStore.Product product(KDNativeStore.Provider store, String productId) {
        try {
            return store.GetProduct(productId);
        } catch (KDNativeError e) {
            // Error 5 is the only one tolerated here; after idling, the retry has to succeed.
            assertEquals(5, e.code);
        }
        ShadowLooper.idleMainLooper();
        return store.GetProduct(productId);
    }

    /** Buys through the purchase screen, which closes with that result. */
    private KDNativeStore.Request buy(KDNativeStore.Provider store, String productId, int resultCode) {
        KDNativeStore.Request request = store.BeginPurchase(product(store, productId));
        // The request stays at -1 while the screen is open.
        assertEquals(-1, request.GetState());
        // The screen is the activity the provider started for result; answering it with an empty
        // data intent closes the purchase.
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(screen, resultCode, new Intent());
        return request;
    }

    @Test
    public void connectReplaysUnfinishedConsumesThenRunsParkedRestore() throws Exception {
        h.paid = true;
        KDNativeStore.Provider first = create(CONFIG);
        // A consume is requested, so its receipt is written to the unfinished file at once.
        first.FinishPurchase(buy(first, "gems_100", Activity.RESULT_OK), true);
        first.Close(); // before the consume is answered
        // With the store closed, the consume's answer leaves the entry in place.
        ShadowLooper.idleMainLooper();
        assertEquals(1, unfinished.getAll().size());

        // No idle yet: the restore and the lookup both arrive before the new store is connected.
        KDNativeStore.Provider store = KDNativeStore.create(7, "com.g5e.onestore.KDStore", CONFIG, activity);
        KDNativeStore.Request restore = store.RestorePurchases();
        // The lookup throws 5 while the store is still unconnected.
        assertEquals(5, error(() -> store.GetProduct("gems_100")));
        // Drops everything reported so far, so only what the connection triggers is checked.
        reports();
        // Connecting first replays the stored consume, then runs the restore that was waiting.
        ShadowLooper.idleMainLooper();
        // The replayed consume ran first: nothing owned is left to restore.
        assertTrue(unfinished.getAll().isEmpty());
        assertEquals(List.of(RESTORED), reports());
        // The waiting request itself ends in state 2.
        assertEquals(2, restore.GetState());
    }

    @Test
    public void unavailableBillingFailsParkedRestore() throws Exception {
        File catalogue = File.createTempFile("catalogue", ".json");
        catalogue.deleteOnExit();
        // A catalogue whose billing flag is false and which lists no products.
        Files.write(catalogue.toPath(), "{\"publicKey\":\"k\",\"billing\":false,\"products\":[]}".getBytes());
        System.setProperty("onestore.catalogue", catalogue.getPath());

        KDNativeStore.Provider store = KDNativeStore.create(7, "com.g5e.onestore.KDStore", CONFIG, activity);
        store.RestorePurchases();
        ShadowLooper.idleMainLooper();
        // The waiting restore fails with state 1 once the connection finds billing off.
        assertEquals(List.of("state=1 product=null order=null error=The store is not available."), reports());
        // After that, lookups throw 27 rather than 5.
        assertEquals(27, error(() -> store.GetProduct("gems_100")));

        // Without the store's service: an install or update is asked for, and billing is unavailable.
        System.clearProperty("onestore.catalogue");
        KDNativeStore.Provider outdated = KDNativeStore.create(7, "com.g5e.onestore.KDStore", CONFIG, activity);
        outdated.RestorePurchases();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("state=1 product=null order=null error=Need update or install ONEstore service"), reports());
        assertEquals(27, error(() -> outdated.GetProduct("gems_100")));
    }

    @Test
    public void getProductQueriesOneAtATime() throws Exception {
        KDNativeStore.Provider store = create(CONFIG);
        // Each of the three lookups throws 5 before any answer has come.
        assertEquals(5, error(() -> store.GetProduct("gems_100")));
        assertEquals(5, error(() -> store.GetProduct("absent")));
        assertEquals(5, error(() -> store.GetProduct("gems_100")));
        shadowOf(Looper.getMainLooper()).runOneTask(); // answers gems_100, then asks for absent
        KDNativeStore.Product gems = store.GetProduct("gems_100");
        assertEquals("100 Gems", gems.GetLocalizedTitle());
        // The localized price text is returned as given, grouping comma included.
        assertEquals("1,200", gems.GetLocalizedPrice());
        // absent has been asked for but not answered yet, so it still throws 5.
        assertEquals(5, error(() -> store.GetProduct("absent")));
        ShadowLooper.idleMainLooper();
        // Its answer lacked the id, so the lookup now throws 24.
        assertEquals(24, error(() -> store.GetProduct("absent")));
    }

    @Test
    public void beginPurchaseReportsTheScreensResult() throws Exception {
        KDNativeStore.Provider store = create(CONFIG);
        // RESULT_OK without payment reports a cancel, just like the real cancel that follows.
        buy(store, "gems_100", Activity.RESULT_OK); // unpaid
        buy(store, "gems_100", Activity.RESULT_CANCELED);
        h.paid = true;
        KDNativeStore.Request bought = buy(store, "gems_100", Activity.RESULT_OK);
        // Closed before another store is created with the same handle 7.
        store.Close();
        buy(create("{\"RSA_KEY\":\"other\"}"), "gems_100", Activity.RESULT_OK); // the signature fails

        List<String> reports = reports();
        assertEquals("state=3 product=gems_100 order=null error=The purchase was canceled.", reports.get(0));
        assertEquals(reports.get(0), reports.get(1));
        // The paid purchase: state 0, with an order id of "ONE-" followed by eight word
        // characters.
        assertTrue(reports.get(2), reports.get(2).matches("state=0 product=gems_100 order=ONE-\\w{8} error=null"));
        // The bad signature gives state 1 with the plain text "Fatal error".
        assertEquals("state=1 product=gems_100 order=null error=Fatal error", reports.get(3));
        assertEquals(4, reports.size());
        // The receipt is the purchase JSON, with the id under productId.
        assertTrue(bought.GetReceipt().contains("\"productId\":\"gems_100\""));
    }

    @Test
    public void finishPurchaseKeepsReceiptUntilConsumed() throws Exception {
        h.paid = true;
        KDNativeStore.Provider store = create(CONFIG);
        KDNativeStore.Request first = buy(store, "gems_100", Activity.RESULT_OK);
        KDNativeStore.Request second = buy(store, "gems_500", Activity.RESULT_OK);
        // Both consumes are recorded before any looper task runs.
        store.FinishPurchase(first, true);
        store.FinishPurchase(second, true);
        assertEquals(2, unfinished.getAll().size());
        shadowOf(Looper.getMainLooper()).runOneTask(); // the first consume; the second starts after it
        // Only the second receipt is left, so the first consume was answered on its own.
        assertEquals(List.of(second.GetReceipt()), List.copyOf(unfinished.getAll().keySet()));
        // Runs the second consume, which empties the file.
        ShadowLooper.idleMainLooper();
        assertTrue(unfinished.getAll().isEmpty());

        store.FinishPurchase(first, true); // no longer owned
        ShadowLooper.idleMainLooper();
        // The consume of an item no longer owned fails, yet leaves no entry behind.
        assertTrue(unfinished.getAll().isEmpty());
    }

    @Test
    public void busyServiceConsumeIsRetried() throws Exception {
        h.paid = true;
        KDNativeStore.Provider store = create(CONFIG);
        KDNativeStore.Request bought = buy(store, "gems_100", Activity.RESULT_OK);
        assertEquals(5, error(() -> store.GetProduct("gems_500"))); // keeps the service busy
        // The consume is requested while that query is still outstanding.
        store.FinishPurchase(bought, true);
        ShadowLooper.idleMainLooper();
        // After idling, the receipt is still pending, because the busy service did not take the
        // consume.
        assertEquals(1, unfinished.getAll().size());
        // Moving the clock on by one second runs the retry, which now succeeds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(unfinished.getAll().isEmpty());
    }

    @Test
    public void restoreReportsInAppThenAutoItems() throws Exception {
        h.paid = true;
        KDNativeStore.Provider store = create(CONFIG);
        KDNativeStore.Request vip = buy(store, "vip_month", Activity.RESULT_OK);
        buy(store, "gems_100", Activity.RESULT_OK);
        store.FinishPurchase(vip, false); // kept, not consumed
        ShadowLooper.idleMainLooper();
        // Drops the earlier purchase reports.
        reports();
        store.RestorePurchases();
        ShadowLooper.idleMainLooper();
        List<String> reports = reports();
        // gems_100 is reported before vip_month, although it was bought later: in-app items come
        // before auto items.
        assertTrue(reports.get(0), reports.get(0).startsWith("state=2 product=gems_100 order=ONE-"));
        assertTrue(reports.get(1), reports.get(1).startsWith("state=2 product=vip_month order=ONE-"));
        // Then comes the restore's own closing report.
        assertEquals(List.of(RESTORED), reports.subList(2, reports.size()));

        assertEquals(5, error(() -> store.GetProduct("gems_500"))); // keeps the service busy
        store.RestorePurchases();
        ShadowLooper.idleMainLooper();
        // With the service busy, the restore fails with the offline text.
        assertEquals(List.of("state=1 product=null order=null error=The store is offline. Please try again later."),
                reports());
    }

    @Test
    public void appLinkTitleReviewAndClose() throws Exception {
        KDNativeStore.Provider store = create(CONFIG);
        // The link is the short URL ending in the config's PID.
        assertEquals("http://onesto.re/0000123", store.GetAppLink());
        assertEquals("ONE Store", store.GetTitle());
        // Reviews are not offered here: RequestReview throws 31.
        assertEquals(31, error(store::RequestReview));
        store.BeginPurchase(product(store, "gems_100"));
        // Closed while the purchase screen is still open.
        store.Close();
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(screen, Activity.RESULT_CANCELED, null);
        // A result that arrives after Close produces no report.
        assertEquals(List.of(), reports());
    }

    @Test
    public void requestCodesWrapWithinTheirRange() throws Exception {
        KDNativeStore.Provider store = create(CONFIG);
        KDNativeStore.Product gems = product(store, "gems_100");
        int previous = 0;
        boolean wrapped = false;
        // 1112 purchases, one more than the 1111 codes from 2222 to 3332, so the sequence must
        // wrap at least once whatever code comes first.
        for (int n = 0; n <= 3332 - 2222 + 1; n++) {
            store.BeginPurchase(gems);
            int code = shadowOf(activity).getNextStartedActivityForResult().requestCode;
            assertTrue(code >= 2222 && code <= 3332);
            // After 3332 the next code is 2222; otherwise each code is one more than the last. A
            // previous of 0 marks the first round, which has nothing to compare with.
            if (previous == 3332) {
                assertEquals(2222, code);
                wrapped = true;
            } else if (previous != 0) {
                assertEquals(previous + 1, code);
            }
            previous = code;
        }
        assertTrue(wrapped);

        Intent other = new Intent("other");
        // 3333 lies just outside the range, so its result produces no report.
        activity.startActivityForResult(other, 3333);
        shadowOf(activity).receiveResult(other, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(), reports());
    }
}
