/*
 * Drives KDNativeWebWindow inside a Robolectric KDNativeActivity and checks which engine calls
 * each action causes, read as lines from the EngineLog file. Each test starts with the activity's
 * start-up lines already cleared and builds a window with an id the engine sees as window=N. It
 * then acts on the window through keys, clicks, WebViewClient callbacks, the page's external
 * object, scripts or drawing, and compares log.take() with the expected lines in order. The splash
 * id read from extendSplash links a window's creation to its later dismissSplash line.
 */
package com.g5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KDNativeWebWindowTest {

    /**
     * JUnit creates a new instance for each test, so every test gets a fresh temporary log file
     * set in kd.engine.log before the activity starts.
     */
    private final EngineLog log = new EngineLog();
    private KDNativeActivity activity;
    private ViewGroup content;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(KDNativeActivity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        // Drops the lines written by the activity's setup, so each test sees only its own.
        log.take();
    }

    /**
     * Returns the text after "splash=" on the first extendSplash line since the last take. It
     * consumes every line read, so other lines written in that span are lost, and it fails if no
     * splash was extended.
     */
    private String newSplash() {
        for (String line : log.take())
            if (line.startsWith("KDNativeWebWindow.extendSplash"))
                return line.replaceAll(".*splash=", "");
        throw new AssertionError("no splash");
    }

    private void pressBack(KDNativeWebWindow web) {
        // A back press as a device sends it: a down event, then an up event.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void overlayWithMarginsCloseButtonBackKeyAndDestroy() {
        // A focusable group below the overlay loses focus while the overlay is shown.
        FrameLayout below = new FrameLayout(activity);
        below.addView(new Button(activity));
        content.addView(below);
        int focusability = below.getDescendantFocusability();

        // With 1, 1 and "ui:done", the window sits in a RelativeLayout with a 0xBF000000
        // background, black at 75% alpha, and margins of 5% of the display.
        KDNativeWebWindow web = new KDNativeWebWindow(activity, 77, 1, 1, "ui:done");
        String splash = newSplash();
        RelativeLayout background = (RelativeLayout) web.getParent();
        assertEquals(0xBF000000, ((ColorDrawable) background.getBackground()).getColor());
        RelativeLayout.LayoutParams margins = (RelativeLayout.LayoutParams) web.getLayoutParams();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Integer percentages: a display 320 pixels wide gives 320 * 5 / 100 = 16 pixels.
        assertEquals(width * 5 / 100, margins.leftMargin);
        assertEquals(height * 5 / 100, margins.bottomMargin);

        // realize puts the background into the content view and blocks focus for the group below;
        // a second realize throws an Error, which is caught here.
        web.realize();
        assertSame(content, background.getParent());
        assertEquals(ViewGroup.FOCUS_BLOCK_DESCENDANTS, below.getDescendantFocusability());
        try {
            web.realize();
            fail("realized twice");
        } catch (Error expected) {
        }

        ((ImageButton) background.getChildAt(1)).performClick();
        pressBack(web);
        // destroy detaches the background, restores the group's saved focusability and dismisses
        // the splash, which is the last expected line.
        web.destroy();
        assertNull(background.getParent());
        assertEquals(focusability, below.getDescendantFocusability());
        assertEquals(Arrays.asList(
                "KDNativeWebWindow.handleUrlLoad window=77 url=ui:done",
                "KDNativeWebWindow.handleUrlLoad window=77 url=ui:done",
                "KDNativeWebWindow.dismissSplash splash=" + splash), log.take());
    }

    @Test
    public void plainWindowBackKeyHtmlCloseLinkAndStoreOrientation() {
        // With zeros and no URL, the window goes straight into the content view, with no
        // background.
        KDNativeWebWindow web = new KDNativeWebWindow(activity, 78, 0, 0, null);
        web.loadUrl("https://store.publisher.example/app");
        web.realize();
        assertSame(content, web.getParent());
        // Once the store page is loaded and the window realized, the activity requests
        // sensor-portrait orientation; destroy below sets it back to unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        web.loadUrl("https://store.publisher.example/app");
        // Clears the lines from loading and realizing, so only the two back presses are compared.
        log.take();
        // With the web page loaded, back reports ui:back; after HTML with a ui:close link is
        // loaded, back reports ui:close.
        pressBack(web);
        web.loadHtml("<a href='ui:close'>x</a>");
        // loadHtml passes its text as UTF-8 HTML data, not as a URL.
        assertEquals("text/html;charset=UTF-8", shadowOf(web).getLastLoadData().mimeType);
        pressBack(web);
        assertEquals(Arrays.asList(
                "KDNativeWebWindow.handleUrlLoad window=78 url=ui:back",
                "KDNativeWebWindow.handleUrlLoad window=78 url=ui:close"), log.take());
        web.destroy();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    public void pageEventsUrlOverridesAndKdfilesReachTheEngine() throws Exception {
        File folder = Files.createTempDirectory("kdfiles").toFile();
        Files.write(new File(folder, "page.html").toPath(), "<p>hi</p>".getBytes());
        System.setProperty("kd.files", folder.getPath());
        KDNativeWebWindow web = new KDNativeWebWindow(activity, 79);
        // The window's WebViewClient is called directly, as the WebView would call it.
        WebViewClient client = shadowOf(web).getWebViewClient();
        log.take();

        client.onPageStarted(web, "kdfile://page.html", null);
        // On page start, window.open is bound to the page's external object.
        assertEquals("window.open = window.external.open.bind(window.external)",
                shadowOf(web).getLastEvaluatedJavascript());
        client.onPageFinished(web, "kdfile://page.html");
        client.onReceivedError(web, -2, "net down", "http://x");
        // A lost render process is handled (true) and reported as url=error:crash; a plain link is
        // not overridden (false) but is still reported through handleUrlLoad.
        assertTrue(client.onRenderProcessGone(web, null));
        assertEquals(false, client.shouldOverrideUrlLoading(web, "http://x/next"));
        assertEquals(Arrays.asList(
                "KDNativeWebWindow.handlePageStarted window=79",
                "KDNativeWebWindow.handlePageFinished window=79",
                "KDNativeWebWindow.handleReceivedError window=79 error=net down",
                "KDNativeWebWindow.handleUrlLoad window=79 url=error:crash",
                "KDNativeWebWindow.handleUrlLoad window=79 url=http://x/next"), log.take());

        // A kdfile URL is served from the kd.files folder as text/html; the stream holds exactly
        // the 9 bytes, then returns -1.
        WebResourceResponse response = client.shouldInterceptRequest(web, "kdfile://page.html");
        assertEquals("text/html", response.getMimeType());
        byte[] data = new byte[64];
        assertEquals(9, response.getData().read(data, 0, data.length));
        assertEquals("<p>hi</p>", new String(data, 0, 9));
        assertEquals(-1, response.getData().read());
        response.getData().close();
        assertNull(client.shouldInterceptRequest(web, "kdfile://missing.html"));
        assertNull(client.shouldInterceptRequest(web, "http://x/page.html"));
        // Closing the stream writes fclose. A missing kdfile writes fopen with found=0 and returns
        // null, and a non-kdfile URL returns null and writes nothing.
        List<String> lines = log.take();
        assertEquals("KDNativeWebWindow.fclose", lines.get(lines.size() - 2));
        assertEquals("KDNativeWebWindow.fopen name=kdfile://missing.html found=0", lines.get(lines.size() - 1));

        // The page's `external` object.
        KDNativeWebWindow external = (KDNativeWebWindow) shadowOf(web).getJavascriptInterface("external");
        external.notify("ready");
        external.open("http://x/a");
        external.open("http://x/b", "done");
        assertEquals(Arrays.asList(
                "KDNativeWebWindow.notify message=ready",
                "KDNativeWebWindow.open url=http://x/a",
                "KDNativeWebWindow.open url=http://x/b callback=done"), log.take());
    }

    @Test
    public void scriptResultsScrollingAndSplash() {
        KDNativeWebWindow web = new KDNativeWebWindow(activity, 80);
        String splash = newSplash();
        // Results for callback 42 arrive as JSON values. The quoted string is unescaped to say
        // "hi", a tab and \o/ before it reaches the engine, and 12 passes as written; callback 0
        // sets no JavaScript callback.
        web.runScript("f()", 42);
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"say \\\"hi\\\"\\t\\\\o/\"");
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("12");
        web.runScript("g()", 0);
        assertNull(shadowOf(web).getLastEvaluatedJavascriptCallback());

        // With scrolling off, scrollTo is ignored; with it back on, it moves to y=50.
        web.setScrollingEnabled(false);
        web.scrollTo(0, 50);
        assertEquals(0, web.getScrollY());
        web.setScrollingEnabled(true);
        web.scrollTo(0, 50);
        assertEquals(50, web.getScrollY());

        // The first draw dismisses the splash; the second writes nothing.
        web.onDraw(new Canvas());
        web.onDraw(new Canvas());
        assertEquals(Arrays.asList(
                "KDNativeWebWindow.onScriptResult callback=42 result=say \"hi\"\t\\o/",
                "KDNativeWebWindow.onScriptResult callback=42 result=12",
                "KDNativeWebWindow.dismissSplash splash=" + splash), log.take());
    }

    @Test
    public void currentWebViewPackageComesFromTheDevice() throws Exception {
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.android.webview";
        // getCurrentWebViewPackage returns the very PackageInfo set for the device.
        ShadowWebView.setCurrentWebViewPackage(webView);
        assertSame(webView, KDNativeWebWindow.Query.getCurrentWebViewPackage(activity));
    }
}
