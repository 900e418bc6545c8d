/*
 * Runs the engine inside an Android activity. The static block loads the engine library before any
 * native call. onCreate builds the native context, asks nativeOnCreate for the main window's
 * handle and wraps that handle in a realized KDNativeWindow. It then starts the XPromo listeners
 * that the later lifecycle callbacks notify. onCreate must finish before those callbacks run,
 * because they read the fields it sets.
 */
package com.g5e;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.g5e.xpromo.IActivityListener;
import com.g5e.xpromo.XPromo;

import java.util.List;

/**
 * The launcher activity: loads the engine, creates the native context and the main native window,
 * hands new intents and activity results to the context's listeners and drives the xpromo
 * listeners' lifecycle.
 */
public class KDNativeActivity extends Activity {

    static {
        System.loadLibrary("engine");
    }

    protected KDNativeContext m_NativeContext;
    protected KDNativeWindow m_Window;
    protected List<IActivityListener> m_Listeners;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before nativeOnCreate, so getNativeContext already answers it during that call.
        m_NativeContext = new KDNativeContext(this);
        m_Window = new KDNativeWindow(this, nativeOnCreate(this));
        m_Window.realize();
        m_Listeners = XPromo.start(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        m_Listeners.forEach(IActivityListener::onResume);
    }

    @Override
    protected void onPause() {
        // Listeners are suspended before super.onPause, and in onDestroy they are shut down before
        // the window is destroyed.
        m_Listeners.forEach(IActivityListener::onSuspend);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        m_Listeners.forEach(IActivityListener::onShutdown);
        m_Window.destroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (KDNativeContext.OnNewIntentListener listener : m_NativeContext.onNewIntentListeners)
            listener.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (KDNativeContext.OnResultListener listener : m_NativeContext.onResultListeners)
            listener.onActivityResult(requestCode, resultCode, data);
    }

    public KDNativeContext getNativeContext() {
        return m_NativeContext;
    }

    /**
     * Adds the view on top of the current content, filling the whole window.
     */
    public static void addContentView(Activity activity, View view) {
        activity.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void removeContentView(Activity activity, View view) {
        // A view with no parent, or with a parent that isn't a ViewGroup, is left as it is, so
        // calling this twice changes nothing the second time.
        if (view.getParent() instanceof ViewGroup)
            ((ViewGroup) view.getParent()).removeView(view);
    }

    /** Tells the engine that the activity starts; answers the main window's native handle. */
    static native long nativeOnCreate(KDNativeActivity activity);
}
