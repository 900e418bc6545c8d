/*
 * Gathers device facts (screen size, memory, network, Wi-Fi, traffic rate, intent extras) into
 * JSONObject instances for callers to merge into their own payloads. Screen size is written by
 * collectWindowSize into a lazily built static cache, which readers then pass through
 * EventJsonBuilder.copy; the last intent result is kept in lastInfo and merged on demand by
 * putLastInfo. Every JSON key and system-service name comes from decryptString or decryptChars,
 * which share seed and keyWords set up by the static initializer. Shared state is reached through
 * class-level synchronized methods, and each decoder serializes on its own lock.
 */
package com.ironsource.adqualitysdk.sdk.async;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ExpandableListView;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfoCollector {
    /**
     * Lazily created by getOrCreateCache; afterwards only written by putScreenSize, which runs
     * while collectWindowSize holds the class lock.
     */
    private static JSONObject cache = null;
    /**
     * Replaced as a whole by setLastInfo on every storeIntentInfo call, and read through the
     * synchronized getLastInfo.
     */
    private static JSONObject lastInfo;
    static {
        // Runs before any decoder call, because seed and keyWords are only set here; the fields
        // are declared further down without initializers, so an initializer added there would
        // overwrite these values, since static initializers run in textual order.
        initConstants();
    }
    /**
     * A null application is ignored; otherwise the work runs with the lock taken inside
     * collectWindowSize.
     */
    public static void updateWindowSizeFromApplication(Application application) {
        if(application != null) {
            collectWindowSize(application.getApplicationContext());
        }

    }
    public static synchronized void updateWindowSizeFromActivity(Activity activity) {
        if(activity != null) {
            collectWindowSize(activity.getApplicationContext());
        }
    }
    /**
     * Prefers the live window bounds on API 30+ and otherwise uses the resource display metrics;
     * any failure is logged and the cache is left as it was.
     */
    private static synchronized void collectWindowSize(Context context) {
        if(context != null) {
            try {
                // The service name is decoded at runtime and interned; a null manager skips
                // straight to the display-metrics fallback.
                WindowManager wm = (WindowManager)context.getSystemService(decryptChars(new int[]{}, (android.os.Process.myPid() >> 22)+6).intern());
                if(wm != null) {
                    // Window metrics are only available from API 30; older versions fall back to display metrics
                    if(Build.VERSION.SDK_INT >= 30) {
                        try {
                            Rect www = wm.getCurrentWindowMetrics().getBounds();
                            if(www != null) {
                                putScreenSize(www.height(), www.width());
                                // Returning here keeps the display metrics from overwriting the
                                // more precise window bounds.
                                return;
                            }
                        } catch (Throwable ex) {
                            // This timeout value only feeds the sign expression that forms the
                            // length argument of the decoder.
                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            Logger.logThrowable(decryptChars(new int[]{}, Color.green(0)+11).intern(), decryptChars(new int[]{}, 49 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)).intern(), ex);
                        }
                    }
                }
                // Reached on API below 30, when the window manager is null, or when reading the
                // window metrics threw.
                Resources resources = context.getResources();
                if(resources != null) {
                    storeScreenSize(resources.getDisplayMetrics());
                    return;
                }
            } catch (Throwable ex) {
                float minVolume = AudioTrack.getMinVolume();
                Logger.logThrowable(decryptChars(new int[]{}, (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)+11).intern(), decryptString("", ExpandableListView.getPackedPositionType(0L)).intern(), ex);
            }
        }
    }
    /**
     * Also run by the static initializer; calling it again resets the decoder inputs to the same
     * values.
     */
    static void initConstants() {
        seed = 3053611768448301494L;
        keyWords = new int[]{};
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
    /**
     * Blocks the calling thread for about one second so that two samples of total received bytes
     * can be compared. Example: 1,000,000 then 1,250,000 bytes over a measured 1,002 ms gives
     * round((1000/1002) * 250000) = 249501 bytes per second. An exception (including an interrupt
     * during sleep) is logged, and nothing is written.
     */
    public static void putTrafficInfo(JSONObject into) {
        try {
            long initialTotalBytes = TrafficStats.getTotalRxBytes();
            long initialTime = System.currentTimeMillis();
            Thread.sleep(1000);
            long endTime = System.currentTimeMillis();
            // Only the first sample is compared with UNSUPPORTED; when it matches, no keys are
            // written.
            if (initialTotalBytes != TrafficStats.UNSUPPORTED) {
                long endTotalBytes = TrafficStats.getTotalRxBytes();

                // Using float division keeps the 1000/deltaTime ratio from truncating, which
                // integer division would do whenever the elapsed time exceeds one second.
                float deltaTime = endTime - initialTime;

                int networkSpeed = (int)Math.round((1000/deltaTime) * (endTotalBytes-initialTotalBytes));
                into.put(decryptChars(new int[]{}, TextUtils.indexOf("", "")+4).intern(), networkSpeed);
                // The raw second sample is stored next to the computed rate.
                into.put(decryptString("", android.os.Process.myPid() >> 22).intern(), endTotalBytes);
            }
        } catch (Throwable th) {
            Logger.logThrowable(decryptChars(new int[]{}, TextUtils.indexOf("", "")+11).intern(), decryptString("", -1 - TextUtils.lastIndexOf("", '0', 0, 0)).intern(), th);
        }
    }
    /**
     * Both arguments must be non-negative and no greater than the two integers read from a fresh
     * view of the screen cache; optInt gives 0 for a key that is absent or not numeric.
     */
    public static boolean isWithinLimits(int placement, int format) {
        return placement >= 0 && format >= 0 && placement <= getStoredValue() && format <= readFlingValue();
    }
    /**
     * Puts the result of EventJsonBuilder.copy on the cache under a single decoded key; a
     * JSONException is swallowed, leaving target unchanged.
     */
    public static void putCachedInfo(JSONObject target) {
        try {
            target.put(decryptString("", MotionEvent.axisFromString("")+1).intern(), getCacheView());
        } catch (JSONException ignored) {
        }
    }
    /**
     * Any failure, including a null service, is caught and logged together with the exception's
     * localized message, so the caller sees no exception.
     */
    public static void putMemoryInfo(Context applicationContext, JSONObject into) {
        try {
            float complexToFloat = TypedValue.complexToFloat(0);
            ActivityManager activityManager = (ActivityManager) applicationContext.getSystemService(decryptChars(new int[]{}, 8 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)).intern());
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // memory values are reported in MiB
            into.put(decryptString("", Color.red(0)).intern(), memoryInfo.availMem / 1048576L);
            into.put(decryptString("", ViewConfiguration.getKeyRepeatTimeout() >> 16).intern(), memoryInfo.threshold / 1048576L);
            // The low-memory flag is added only when true, so a missing key means the system did
            // not report low memory.
            if (memoryInfo.lowMemory) {
                into.put(decryptString("", TextUtils.lastIndexOf("", '0', 0, 0)+1).intern(), memoryInfo.lowMemory);
            }
            into.put(decryptChars(new int[]{}, Color.rgb(0, 0, 0)+16777220).intern(), memoryInfo.totalMem / 1048576L);
        } catch (Throwable e) {
            Logger.logMessage(decryptChars(new int[]{}, View.MeasureSpec.getSize(0)+11).intern(), decryptChars(new int[]{}, 28 - View.resolveSizeAndState(0, 0, 0)).intern() + e.getLocalizedMessage());
        }
    }
    /**
     * Merges through a copy taken by EventJsonBuilder.copy, and does nothing when no intent has
     * been recorded yet.
     */
    public static void putLastInfo(JSONObject into) {
        JSONObject lastInfoCopy = getLastInfoCopy();
        if (lastInfoCopy != null) {
            EventJsonBuilder.merge(into, lastInfoCopy);
        }
    }
    /**
     * Null metrics are ignored; non-positive sizes are filtered later in putScreenSize.
     */
    private static void storeScreenSize(DisplayMetrics displayMetric) {
        if(displayMetric != null) {
            putScreenSize(displayMetric.heightPixels, displayMetric.widthPixels);
        }
    }
    /**
     * A zero or negative dimension leaves the cache untouched, so the -1 defaults from
     * getOrCreateCache or earlier values remain.
     */
    private static void putScreenSize(int height, int width) {
        if(height > 0 && width > 0) {
            try {
                JSONObject jsonObject = getOrCreateCache();
                jsonObject.put(decryptString("", Color.rgb(0, 0, 0)+16777216).intern(), width);
                jsonObject.put(decryptString("", View.resolveSize(0, 0)).intern(), height);
            } catch (Throwable throwable) {
                Logger.logThrowable(decryptChars(new int[]{}, 11 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)).intern(), decryptString("", ViewConfiguration.getMaximumFlingVelocity() >> 16).intern(), throwable);
            }
        }
    }
    /**
     * Returns silently when the decoded permission is not granted, before any Wi-Fi call.
     */
    public static void putWifiInfo(Context context, JSONObject into) {
        try {
            if(!PermissionHelper.hasPermission(context, decryptString("", Drawable.resolveOpacity(0, 0)).intern())) {
                return;
            }
            WifiManager wifiManager = (WifiManager)context.getSystemService(decryptString("", View.getDefaultSize(0, 0)).intern());
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            into.put(decryptString("", KeyEvent.keyCodeFromString("")).intern(), wifiInfo.getSupplicantState());
            // Signal strength and link speed are only recorded once the supplicant reports an
            // association that has COMPLETED.
            if(wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                into.put(decryptString("", -1 - ImageFormat.getBitsPerPixel(0)).intern(), wifiInfo.getRssi());
                into.put(decryptChars(new int[]{}, 4 - View.resolveSizeAndState(0, 0, 0)).intern(), wifiInfo.getLinkSpeed());
            }
        } catch (Throwable th) {
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            Logger.logThrowable(decryptChars(new int[]{}, (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)+12).intern(), decryptChars(new int[]{}, View.MeasureSpec.getMode(0)+31).intern(), th);
        }
    }
    /**
     * Only network type 0 (ConnectivityManager.TYPE_MOBILE) is examined. Operator fields are
     * written only while that network is CONNECTED, and SIM operator fields only when the caller
     * passes readPhoneState as true.
     */
    public static void putNetworkInfo(Context applicationContext, JSONObject into, boolean readPhoneState) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)applicationContext.getSystemService(decryptChars(new int[]{}, (KeyEvent.getMaxKeyCode() >> 16)+12).intern());
            TelephonyManager telephonyManager = (TelephonyManager)applicationContext.getSystemService(decryptString("", ViewConfiguration.getScrollBarSize() >> 8).intern());

            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(0);
            // With no info for that type, into is left unchanged.
            if (networkInfo != null) {
                into.put(decryptString("", View.combineMeasuredStates(0, 0)).intern(), networkInfo.getState());
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    into.put(decryptChars(new int[]{}, 5 - TextUtils.getOffsetBefore("", 0)).intern(), networkInfo.getType());
                    into.put(decryptString("", Gravity.getAbsoluteGravity(0, 0)).intern(),networkInfo.getTypeName());
                    into.put(decryptChars(new int[]{}, 5 - View.MeasureSpec.getSize(0)).intern(), networkInfo.getSubtype());
                    into.put(decryptChars(new int[]{}, (android.os.Process.myPid() >> 22)+4).intern(), networkInfo.getSubtypeName());

                    into.put(decryptChars(new int[]{}, TextUtils.indexOf("", '0', 0)+5).intern(), telephonyManager.getNetworkOperator());
                    float length = PointF.length(0.0F, 0.0F);
                    into.put(decryptString("", length > 0.0F ? 1 : length == 0.0F ? 0 : -1).intern(), telephonyManager.getNetworkOperatorName());
                    into.put(decryptString("", -1 - ImageFormat.getBitsPerPixel(0)).intern(), telephonyManager.getNetworkCountryIso());
                    if(readPhoneState) {
                        into.put(decryptString("", TextUtils.getCapsMode("", 0, 0)).intern(), telephonyManager.getSimOperator());
                        into.put(decryptString("", -1 - (byte) KeyEvent.getModifierMetaStateMask()).intern(), telephonyManager.getSimOperatorName());
                    }
                }
            }
        } catch (Throwable th) {
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            Logger.logThrowable(decryptChars(new int[]{}, 11 - Color.blue(0)).intern(),decryptString("", (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) - 1).intern(), th);
        }
    }
    /**
     * Creates the cache on first use and seeds two decoded keys with -1, so readers find a value
     * before any screen size has been stored.
     */
    private static synchronized JSONObject getOrCreateCache() {
        if (cache == null) {
            cache = new JSONObject();
            try {
                float length = PointF.length(0.0F, 0.0F);
                cache.put(decryptString("", length > 0.0F ? 1 : length == 0.0F ? 0 : -1).intern(), -1);
                cache.put(decryptString("", View.getDefaultSize(0, 0)).intern(), -1);
            } catch (JSONException ignored) {
            }
        }
        return cache;
    }
    /**
     * Reads the reference under the class lock and passes it to EventJsonBuilder.copy outside that
     * lock.
     */
    private static JSONObject getLastInfoCopy() {
        return EventJsonBuilder.copy(getLastInfo());
    }
    private static synchronized JSONObject getLastInfo() {
        return lastInfo;
    }
    /**
     * Always replaces lastInfo, even for a null intent, in which case an empty object is stored.
     * An exception inside the block is logged, and the fields added before it are still kept.
     */
    public static void storeIntentInfo(Intent fromIntent) {
        JSONObject json = new JSONObject();
        if (fromIntent != null) {
            try {
                // A missing extra leaves -1 in place.
                int scale = -1;
                if (fromIntent.hasExtra(decryptString("", TextUtils.lastIndexOf("", '0', 0, 0)+1).intern())) {
                    scale = fromIntent.getIntExtra(decryptString("", ViewConfiguration.getMinimumFlingVelocity() >> 16).intern(), -1);
                }
                json.put(decryptChars(new int[]{}, 4 - (android.os.Process.getThreadPriority(0) + 20 >> 6)).intern(), scale);

                int level = -1;
                if (fromIntent.hasExtra(decryptString("", ViewConfiguration.getPressedStateDuration() >> 16).intern())) {
                    level = fromIntent.getIntExtra(decryptString("", -1 - TextUtils.lastIndexOf("", '0', 0, 0)).intern(), -1);
                }

                int batteryStatus = -1;
                float complexToFloat = TypedValue.complexToFloat(0);
                if (fromIntent.hasExtra(decryptChars(new int[]{}, 5 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)).intern())) {
                    batteryStatus = fromIntent.getIntExtra(decryptChars(new int[]{}, 5 - (android.os.Process.myPid() >> 22)).intern(), -1);
                }

                complexToFloat = TypedValue.complexToFloat(0);
                // The percentage is level * 100 / scale in float before rounding; for example
                // level 45 and scale 50 give round(4500 / 50) = 90.
                json.put(decryptString("", complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1).intern(), Math.round((level * 100.0f) / scale));
            } catch (Throwable e) {
                Logger.logMessage(decryptChars(new int[]{}, 11 - Drawable.resolveOpacity(0, 0)).intern(), decryptChars(new int[]{}, 37 - (android.os.Process.myTid() >> 22)).intern() + e.getLocalizedMessage());
            }
        }
        setLastInfo(json);
    }
    /**
     * Reads from a copy, so the value reflects the cache at the moment of the call.
     */
    private static int getStoredValue() {
        return getCacheView().optInt(decryptString("", -1 - TextUtils.lastIndexOf("", '0', 0)).intern());
    }
    private static JSONObject getCacheView() {
        return EventJsonBuilder.copy(getOrCreateCache());
    }
    private static int readFlingValue() {
        return getCacheView().optInt(decryptString("", ViewConfiguration.getMaximumFlingVelocity() >> 16).intern());
    }
    /**
     * Stores the caller's object by reference; later changes to it by the caller are visible to
     * putLastInfo.
     */
    private static synchronized void setLastInfo(JSONObject lastInfo) {
        DeviceInfoCollector.lastInfo = lastInfo;
    }
    private static long seed;
    private static int[] keyWords;

    // Decodes a string: the first four chars of the prepared buffer drive an XOR stream over the rest
    private static String decryptString(String str, int buffLength) {
        char[] chars = null;

        if (str != null) {
            chars = str.toCharArray();
        }

        synchronized (CipherStateB.lock) {
            char[] buffer = CipherStateB.initBuffer(seed, chars, buffLength);

            CipherStateB.position = 4;
            while (CipherStateB.position < buffer.length) {
                CipherStateB.offset = CipherStateB.position - 4;

                // The (long) offset * seed product is truncated to its low 16 bits when cast back
                // to char.
                buffer[CipherStateB.position] = (char) (
                                buffer[CipherStateB.position] ^
                                        buffer[CipherStateB.position % 4] ^
                                        ((long) CipherStateB.offset) * seed);

                ++CipherStateB.position;
            }

            // The four leading key chars are dropped, so the returned string is four chars shorter
            // than the prepared buffer.
            return new String(buffer, 4, buffer.length - 4);
        }
    }

    // Decodes 64-bit blocks with a 16-round Feistel network using a copy of the key words
    private static String decryptChars(int[] chars, int buffLength) {
        synchronized (CipherState.lock) {
            // Holds one 64-bit block as four 16-bit chars: the high and low halves of two
            // consecutive ints.
            char[] data = new char[4];

            // Each input int yields two output chars.
            char[] result = new char[chars.length << 1];

            // Cloning keeps keyWords itself from being reordered by reverseKey.
            int[] r0 = (int[]) keyWords.clone();
            CipherState.blockIndex = 0; // zero the global block counter
            while (CipherState.blockIndex < chars.length) {
                data[0] = (char) (chars[CipherState.blockIndex] >> 16);
                data[1] = (char) chars[CipherState.blockIndex];
                data[2] = (char) (chars[CipherState.blockIndex + 1] >> 16);
                data[3] = (char) (chars[CipherState.blockIndex + 1]);

                // split the 64-bit block into left and right halves
                CipherState.left = ((data[0]) << 16) + (data[1]);
                CipherState.right = ((data[2]) << 16) + (data[3]);

                CipherState.reverseKey(r0);

                // Each round XORs the left half with the next key word, mixes it through
                // roundFunction into the right half, then swaps the halves.
                for (int i2 = 0; i2 < 16; ++i2) {
                    CipherState.right = CipherState.roundFunction(CipherState.left ^= r0[i2])
                            ^ CipherState.right;

                    int t = CipherState.left;
                    CipherState.left = CipherState.right;
                    CipherState.right = t;
                }

                // Undoes the swap from the last round before the final key words r0[16] and r0[17]
                // are applied.
                int temp = CipherState.left;
                CipherState.left = CipherState.right;
                CipherState.right = temp;

                CipherState.right = CipherState.right ^ r0[16];
                CipherState.left = CipherState.left ^ r0[16 + 1];

                data[0] = (char) (CipherState.left >>> 16);
                data[1] = (char) (CipherState.left);
                data[2] = (char) (CipherState.right >>> 16);
                data[3] = (char) CipherState.right;

                // Applied again after each block, so every block starts from the same ordering of
                // r0 as the first one did.
                CipherState.reverseKey(r0);

                result[CipherState.blockIndex << 1] = data[0];
                result[(CipherState.blockIndex << 1) + 1] = data[1];
                result[(CipherState.blockIndex << 1) + 2] = data[2];
                result[(CipherState.blockIndex << 1) + 3] = data[3];

                // Advances by two ints per block, because each block consumes chars[i] and
                // chars[i+1].
                CipherState.blockIndex += 1 << 1;
            }

            // Only the first buffLength chars of the decoded output are returned.
            return new String(result, 0, buffLength);
        }
    }
}
