/*
 * Returns true only when the check yields PERMISSION_GRANTED; during an incoming IPC the calling
 * process is checked, otherwise this app itself.
 */
package com.ironsource.adqualitysdk.sdk.async;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the app holds a permission.
 */
final class PermissionHelper {
    private PermissionHelper() {
    }

    static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
