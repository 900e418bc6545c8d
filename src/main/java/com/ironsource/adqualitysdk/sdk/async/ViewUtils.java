/*
 * Reports whether a view is attached to a window, treating a null view as detached.
 */
package com.ironsource.adqualitysdk.sdk.async;

import android.view.View;

/**
 * Small questions about views.
 */
final class ViewUtils {
    private ViewUtils() {
    }

    static boolean isAttached(View view) {
        return view != null && view.isAttachedToWindow();
    }
}
