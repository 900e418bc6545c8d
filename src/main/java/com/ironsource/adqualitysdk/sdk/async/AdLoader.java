/*
 * Loads ad content for one placement and returns whatever the cache holds for each request's key.
 * A request either starts a FetchTask through SdkUtils.executeTask straight away or is queued
 * while ConfigManager reports paused. The job posted in the constructor drains that queue.
 * FetchTask reaches back into the loader through the static accessors to get its TaskRunner, to
 * store fetched bodies in configStore and to re-dispatch requests. The pending list is shared
 * between loadRequest and the draining job, and every access to it happens while holding the
 * loader's own monitor.
 */
package com.ironsource.adqualitysdk.sdk.async;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class AdLoader {
    private static char[] table;
    private static int tableOffset;
    private static boolean fromChars;
    private static boolean fromBytes;
    static int flowState = 1;
    static String responseKey;
    static int flowCounter;

    /**
     * Holds requests deferred while ConfigManager is paused. Entries are added in loadRequest and
     * taken by the constructor's job, both while holding this loader's lock. Each entry is run as
     * a Runnable.
     */
    private List pendingTasks = new ArrayList<>();

    /**
     * Cache keyed by request key: FetchTask writes fetched bodies into it through configStoreOf,
     * and loadRequest reads from it.
     */
    ConfigStore configStore;

    /**
     * FetchTask checks whether this runner's manager is ready and enqueues RetryCallbacks on it
     * when it is not.
     */
    TaskRunner listener;

    /**
     * Prefix of every URL built in dispatchRequest.
     */
    private String placement;

    static {
        // Must run before any decodeString call, because it sets the table, offset and mode flags
        // that decodeString reads.
        initCipher();
        float length = PointF.length(0.0F, 0.0F);
        // PointF.length(0, 0) is 0, so the comparison yields 0 and the shift passed is 127.
        responseKey = decodeString(127 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), null, null,
                "")
                .intern();
        flowCounter = (flowState + 65) % 128;
    }

    public AdLoader(Context context, TaskRunner taskRunner, String placement) {
        // View.MeasureSpec.getMode(0) is 0, so the second value is decoded with shift 127 as well.
        this.configStore = new ConfigStore(context,
                decodeString(127 - TextUtils.getOffsetAfter("", 0), null, null,
                "")
                .intern(),
                decodeString(View.MeasureSpec.getMode(0) + 127, null, null,
                "")
                .intern());
        this.listener = taskRunner;
        this.placement = placement;
        AdLoader loader = this;
        // Runs every request that was queued before the configuration became available.
        ConfigManager.getInstance().post(new Job() {
            @Override
            public final void execute() {
                List list;
                // The copy and the clear happen under the same lock that loadRequest uses to
                // enqueue, so each queued entry is taken once. The entries then run after the
                // block, so the lock is not held while they dispatch.
                synchronized (loader) {
                    list = new ArrayList<>(pendingTasksOf(loader));
                    pendingTasksOf(loader).clear();
                }
                for (Runnable runnable : (List<Runnable>) list) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * Returns the live list, not a copy, so callers must hold the loader's lock while using it.
     */
    static List pendingTasksOf(AdLoader loader) {
        int state = AdLoader.flowState;
        flowCounter = (state + 3) % 128;
        List pending = loader.pendingTasks;
        flowCounter = (state + 117) % 128;
        return pending;
    }

    private synchronized String getPlacement() {
        int sum = flowCounter + 33;
        flowState = sum % 128;
        if (sum % 2 != 0) {
            return placement;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Static entry point through which queued entries and RetryCallback reach dispatchRequest.
     */
    static void dispatch(AdLoader loader, AdRequest adRequest, AdListener adListener) {
        flowState = (flowCounter + 15) % 128;
        loader.dispatchRequest(adRequest, adListener);
        int sum = flowCounter + 51;
        flowState = sum % 128;
        if (sum % 2 == 0) {
            int crash = 39 / 0;
        }
    }

    /**
     * Lets FetchTask cache a fetched body under the request key in this loader's store.
     */
    static ConfigStore configStoreOf(AdLoader loader) {
        int state = AdLoader.flowState;
        flowCounter = (state + 43) % 128;
        ConfigStore store = loader.configStore;
        int sum = state + 61;
        flowCounter = sum % 128;
        if (sum % 2 != 0) {
            throw null;
        }
        return store;
    }

    /**
     * FetchTask passes this key to SdkUtils.decode when unwrapping a response.
     */
    static String getResponseKey() {
        int state = flowState = (flowCounter + 71) % 128;
        String key = AdLoader.responseKey;
        flowCounter = (state + 45) % 128;
        return key;
    }

    // Decodes an obfuscated string through the character table, reading the input back to front.
    private static String decodeString(int shift, String chars, int[] codes, String bytes) {
        try {
            byte[] byteData = bytes != null ? bytes.getBytes("") : null;
            char[] charData = chars != null ? chars.toCharArray() : null;
            String result;
            synchronized (TableCipherState.lock) {
                char[] table = AdLoader.table;
                int base = AdLoader.tableOffset;
                if (AdLoader.fromBytes) {
                    char[] out = new char[TableCipherState.length = byteData.length];
                    TableCipherState.index = 0;
                    while (TableCipherState.index < TableCipherState.length) {
                        int index = TableCipherState.index;
                        int last = TableCipherState.length - 1;
                        int current = TableCipherState.index;
                        out[index] = (char) (table[byteData[last - current] + shift] - base);
                        TableCipherState.index = current + 1;
                    }
                    return new String(out);
                }
                if (fromChars) {
                    char[] out = new char[TableCipherState.length = charData.length];
                    TableCipherState.index = 0;
                    while (TableCipherState.index < TableCipherState.length) {
                        int index = TableCipherState.index;
                        int last = TableCipherState.length - 1;
                        int current = TableCipherState.index;
                        out[index] = (char) (table[charData[last - current] - shift] - base);
                        TableCipherState.index = current + 1;
                    }
                    return new String(out);
                }
                char[] out = new char[TableCipherState.length = codes.length];
                TableCipherState.index = 0;
                while (TableCipherState.index < TableCipherState.length) {
                    int index = TableCipherState.index;
                    int last = TableCipherState.length - 1;
                    int current = TableCipherState.index;
                    out[index] = (char) (table[codes[last - current] - shift] - base);
                    TableCipherState.index = current + 1;
                }
                result = new String(out);
            }
            return result;
        } catch (Throwable thrown) {
            // Checked exceptions from the charset lookup pass through unchanged without being
            // declared.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the URL as the placement, then a decoded separator, then the request's query. A
     * FetchTask is started only when ConfigManager is both enabled and active; otherwise the
     * request is dropped without a callback.
     */
    final void dispatchRequest(AdRequest adRequest, AdListener adListener) {
        String query = adRequest.getQuery();
        String url = new StringBuilder().append(getPlacement())
                .append(decodeString(127 - View.MeasureSpec.getSize(0), null, null, "").intern()).append(query).toString();
        String key = adRequest.getKey();
        if (ConfigManager.getInstance().isEnabled()) {
            flowCounter = (flowState + 83) % 128;
            if (ConfigManager.getInstance().isActive()) {
                // The argument order (url, request, key, listener) must match the index reads and
                // casts in FetchTask.doInBackground.
                SdkUtils.executeTask(new FetchTask(this), url, adRequest, key, adListener);
                flowCounter = (flowState + 27) % 128;
            }
        }
    }

    /**
     * Gives FetchTask and RetryCallback access to the TaskRunner, and so to its manager.
     */
    static TaskRunner listenerOf(AdLoader loader) {
        int sum = flowCounter + 93;
        int state = sum % 128;
        flowState = state;
        int parity = sum % 2;
        TaskRunner runner = loader.listener;
        if (parity == 0) {
            throw null;
        }
        state += 109;
        flowCounter = state % 128;
        if (state % 2 != 0) {
            int crash = 95 / 0;
        }
        return runner;
    }

    static void initCipher() {
        fromChars = true;
        fromBytes = true;
        tableOffset = 195;
        table = new char[]{};
    }

    /**
     * Wraps url and placement in AdRequest.Simple and takes the same path as loadRequest.
     */
    public final String loadAd(String url, String placement, AdListener adListener) {
        String result = loadRequest(new AdRequest.Simple(url, placement), adListener);
        int sum = flowState + 57;
        flowCounter = sum % 128;
        if (sum % 2 != 0) {
            throw null;
        }
        return result;
    }

    /**
     * Returns null without dispatching if the URL or placement is empty. Otherwise it returns
     * whatever configStore holds for the key at that moment. A successful fetch fills the store
     * and notifies the listener separately through ResultNotifier.
     */
    public final String loadRequest(AdRequest adRequest, AdListener adListener) {
        if (TextUtils.isEmpty(adRequest.getUrl()) || TextUtils.isEmpty(adRequest.getPlacement())) {
            return null;
        }
        String key = adRequest.getKey();
        boolean runNow = false;
        // The pause check and the enqueue share the drain job's lock, so the list is never
        // modified while the job copies and clears it.
        synchronized (this) {
            if (!ConfigManager.getInstance().isPaused()) {
                runNow = true;
            } else {
                AdLoader loader = this;
                this.pendingTasks.add(new PendingTask() {
                    @Override
                    public final void execute() {
                        AdLoader.dispatch(loader, adRequest, adListener);
                    }
                });
            }
        }
        // Dispatch happens outside the lock so fetch startup does not hold the loader's monitor.
        if (runNow) {
            dispatchRequest(adRequest, adListener);
        }
        return this.configStore.get(key);
    }

    /**
     * The cast to the erased type parameter lets any Throwable escape unchecked. The
     * RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
