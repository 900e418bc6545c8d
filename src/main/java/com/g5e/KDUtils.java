/*
 * Static helpers that read the device's screen configuration and display metrics from a context's
 * resources.
 */
package com.g5e;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public final class KDUtils {

    private KDUtils() {
    }

    /**
     * Large and extra-large screen size classes count as tablets.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
