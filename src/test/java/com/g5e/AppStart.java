package com.g5e;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.util.Arrays;
import java.util.Comparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: launches the manifest's launcher activity in the Robolectric host and runs it through
 * its lifecycle; the engine stand-in prints a line for each call it gets.
 * Run with `mvn -B -q -Pstart test`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * As the system does when the app's process starts: its manifest's content providers first, in
     * their init order (highest first).
     */
    public static void startProviders(android.content.Context context) throws PackageManager.NameNotFoundException {
        ProviderInfo[] providers = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PROVIDERS).providers;
        Arrays.sort(providers, Comparator.comparingInt((ProviderInfo provider) -> -provider.initOrder));
        for (ProviderInfo provider : providers) {
            System.out.println("start: provider " + provider.name);
            context.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
    }

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // A phone with Google Play: the Play Store (its review service) and Google Play services
        // (push messaging).
        GooglePlayDevice.installPlayServices(context);
        startProviders(context);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("start: launching " + launch.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, launch);
        controller.setup().windowFocusChanged(true);
        android.view.ViewGroup content = controller.get().findViewById(android.R.id.content);
        System.out.println("start: running, content " + content.getChildAt(0)
                + (content.getChildAt(0).isFocused() ? " (focused)" : ""));
        // Let the work the start posted (the messaging token) finish.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        controller.pause().stop().destroy();
        System.out.println("start: stopped");
    }
}
