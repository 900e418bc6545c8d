/*
 * Launches KDNativeActivity from the manifest's launcher intent and checks the engine calls
 * KDNativeWindow makes for focus, keys, characters, pointers, joysticks, the surface and the soft
 * keyboard. start reads the window handle from the first engine line, nativeOnCreate, and every
 * expected line carries that handle. For each key the engine gets the key event first, then any
 * character it types, then a gamepad event.
 */
package com.g5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KDNativeWindowTest {

    private final EngineLog log = new EngineLog();
    private ActivityController<KDNativeActivity> controller;
    private KDNativeWindow window;
    private String handle;

    @Before
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The manifest's launcher must be KDNativeActivity, so the activity is built from the same
        // intent the system would use.
        assertEquals(KDNativeActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(KDNativeActivity.class, launch).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // The native window is the content view's first child.
        window = (KDNativeWindow) content.getChildAt(0);
        List<String> created = log.take();
        // The handle is the text after "window=" on the first line; the other start-up lines are
        // dropped.
        handle = created.get(0).replaceAll(".*window=", "");
        assertEquals("KDNativeActivity.nativeOnCreate window=" + handle, created.get(0));
    }

    @Test
    public void startShowsTheFocusedNativeWindowAndReportsFocus() {
        // Already focused after setup; each focus change is reported as focus=1 or focus=0.
        assertTrue(window.isFocused());
        controller.windowFocusChanged(true);
        controller.windowFocusChanged(false);
        assertEquals(Arrays.asList(
                "KDNativeWindow.nativeOnFocusChanged window=" + handle + " focus=1",
                "KDNativeWindow.nativeOnFocusChanged window=" + handle + " focus=0"), log.take());
    }

    /**
     * A key event with down and event times of 0, the given action and code, and repeat 0.
     */
    private static KeyEvent key(int action, int code) {
        return new KeyEvent(0, 0, action, code, 0);
    }

    @Test
    public void keysReachTheEngineWithGamepadAndCharacterMappings() {
        String w = "window=" + handle;
        // Gamepad A down is sent as key 96, then as Enter (66), then as a gamepad event; B up is
        // sent as 97, then Back (4), then as a gamepad event. Neither types a character.
        window.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        window.onKeyUp(KeyEvent.KEYCODE_BUTTON_B, key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_B));
        // DEL, Enter and A each add a character between the key and gamepad events: 8, 10 and 97.
        window.onKeyDown(KeyEvent.KEYCODE_DEL, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        window.onKeyDown(KeyEvent.KEYCODE_ENTER, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        window.onKeyDown(KeyEvent.KEYCODE_A, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        // A multiple-key event with text sends only character events, one for each character: h as
        // 104 and é as 233.
        window.onKeyMultiple(0, 1, new KeyEvent(0, "hé", 0, 0));
        assertEquals(Arrays.asList(
                "KDNativeWindow.nativeOnKeyEvent " + w + " action=0 keyCode=96",
                "KDNativeWindow.nativeOnKeyEvent " + w + " action=0 keyCode=66",
                "KDNativeWindow.nativeOnGamepadEvent " + w + " action=0 keyCode=96",
                "KDNativeWindow.nativeOnKeyEvent " + w + " action=1 keyCode=97",
                "KDNativeWindow.nativeOnKeyEvent " + w + " action=1 keyCode=4",
                "KDNativeWindow.nativeOnGamepadEvent " + w + " action=1 keyCode=97",
                "KDNativeWindow.nativeOnKeyEvent " + w + " action=0 keyCode=67",
                "KDNativeWindow.nativeOnCharEvent " + w + " char=8",
                "KDNativeWindow.nativeOnGamepadEvent " + w + " action=0 keyCode=67",
                "KDNativeWindow.nativeOnKeyEvent " + w + " action=0 keyCode=66",
                "KDNativeWindow.nativeOnCharEvent " + w + " char=10",
                "KDNativeWindow.nativeOnGamepadEvent " + w + " action=0 keyCode=66",
                "KDNativeWindow.nativeOnKeyEvent " + w + " action=0 keyCode=29",
                "KDNativeWindow.nativeOnCharEvent " + w + " char=97",
                "KDNativeWindow.nativeOnGamepadEvent " + w + " action=0 keyCode=29",
                "KDNativeWindow.nativeOnCharEvent " + w + " char=104",
                "KDNativeWindow.nativeOnCharEvent " + w + " char=233"), log.take());

        // The IME's delete arrives as a DEL key press.
        window.onCreateInputConnection(new EditorInfo()).deleteSurroundingText(1, 0);
        // The IME's delete writes character 8 second and a DEL release fourth; the other lines are
        // not checked.
        List<String> lines = log.take();
        assertEquals("KDNativeWindow.nativeOnCharEvent " + w + " char=8", lines.get(1));
        assertEquals("KDNativeWindow.nativeOnKeyEvent " + w + " action=1 keyCode=67", lines.get(3));
    }

    /**
     * A motion event at (10, 20) with no meta state, marked with the given input source.
     */
    private static MotionEvent motion(int action, int source) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, 20, 0);
        event.setSource(source);
        return event;
    }

    @Test
    public void pointerJoystickAndSurfaceEventsReachTheEngine() {
        String w = "window=" + handle;
        // Touch, hover and scroll reach the pointer handler with their actions 0, 7 and 8, and a
        // joystick move reaches the joystick handler; a move from a keyboard source writes
        // nothing.
        window.dispatchTouchEvent(motion(MotionEvent.ACTION_DOWN, InputDevice.SOURCE_TOUCHSCREEN));
        window.onHoverEvent(motion(MotionEvent.ACTION_HOVER_MOVE, InputDevice.SOURCE_MOUSE));
        window.onGenericMotionEvent(motion(MotionEvent.ACTION_SCROLL, InputDevice.SOURCE_MOUSE));
        window.onGenericMotionEvent(motion(MotionEvent.ACTION_MOVE, InputDevice.SOURCE_JOYSTICK));
        window.onGenericMotionEvent(motion(MotionEvent.ACTION_MOVE, InputDevice.SOURCE_KEYBOARD));
        // Calls every registered surface callback, as happens when the surface is destroyed.
        for (SurfaceHolder.Callback callback : shadowOf(window).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceDestroyed(window.getHolder());
        assertEquals(Arrays.asList(
                "KDNativeWindow.nativeOnPointerEvent " + w + " action=0 x=10 y=20",
                "KDNativeWindow.nativeOnPointerEvent " + w + " action=7 x=10 y=20",
                "KDNativeWindow.nativeOnPointerEvent " + w + " action=8 x=10 y=20",
                "KDNativeWindow.nativeOnJoystickEvent " + w + " action=2 x=10 y=20",
                "KDNativeWindow.nativeOnSurfaceDestroyed " + w), log.take());
    }

    @Test
    public void softKeyboardShowsHidesAndReportsItsShare() {
        // A window whose visible frame the keyboard has cut to 360 of its 480 pixels.
        KDNativeWindow window = new KDNativeWindow(controller.get(), 5) {
            @Override
            public void getWindowVisibleDisplayFrame(Rect outRect) {
                outRect.set(0, 0, 320, 360);
            }
        };
        window.layout(0, 0, 320, 480);
        InputMethodManager imm = (InputMethodManager) window.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        window.showKeyboard(1);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // The input method answers through the window's result receiver.
        window.m_KeyboardResultReceiver.send(InputMethodManager.RESULT_SHOWN, null);
        ShadowLooper.idleMainLooper();
        assertEquals(25, window.isKeyboardShown());
        // Hiding the keyboard and the hidden result bring the reported share back to 0.
        window.showKeyboard(0);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        window.m_KeyboardResultReceiver.send(InputMethodManager.RESULT_UNCHANGED_HIDDEN, null);
        ShadowLooper.idleMainLooper();
        assertEquals(0, window.isKeyboardShown());
    }
}
