package com.g5e;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONTokener;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class KDNativeWebWindow extends WebView {

    /**
     * Sets up settings and the client but leaves m_NativeHandle at 0; the client callbacks read
     * the field when they fire, so a handle set by a later constructor is picked up.
     */
    public KDNativeWebWindow(Context context) {
        super(context);
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        setBackgroundColor(Color.TRANSPARENT);

        WebSettings settings = getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setTextZoom(100);
        // File URLs may be loaded, but scripts in file pages may not read other file URLs or other
        // origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setMediaPlaybackRequiresUserGesture(false);

        // Tablets report themselves with a Xoom-like User-Agent string.
        if (KDUtils.isTablet(context))
            settings.setUserAgentString(settings.getUserAgentString().replaceFirst("\\)", " like Xoom\\)"));

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                handlePageFinished(m_NativeHandle);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each navigation gets a fresh window object, so window.open is replaced on every
                // page start to route popups to the native open() exposed through window.external.
                view.evaluateJavascript("window.open = window.external.open.bind(window.external)", null);
                handlePageStarted(m_NativeHandle);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                handleReceivedError(m_NativeHandle, description);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // A crashed render process is reported as the pseudo-URL error:crash; returning
                // true tells the system the app handled it, so the app process is not killed along
                // with it.
                handleUrlLoad(m_NativeHandle, "error:crash");
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (!url.startsWith("kdfile://"))
                    return super.shouldInterceptRequest(view, url);

                final long file = fopen(url);
                if (0 == file)
                    return super.shouldInterceptRequest(view, url);

                final ByteBuffer buf = fmmap(file);
                if (null == buf) {
                    // Mapping failed and no stream will take ownership, so the file is closed
                    // here.
                    fclose(file);
                    return super.shouldInterceptRequest(view, url);
                }

                // The stream now owns the file and its mapping: the WebView reads from the mapped
                // buffer and closing the stream unmaps and closes the file. read() masks with 255
                // so a byte such as 0xFF returns 255, not -1, which would look like end of stream.
                final InputStream stream = new InputStream() {
                    @Override public void close() { fmunmap(file, buf); fclose(file); }
                    @Override public int available() { return buf.remaining(); }
                    @Override public int read() { return !buf.hasRemaining() ? -1 : buf.get() & 255; }
                    @Override public int read(byte[] buffer, int offset, int length) {
                        if (!buf.hasRemaining()) return -1;
                        // Example: 10 bytes left and length 4096 gives count 10; the next call
                        // returns -1.
                        final int count = Math.min(length, buf.remaining());
                        buf.get(buffer, offset, count);
                        return count;
                    }
                };

                final String mimeType = guessMimeType(url);
                return new WebResourceResponse(mimeType, null, stream);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // True means native code consumed the navigation; false lets the WebView load the
                // URL itself.
                return handleUrlLoad(m_NativeHandle, url);
            }
        });

        // Exposes this object's @JavascriptInterface methods as window.external, which the
        // window.open replacement depends on.
        addJavascriptInterface(this, "external");
    }

    /**
     * The splash handle returned by native code is kept until the first onDraw or destroy
     * dismisses it.
     */
    public KDNativeWebWindow(Context context, long nativeHandle) {
        this(context);
        m_NativeHandle = nativeHandle;
        m_SplashHandle = extendSplash();
    }

    /**
     * If flags or urlFlag is 0, m_Background stays this view, so realize adds the bare WebView.
     * Otherwise each side gets a 5% margin (10/200): a 1080-pixel-wide screen gives 54-pixel left
     * and right margins.
     */
    public KDNativeWebWindow(Context context, long nativeHandle, int flags, int urlFlag, String closeUrl) {
        this(context, nativeHandle);
        if (0 == flags || 0 == urlFlag)
            return;

        DisplayMetrics metrics = KDUtils.getDisplayMetrics(context);
        m_Background = new Background(context);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(-1, -1);
        layout.leftMargin = layout.rightMargin = metrics.widthPixels * 10 / 200;
        layout.topMargin = layout.bottomMargin = metrics.heightPixels * 10 / 200;
        ((ViewGroup) m_Background).addView(this, layout);

        // An empty closeUrl counts as none, so no button is created; the back key then reports
        // ui:back unless loadHtml sets a close URL.
        m_CloseButtonURL = closeUrl != null && !closeUrl.isEmpty() ? closeUrl : null;
        if (m_CloseButtonURL == null)
            return;

        // The image is static, fetched once from native code at the rounded density and shared by
        // every window.
        if (m_CloseButtonImage == null)
            m_CloseButtonImage = getClosePng(Math.round(metrics.density));
        final ImageButton button = new ImageButton(getContext());
        button.setImageBitmap(m_CloseButtonImage);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        //noinspection deprecation
        button.setBackgroundDrawable(null);
        button.setPadding(0, 0, 0, 0);
        button.setFocusable(false);
        button.setOnClickListener(v -> handleUrlLoad(m_NativeHandle, m_CloseButtonURL));
        // The button copies the page margins, then shrinks each by half its size so its centre
        // sits on the page's top-right corner. Example: density 2 gives size 64, pulling each
        // margin in by 32 pixels.
        final RelativeLayout.LayoutParams closeLayout = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) layout);
        int size = Math.round(32 * metrics.density);
        closeLayout.height = closeLayout.width = size;
        closeLayout.leftMargin -= size / 2;
        closeLayout.topMargin -= size / 2;
        closeLayout.rightMargin -= size / 2;
        closeLayout.bottomMargin -= size / 2;
        closeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        ((ViewGroup) m_Background).addView(button, closeLayout);
    }

    /**
     * Does nothing; the view keeps the transparent background set by the constructor.
     */
    public void setOpaque(boolean opaque) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The splash is dismissed on the first draw only; zeroing the handle stops later draws
        // from dismissing it again.
        if (0 != m_SplashHandle) {
            dismissSplash(m_SplashHandle);
            m_SplashHandle = 0;
        }
        m_IsRealized = true;
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches before the first draw return true, so they neither reach the page nor fall
        // through to views below.
        if (!m_IsRealized)
            return true;
        return super.onTouchEvent(event);
    }

    @Override
    public void destroy() {
        // Dismisses the splash in case the view was never drawn (the handle may already be 0) and
        // zeroes the native handle so late callbacks carry 0.
        dismissSplash(m_SplashHandle);
        m_SplashHandle = 0;
        m_NativeHandle = 0;
        m_IsRealized   = false;

        // Hide the soft keyboard before the view is removed.
        if (this.hasFocus())
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(this.getWindowToken(), 0, null);

        // Removes m_Background, which is this view itself when no overlay was built.
        KDNativeActivity.removeContentView((Activity) getContext(), m_Background);
        super.destroy();
    }

    public void realize() {
        // realize may run only while the container is detached; a second call while attached
        // throws an Error.
        if (m_Background.getParent() != null) {
            throw new Error("Window already realized");
        }
        KDNativeActivity.addContentView((Activity)getContext(), m_Background);
        requestFocus();
    }

    public void loadHtml(String html) {
        // A page with a ui:close link (single-quoted href exactly) makes the back key report
        // ui:close, unless a close URL was already given.
        if (m_CloseButtonURL == null && html.contains("href='ui:close'"))
            m_CloseButtonURL = "ui:close";
        // On one specific manufacturer and board combination the view falls back to software
        // rendering before loading.
        if ("Amazon".equals(Build.MANUFACTURER) && "saturn".equals(Build.BOARD))
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Uri.encode percent-encodes the HTML so characters such as # and % survive loadData
        // intact.
        loadData(Uri.encode(html), "text/html;charset=UTF-8", null);
    }

    @Override
    public void loadUrl(@NonNull String url) {
        // The flag makes sure the orientation listener is added only once per view, however many
        // store URLs load.
        if (url.contains("store.publisher.example") && !m_IsStoreOrientationSet) {
            // While the store page is attached, let the portrait orientation follow the sensor,
            // and restore the original orientation when it is detached.
            m_IsStoreOrientationSet = true;
            final Activity activity = (Activity) getContext();
            addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                // The orientation is captured when loadUrl runs, before attachment switches it, so
                // detaching restores the earlier value.
                final int originalOrientation = activity.getRequestedOrientation();

                @SuppressLint("SourceLockedOrientationActivity")
                @Override
                public void onViewAttachedToWindow(View v) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    activity.setRequestedOrientation(originalOrientation);
                }
            });
        }
        super.loadUrl(url);
    }

    /**
     * Returns its argument unchanged. While disabled, overScrollBy, computeScroll and scrollTo are
     * also suppressed, so scripts and flings cannot move the page.
     */
    public boolean setScrollingEnabled(boolean enable) {
        setHorizontalScrollBarEnabled(enable);
        setVerticalScrollBarEnabled(enable);
        setOverScrollMode(enable ? View.OVER_SCROLL_IF_CONTENT_SCROLLS : View.OVER_SCROLL_NEVER);
        m_IsScrollDisabled = !enable;
        return enable;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back down is consumed and remembered; action happens on key up only if this view also
        // saw the down.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            m_IsBackButtonDown = true;
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && m_IsBackButtonDown) {
            m_IsBackButtonDown = false;
            // The close URL wins over ui:back; native code's return value decides whether the key
            // is consumed.
            final String url = m_CloseButtonURL != null ? m_CloseButtonURL : "ui:back";
            return handleUrlLoad(m_NativeHandle, url);
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return m_IsScrollDisabled ? false : super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public void computeScroll() {
        if (m_IsScrollDisabled)
            return;
        super.computeScroll();
    }

    @Override
    public void scrollTo(int x, int y) {
        if (m_IsScrollDisabled)
            return;
        super.scrollTo(x, y);
    }

    /**
     * A callback of 0 means no result is wanted, so no ValueCallback is passed.
     */
    public void runScript(String script, long callback) {

        // String results arrive JSON-quoted; unquote them before passing them on.
        ValueCallback<String> func = callback != 0
                ? (ValueCallback<String>) result -> {
                    // Example: the result "\"abc\"" becomes abc; numbers, objects and null pass on
                    // as raw JSON text, and a parse failure keeps the quoted text.
                    if (result != null && result.startsWith("\"") && result.endsWith("\""))
                        try { result = (String) new JSONTokener(result).nextValue(); } catch (JSONException e) { }
                    onScriptResult(callback, result);
                }
                : null;

        evaluateJavascript(script, func);
    }

    static native long extendSplash();

    static native void dismissSplash(long splashHandle);

    static native void handleReceivedError(long nativeHandle, String error);

    static native void handlePageStarted(long nativeHandle);

    static native void handlePageFinished(long nativeHandle);

    static native ByteBuffer fmmap(long file);

    static native void fmunmap(long file, ByteBuffer buf);

    static native void fclose(long file);

    static native long fopen(String fileName);

    static native boolean handleUrlLoad(long nativeHandle, String url);

    static native String guessMimeType(String fileName);

    static native Bitmap getClosePng(int density);

    @JavascriptInterface
    public native void notify(String message);

    @JavascriptInterface
    public native void onScriptResult(long callback, String result);

    @JavascriptInterface
    public native void open(String url);

    @JavascriptInterface
    public native void open(String url, String callback);

    static {
        // The check is a native call, so the native library must already be loaded when this class
        // initializes.
        if (isDevToolsEnabled())
            WebView.setWebContentsDebuggingEnabled(true);
    }

    static native boolean isDevToolsEnabled();

    protected long m_NativeHandle;
    protected long m_SplashHandle;
    protected boolean m_IsScrollDisabled;
    protected boolean m_IsRealized;
    /**
     * Defaults to this view; the five-argument constructor may replace it with the dimmed overlay.
     */
    protected View m_Background = this;
    protected String m_CloseButtonURL;
    private static Bitmap m_CloseButtonImage;
    private boolean m_IsBackButtonDown;
    private boolean m_IsStoreOrientationSet;

    /**
     * A semi-transparent black overlay; being clickable, it consumes taps on the dimmed area so
     * they do not reach views beneath it.
     */
    private static class Background extends RelativeLayout {
        public Background(Context context) {
            super(context);
            //noinspection ResourceType
            setBackgroundColor(0xBF000000);
            setClickable(true);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();

            if (!(getParent() instanceof ViewGroup))
                return;

            // Block focus in the siblings below this overlay.
            final ViewGroup parent = (ViewGroup) getParent();
            if (parent == null)
                return;
            // Siblings before this one in the parent are those beneath it. Each focusable
            // ViewGroup not already blocking gets FOCUS_BLOCK_DESCENDANTS, with its old setting
            // saved for restoration.
            for (int i = 0; i != parent.getChildCount(); ++i) {
                final View sibling = parent.getChildAt(i);
                if (sibling == this)
                    break;
                if (!sibling.hasFocusable() || !(sibling instanceof ViewGroup))
                    continue;
                final ViewGroup group = (ViewGroup) sibling;
                if (group.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS)
                    continue;
                m_BlockedSiblings.put(group, group.getDescendantFocusability());
                group.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Restores each saved setting and clears the map, so a later attach records fresh
            // values.
            for (HashMap.Entry<ViewGroup, Integer> v : m_BlockedSiblings.entrySet())
                v.getKey().setDescendantFocusability(v.getValue());
            m_BlockedSiblings.clear();
        }

        private final HashMap<ViewGroup, Integer> m_BlockedSiblings = new HashMap<>();
    }

    /**
     * Finds the installed WebView provider package.
     */
    static class Query {
        @SuppressLint({"WebViewApiAvailability", "PrivateApi"})
        static PackageInfo getCurrentWebViewPackage(Context context)
                throws PackageManager.NameNotFoundException,
                ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            PackageInfo result = null;
            // Android O and later have a public call; older versions read the loaded package
            // through reflection on hidden classes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                result = WebView.getCurrentWebViewPackage();
            else
                result = (PackageInfo) Class.forName("android.webkit.WebViewFactory")
                        .getMethod("getLoadedPackageInfo").invoke(null);
            if (result != null)
                return result;
            // If nothing is loaded yet, the provider package name is looked up by version-specific
            // reflection and resolved through PackageManager; null is returned when no name is
            // found.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                final String packageName = (String) Class.forName("android.webkit.WebViewUpdateService")
                        .getMethod("getCurrentWebViewPackageName").invoke(null);
                if (packageName != null)
                    return context.getPackageManager().getPackageInfo(packageName, 0);
            } else {
                final String packageName = (String) Class.forName("android.webkit.WebViewFactory")
                        .getMethod("getWebViewPackageName").invoke(null);
                if (packageName != null)
                    return context.getPackageManager().getPackageInfo(packageName, 0);
            }
            return null;
        }
    }
}
