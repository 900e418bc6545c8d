/*
 * A SurfaceView that native code renders into and that forwards input to it: touch, hover, generic
 * motion, keys, characters and window focus all go to static native methods along with
 * m_NativeHandle. realize() makes it the activity's whole content and returns the holder for
 * native drawing; destroy() zeroes the handle. Soft-keyboard visibility is tracked from
 * InputMethodManager result codes and reported as the percentage of the view's height it covers.
 */
package com.g5e;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

public class KDNativeWindow extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Private, so instances always come through the constructor that sets the native handle.
     */
    private KDNativeWindow(Context context) {
        super(context);
        setFocusableInTouchMode(true);

        // Results are posted to a Handler on the constructing thread's looper. Shown and
        // unchanged-shown codes set the flag, and both hidden codes clear it.
        m_KeyboardResultReceiver = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                m_IsKeyboardShown = resultCode != InputMethodManager.RESULT_HIDDEN
                        && resultCode != InputMethodManager.RESULT_UNCHANGED_HIDDEN;
            }
        };

        // Registers for surface callbacks, though only destruction is forwarded to native code.
        getHolder().addCallback(this);
    }

    public KDNativeWindow(Context context, long nativeHandle) {
        this(context);
        m_NativeHandle = nativeHandle;
    }

    public void destroy() {
        m_NativeHandle = 0;
    }

    /**
     * Returns the share of the view's height outside the visible display frame. Example: height
     * 2000 and visible frame 1200 give 40. It is 0 whenever the tracked flag is false.
     */
    public int isKeyboardShown() {
        if (!m_IsKeyboardShown)
            return 0;
        Rect r = new Rect();
        getWindowVisibleDisplayFrame(r);
        return (getHeight() - r.height()) * 100 / getHeight();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // After destroy the handle passed here is 0.
        nativeOnSurfaceDestroyed(m_NativeHandle);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Configures the keyboard with a Done action, no full-screen extract UI, no suggestions
        // and no autocorrect or autocomplete, so the IME sends plain keystrokes.
        outAttrs.actionId = EditorInfo.IME_ACTION_DONE;
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        outAttrs.inputType = (outAttrs.inputType
                | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                & ~(EditorInfo.TYPE_TEXT_FLAG_AUTO_CORRECT | EditorInfo.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        // Deletions from the IME are replayed as DEL key down and up, so native code sees both the
        // key and a backspace character before the default handling runs.
        return new BaseInputConnection(this, false) {
            private final KeyEvent delKeyDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            private final KeyEvent delKeyUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);

            @Override
            public boolean deleteSurroundingText(int before, int after) {
                KDNativeWindow.this.onKeyDown(KeyEvent.KEYCODE_DEL, delKeyDownEvent);
                KDNativeWindow.this.onKeyUp(KeyEvent.KEYCODE_DEL, delKeyUpEvent);
                return super.deleteSurroundingText(before, after);
            }
        };
    }

    public SurfaceHolder realize() {
        // The context must be a KDNativeActivity; any other activity makes this cast throw.
        KDNativeActivity activity = (KDNativeActivity) getContext();
        activity.setContentView(this, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.LEFT | Gravity.TOP | Gravity.FILL));
        requestFocus();
        // Report the focus state if the window already has focus.
        if (hasWindowFocus())
            onWindowFocusChanged(true);
        // Native code draws into the returned holder.
        return getHolder();
    }

    public void setSize(int width, int height) {
        // Fixes the surface buffer size regardless of the view's size; the system scales the
        // buffer to the view.
        getHolder().setFixedSize(width, height);
    }

    public void showKeyboard(int delta) {
        InputMethodManager mgr = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nonzero shows the keyboard and zero hides it; the receiver updates m_IsKeyboardShown
        // when the result arrives.
        if (delta != 0)
            mgr.showSoftInput(this, 0, m_KeyboardResultReceiver);
        else
            mgr.hideSoftInputFromWindow(getWindowToken(), 0, m_KeyboardResultReceiver);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return nativeOnPointerEvent(m_NativeHandle, event);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        return nativeOnPointerEvent(m_NativeHandle, event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Pointer sources are checked first, then joystick; events from any other source get
        // default handling.
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0)
            return nativeOnPointerEvent(m_NativeHandle, event);
        else if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0)
            return nativeOnJoystickEvent(m_NativeHandle, event);
        else
            return super.onGenericMotionEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        nativeOnFocusChanged(m_NativeHandle, hasWindowFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The raw key is always reported first. Gamepad A is also sent as Enter and B as Back; DEL
        // yields character 8, Enter 10, and any other key with a nonzero Unicode value that
        // character. Only the raw report's result counts, and if it was not consumed the key is
        // offered as a gamepad event.
        boolean consumed = nativeOnKeyEvent(m_NativeHandle, event.getAction(), event.getKeyCode(), event);
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BUTTON_A:
                nativeOnKeyEvent(m_NativeHandle, event.getAction(), KeyEvent.KEYCODE_ENTER, event);
                break;
            case KeyEvent.KEYCODE_BUTTON_B:
                nativeOnKeyEvent(m_NativeHandle, event.getAction(), KeyEvent.KEYCODE_BACK, event);
                break;
            case KeyEvent.KEYCODE_DEL:
                nativeOnCharEvent(m_NativeHandle, 8, event); // backspace
                break;
            case KeyEvent.KEYCODE_ENTER:
                nativeOnCharEvent(m_NativeHandle, 10, event); // newline
                break;
            default:
                int key = event.getUnicodeChar();
                if (key != 0)
                    nativeOnCharEvent(m_NativeHandle, key, event);
        }
        if (consumed)
            return consumed;
        else
            return nativeOnGamepadEvent(m_NativeHandle, event.getAction(), event.getKeyCode(), event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Mirrors onKeyDown's key mapping but sends no character events.
        boolean consumed = nativeOnKeyEvent(m_NativeHandle, event.getAction(), event.getKeyCode(), event);
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BUTTON_A:
                nativeOnKeyEvent(m_NativeHandle, event.getAction(), KeyEvent.KEYCODE_ENTER, event);
                break;
            case KeyEvent.KEYCODE_BUTTON_B:
                nativeOnKeyEvent(m_NativeHandle, event.getAction(), KeyEvent.KEYCODE_BACK, event);
                break;
            default:
                break;
        }

        if (consumed)
            return consumed;
        else
            return nativeOnGamepadEvent(m_NativeHandle, event.getAction(), event.getKeyCode(), event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        // A multiple-key event with key code 0 carries a string of characters, each forwarded as a
        // character event; the result is always false.
        if (keyCode == 0) {
            String characters = event.getCharacters();
            for (int i = 0; i < characters.length(); ++i)
                nativeOnCharEvent(m_NativeHandle, characters.charAt(i), event);
        }
        return false;
    }

    static native void nativeOnSurfaceDestroyed(long nativeHandle);

    static native boolean nativeOnKeyEvent(long nativeHandle, int action, int keyCode, Object event);

    static native boolean nativeOnCharEvent(long nativeHandle, int c, Object event);

    static native boolean nativeOnPointerEvent(long nativeHandle, MotionEvent event);

    static native boolean nativeOnJoystickEvent(long nativeHandle, MotionEvent event);

    static native void nativeOnFocusChanged(long nativeHandle, boolean hasWindowFocus);

    static native boolean nativeOnGamepadEvent(long nativeHandle, int action, int keyCode, Object event);

    /**
     * Set once by the public constructor and zeroed by destroy.
     */
    protected long m_NativeHandle;

    protected ResultReceiver m_KeyboardResultReceiver;
    protected boolean m_IsKeyboardShown;
}
