package com.g5e;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.android.vending.InAppReviewService;
import com.google.android.gms.PushService;
import com.google.android.gms.common.GooglePlayServicesUtilLight;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.robolectric.Robolectric;

/**
 * The Robolectric device as a phone with Google Play: the Play Store (com.android.vending) and
 * Google Play services (com.google.android.gms) installed as Google signs them, each with its
 * stand-in service from stubs/. The start and the tests install them; without them the device has
 * neither, as before.
 */
public final class GooglePlayDevice {

    private GooglePlayDevice() {}

    /**
     * Google's release certificate, which signs both apps on a device: the first of the certificates
     * that play-services-basement checks Play services' and the Play Store's signatures against.
     */
    static Signature googleSignature() {
        try {
            Field certificates = Class.forName("com.google.android.gms.common.zzm").getDeclaredField("zza");
            certificates.setAccessible(true);
            Method bytes = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzf");
            bytes.setAccessible(true);
            return new Signature((byte[]) bytes.invoke(((Object[]) certificates.get(null))[0]));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Installs a Google app of the given version on the device, granted the given permissions. */
    static void install(Context context, String packageName, int versionCode, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.requestedPermissions = permissions;
        info.requestedPermissionsFlags = new int[permissions.length];
        Arrays.fill(info.requestedPermissionsFlags, PackageInfo.REQUESTED_PERMISSION_GRANTED);
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.signatures = new Signature[] {googleSignature()};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** Makes the app's binding to a service of a Google app reach the given stand-in's binder. */
    static void bind(Context context, Intent intent, Class<? extends Service> standIn) {
        shadowOf((Application) context.getApplicationContext()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(intent.getPackage(), standIn.getName()), Robolectric.setupService(standIn).onBind(intent));
    }

    /** The Play Store app, whose in-app review service the review library binds to. */
    public static void installPlayStore(Context context) {
        install(context, "com.android.vending", 84000000);
        bind(context, new Intent("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE").setPackage("com.android.vending"),
                InAppReviewService.class);
    }

    /**
     * Google Play services, of the version this app's libraries ask for, with the Play Store it needs:
     * it may send pushes, and its push messaging stand-in serves the registration requests.
     */
    public static void installPlayServices(Context context) {
        installPlayStore(context);
        install(context, "com.google.android.gms", GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE,
                "com.google.android.c2dm.permission.SEND");
        bind(context, new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gms"), PushService.class);
    }
}
