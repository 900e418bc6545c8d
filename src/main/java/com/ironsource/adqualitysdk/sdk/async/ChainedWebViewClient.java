/*
 * Wraps two WebViewClients so that each overridden WebView callback reaches both of them. The
 * wrapped client is called first inside a try block, and any Throwable it raises is passed to
 * ErrorReporter.report. The delegate is then called, or the base WebViewClient behaviour when the
 * delegate is null. Return values come from the delegate or the base class, and the wrapped
 * client's answers are ignored, except in the two URL-override paths, where a true answer from it
 * decides the outcome and is pushed down through a delegate that is itself a ChainedWebViewClient.
 * invoke lets a script layer fetch either client by name, and two private decoders build the
 * strings handed to the error reporter.
 */
package com.ironsource.adqualitysdk.sdk.async;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;

import androidx.annotation.RequiresApi;

import java.util.List;

/**
 * Forwards every callback to the wrapped client first (errors are reported, not thrown),
 * then to the delegate client, or to the default behaviour when there is no delegate.
 */
public class ChainedWebViewClient extends WebViewClient implements JsCallable, CallbackHandler {

    /**
     * Client that sees each callback first. It is never null-checked, but every call on it sits
     * inside a try block, so a failure there is reported and the chain carries on.
     */
    private WebViewClient wrapped;
    /**
     * Second client in the chain, whose return values are the ones passed back to WebView. A null
     * value selects the WebViewClient default instead.
     */
    private WebViewClient delegate;
    /**
     * XOR mask mixed into every char by xorDecode. Only its low 16 bits survive the cast to char.
     */
    private static long cipherKey = -1277498639170589889L;
    /**
     * Shared source table that unscramble slices, using layout[0] as the offset and layout[1] as
     * the length.
     */
    private static char[] cipherChars = new char[]{};

    /**
     * The argument order is delegate first and wrapped second, which is the reverse of the call
     * order used by the callbacks.
     */
    public ChainedWebViewClient(WebViewClient delegate, WebViewClient wrapped) {
        this.delegate = delegate;
        this.wrapped = wrapped;
    }

    /**
     * Static counters shared by all instances. Each update has the form (other counter + constant)
     * % 128, so both stay in 0..127. Callbacks update them with no lock.
     */
    private static int flowIndex;
    private static int flowState = 1;

    /**
     * Rebuilds a string from a slice of cipherChars in four optional steps: a chained delta decode
     * driven by per-position flag bytes, a left rotation by layout[3], a reversal when reverse is
     * set, and a subtraction of layout[2] from every char. The layout array must hold at least
     * four entries, and the flag bytes must cover layout[1] positions.
     */
    private static String unscramble(String str, boolean reverse, int[] layout) {
        try {
            byte[] bytes = str != null ? str.getBytes("") : null;
            // The loop index lives in the static IntDecodeState.index field, so this lock stops
            // concurrent decodes from overwriting each other's position.
            synchronized (IntDecodeState.lock) {
                char[] chars = new char[layout[1]];
                System.arraycopy(cipherChars, layout[0], chars, 0, layout[1]);
                if (bytes != null) {
                    char[] decoded = new char[layout[1]];
                    char previous = '\0';
                    for (IntDecodeState.index = 0; IntDecodeState.index < layout[1]; IntDecodeState.index++) {
                        // Each output char is twice the table char minus the previous output char,
                        // plus one where the flag byte is 1. For example, table char 65 with flag
                        // 1 and previous 0 gives 131, and that 131 becomes the previous value for
                        // the next position.
                        decoded[IntDecodeState.index] = bytes[IntDecodeState.index] == 1 ? (char) ((chars[IntDecodeState.index] << 1) + 1 - previous) : (char) ((chars[IntDecodeState.index] << 1) - previous);
                        previous = decoded[IntDecodeState.index];
                    }
                    chars = decoded;
                }
                // This step rotates left by layout[3] places. With a length of 5 and a rotation of
                // 2, "abcde" becomes "cdeab": the second copy moves copy[2..4] to the front, and
                // the first copy places copy[0..1] at the end.
                if (layout[3] > 0) {
                    char[] copy = new char[layout[1]];
                    System.arraycopy(chars, 0, copy, 0, layout[1]);
                    System.arraycopy(copy, 0, chars, layout[1] - layout[3], layout[3]);
                    System.arraycopy(copy, layout[3], chars, 0, layout[1] - layout[3]);
                }
                if (reverse) {
                    char[] reversed = new char[layout[1]];
                    for (IntDecodeState.index = 0; IntDecodeState.index < layout[1]; IntDecodeState.index++) {
                        reversed[IntDecodeState.index] = chars[(layout[1] - IntDecodeState.index) - 1];
                    }
                    chars = reversed;
                }
                // The shift is applied last, after the rotation and the reversal, so it acts on
                // the final char order.
                if (layout[2] > 0) {
                    for (IntDecodeState.index = 0; IntDecodeState.index < layout[1]; IntDecodeState.index++) {
                        chars[IntDecodeState.index] = (char) (chars[IntDecodeState.index] - layout[2]);
                    }
                }
                return new String(chars);
            }
        } catch (Throwable th) {
            // Any Throwable, including a checked one from getBytes, leaves this method unchanged
            // via rethrowUnchecked.
            throw rethrowUnchecked(th);
        }
    }

    /**
     * XORs each char with key times its index and with cipherKey, then keeps the low 16 bits. The
     * same call applied to its own output returns the input, because XOR with a fixed mask undoes
     * itself.
     */
    private static String xorDecode(String str, int key) {
        char[] charArray = str != null ? str.toCharArray() : null;
        // The key and the loop index are static fields of CharDecodeState, so the lock serialises
        // whole decodes.
        synchronized (CharDecodeState.lock) {
            CharDecodeState.key = key;
            char[] decoded = new char[charArray.length];
            CharDecodeState.index = 0;
            while (CharDecodeState.index < charArray.length) {
                // The XOR terms group as char ^ (key * index) ^ cipherKey. At index 0 the key term
                // is 0, so the first char is masked only by cipherKey. At index 2 with key 3, the
                // mask is 6 ^ cipherKey.
                decoded[CharDecodeState.index] = (char) (charArray[CharDecodeState.index] ^ CharDecodeState.key * CharDecodeState.index ^ cipherKey);
                CharDecodeState.index++;
            }
            return new String(decoded);
        }
    }

    /**
     * Reports whether a delegate exists whose runtime class is a subclass of WebViewClient. A bare
     * WebViewClient instance counts as no delegate, because it would only repeat the base
     * behaviour.
     */
    private boolean hasCustomDelegate() {
        if (delegate != null) {
            int i2 = flowIndex + 81;
            flowState = i2 % 128;
            int i3 = i2 % 2;
            Class<?> cls2 = delegate.getClass();
            if (i3 == 0) {
                cls2.equals(WebViewClient.class);
                throw null;
            }
            // Exact class comparison: an anonymous subclass or a ChainedWebViewClient passes,
            // while new WebViewClient() does not.
            if (!cls2.equals(WebViewClient.class)) {
                flowState = (flowIndex + 85) % 128;
                return true;
            }
        }
        return false;
    }

    /**
     * Decides URL overriding for the String variant. If the wrapped client claims the URL, or the
     * caller forces override, the result is true, and a chained delegate is told to override too.
     * Otherwise the answer comes from a custom delegate, or from the base class.
     */
    private boolean overrideUrl(WebView view, String url, boolean override) {
        try {
            // The wrapped client is asked before the flag is tested, so it sees every URL even
            // when the outcome is already forced.
            if (wrapped.shouldOverrideUrlLoading(view, url) || override) {
                WebViewClient webViewClient = delegate;
                // A chained delegate gets the same URL with override forced to true. Its result is
                // discarded because this level has already decided.
                if (!(webViewClient instanceof ChainedWebViewClient)) {
                    return true;
                }
                // The recursion walks the whole chain of ChainedWebViewClients, letting each
                // wrapped client observe the URL before this call returns true.
                flowState = (flowIndex + 83) % 128;
                ((ChainedWebViewClient) webViewClient).overrideUrl(view, url, true);
                return true;
            }
        } catch (Throwable t) {
            ErrorReporter.report(unscramble("", true, new int[]{}).intern(), xorDecode("", 11969 - (ViewConfiguration.getTapTimeout() >> 16)).intern(), t, false);
        }
        // This point is reached when the wrapped client returned false or threw. Only a subclass
        // delegate is consulted here, and a plain WebViewClient delegate falls through to the base
        // class.
        if (hasCustomDelegate()) {
            flowIndex = (flowState + 39) % 128;
            try {
                return delegate.shouldOverrideUrlLoading(view, url);
            } catch (Throwable t) {
                ErrorReporter.report(unscramble("", true, new int[]{}).intern(), xorDecode("", View.resolveSize(0, 0) + 2003).intern(), t, false);
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Hands the wrapped client to invoke as a plain Object.
     */
    private Object getWrapped() {
        int i2 = ((flowState + 39) % 128);
        flowIndex = i2;
        WebViewClient wrapped = this.wrapped;
        flowState = ((i2 + 107) % 128);
        return wrapped;
    }


    /**
     * Same chaining as overrideUrl, but for WebResourceRequest. The caller in
     * shouldOverrideUrlLoading passes false for the check flag.
     */
    private boolean overrideRequest(WebView view, WebResourceRequest request, boolean check) {
        try {
            // As in overrideUrl, the wrapped client is always consulted first, and the flag only
            // matters when it says false.
            if (wrapped.shouldOverrideUrlLoading(view, request) || check) {
                WebViewClient cli = delegate;

                boolean delegateCond = cli instanceof ChainedWebViewClient;
                if (!delegateCond) {
                    return true;
                }
                ((ChainedWebViewClient) cli).overrideRequest(view, request, true);
                flowState = ((flowIndex + 55) % 128);

                return true;
            } else {
                flowIndex = ((flowState + 85) % 128);
            }

        } catch (Throwable t) {
            ErrorReporter.report(unscramble("", true, new int[]{}).intern(), unscramble("", false, new int[]{}).intern(), t, false);
        }

        // Unlike overrideUrl, any non-null delegate is consulted here, including a bare
        // WebViewClient.
        WebViewClient del = delegate;
        boolean delegateCond = del != null;
        if (!delegateCond) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        try {
            int i2 = flowIndex + 37;
            flowState = i2 % 128;
            if ((i2 % 2) == 0) {
                del.shouldOverrideUrlLoading(view, request);
                throw null;
            } else {
                return del.shouldOverrideUrlLoading(view, request);
            }
        } catch (Throwable t) {
            ErrorReporter.report(unscramble("", true, new int[]{}).intern(), xorDecode("", View.MeasureSpec.getSize(0) + 2699).intern(), t, false);
        }
        // This line is reached only when the delegate's call threw and was reported.
        return super.shouldOverrideUrlLoading(view, request);
    }

    /**
     * Follows the common callback pattern: the wrapped client's failure is reported and swallowed,
     * then the delegate or the base class runs. Exceptions from the delegate are not caught here
     * and reach WebView.
     */
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        int i2 = ((flowState + 101) % 128);
        flowIndex = i2;
        int modulo = i2 % 2;
        try {
            if (modulo == 0) {
                wrapped.doUpdateVisitedHistory(view, url, isReload);

            } else {
                wrapped.doUpdateVisitedHistory(view, url, isReload);
                throw null;
            }
        } catch (Throwable t) {
            ErrorReporter.report(unscramble("", true, new int[]{}).intern(), unscramble("", false, new int[]{}).intern(), t, false);
        }

        // The delegate is read after the wrapped call, so a delegate change made by the wrapped
        // client takes effect for this same callback.
        WebViewClient del = delegate;
        boolean delegateCond = del != null;
        if (delegateCond) {
            del.doUpdateVisitedHistory(view, url, isReload);
            flowState = ((flowIndex + 77) % 128);
        } else {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    /**
     * Both clients receive the same two Message objects. The base class answers by sending
     * dontResend, so only one of the two should be sent.
     */
    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        flowState = ((flowIndex + 71) % 128);
        try {
            wrapped.onFormResubmission(view, dontResend, resend);
        } catch (Throwable t) {
            ErrorReporter.report(unscramble("", true, new int[]{}).intern(), xorDecode("", 39847 - (ViewConfiguration.getEdgeSlop() >> 16)).intern(), t, false);
        }

        WebViewClient del = delegate;
        boolean delegateCond = del != null;
        if (delegateCond) {
            del.onFormResubmission(view, dontResend, resend);
            int i2 = flowState + 13;
            flowIndex = i2 % 128;
            if (i2 % 2 != 0) {
                throw null;
            }
        } else {
            super.onFormResubmission(view, dontResend, resend);
            int i3 = flowIndex + 43;
            flowState = i3 % 128;
            if (i3 % 2 == 0) {
                throw null;
            }
        }
    }

    /**
     * Observation-only callback with no return value, so both clients simply see the same URL in
     * order.
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        int i2 = flowIndex + 35;
        flowState = i2 % 128;
        int modu = i2 % 2;

        try {
            if (modu != 0) {
                wrapped.onLoadResource(view, url);
            } else {
                wrapped.onLoadResource(view, url);
                throw null;
            }
        } catch (Throwable t) {
            ErrorReporter.report(unscramble("", true, new int[]{}).intern(), unscramble(null, true, new int[]{}).intern(), t, false);
        }

        WebViewClient del = delegate;
        boolean b = del != null;

        if (b)
        {
            int i2_ = ((flowState + 5) % 128);
            flowIndex = i2_;
            int mod = i2_ % 2;
            if (mod != 0) {
                del.onLoadResource(view, url);
                throw null;
            } else {
                del.onLoadResource(view, url);
            }
        }
        else
        {
            super.onLoadResource(view, url);
        }
    }

    /**
     * This method needs API 23, because the base WebViewClient method it forwards to only exists
     * from that level.
     */
    @RequiresApi(23)
    @Override
    public void onPageCommitVisible(WebView view, String url) {
        flowState = ((flowIndex + 49) % 128);

        try {
            wrapped.onPageCommitVisible(view, url);
            flowIndex = ((flowState + 17) % 128);
        } catch (Throwable t) {
            ErrorReporter.report(unscramble("", true, new int[]{}).intern(), unscramble(null, true, new int[]{}).intern(), t, false);
        }

        WebViewClient del = delegate;
        boolean cond2 = del != null;


        if (!cond2) {
            super.onPageCommitVisible(view, url);
            flowIndex = ((flowState + 33) % 128);
        } else {
            del.onPageCommitVisible(view, url);
        }
    }

    /**
     * The wrapped client finishes its work before the delegate's onPageFinished runs, so the
     * delegate sees any state the wrapped client set.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        int i2 = ((flowState + 101) % 128);
        flowIndex = i2;
        int mod = i2 % 2;
        try {
            if (mod != 0) {
                wrapped.onPageFinished(view, url);
                throw null;
            } else {
                wrapped.onPageFinished(view, url);
            }
        } catch (Throwable e) {
            ErrorReporter.report(unscramble("", true, new int[]{}).intern(), xorDecode("", 35327 - View.MeasureSpec.makeMeasureSpec(0, 0)).intern(), e, false);
        }

        WebViewClient del = delegate;
        boolean b = del != null;

        if (b) {
            del.onPageFinished(view, url);
        } else {
            super.onPageFinished(view, url);
            int i_ = flowState + 81;
            flowIndex = i_ % 128;
            if (i_ % 2 != 0) {
                throw null;
            }
        }
    }

    /**
     * The favicon may be null. It is passed unchanged to both clients.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        flowState = ((flowIndex + 23) % 128);
        try {
            wrapped.onPageStarted(view, url, favicon);
        } catch (Throwable t) {
            ErrorReporter.report(unscramble("", true, new int[]{}).intern(), unscramble(null, true, new int[]{}).intern(), t, false);
        }

        WebViewClient del = delegate;
        boolean cond2 = del != null;

        if (cond2) {
            int i2 = ((flowState + 5) % 128);
            flowIndex = i2;
            if (i2 % 2 != 0) {
                del.onPageStarted(view, url, favicon);
                throw null;
            }
            del.onPageStarted(view, url, favicon);
        } else {
            super.onPageStarted(view, url, favicon);
            flowIndex = ((flowState + 63) % 128);
        }
    }

    /**
     * The request object is shared. The base class cancels it when there is no delegate, so a
     * wrapped client that answers must do so before that cancel.
     */
    @RequiresApi(21)
    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        flowIndex = ((flowState + 103) % 128);
        try {
            wrapped.onReceivedClientCertRequest(view, request);
        } catch (Throwable t) {
            ErrorReporter.report(unscramble("", true, new int[]{}).intern(), unscramble("", true, new int[]{}).intern(), t, false);
        }

        WebViewClient del = delegate;
        boolean cond2 = del != null;

        if (cond2) {
            del.onReceivedClientCertRequest(view, request);
            flowState = ((flowIndex + 19) % 128);
        } else {
            super.onReceivedClientCertRequest(view, request);
        }
    }

    /**
     * Legacy error callback using integer codes. The WebResourceRequest variant below follows the
     * same order.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        try {
            wrapped.onReceivedError(view, errorCode, description, failingUrl);

        } catch (Throwable t) {
            ErrorReporter.report(unscramble("", true, new int[]{}).intern(), xorDecode("", 42667 - View.combineMeasuredStates(0, 0)).intern(), t, false);
        }

        WebViewClient del = delegate;
        boolean cond2 = del != null;

        if (cond2) {
            int r1 = flowState + 85;
            flowIndex = r1 % 128;
            if (r1 % 2 != 0) {
                del.onReceivedError(view, errorCode, description, failingUrl);
                throw null;
            }
            del.onReceivedError(view, errorCode, description, failingUrl);
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl);
            int r = flowIndex + 111;
            flowState = r % 128;
            if (r % 2 == 0) {
                throw null;
            }
        }
    }

    /**
     * The handler is shared. Without a delegate, the base class cancels the authentication, after
     * the wrapped client has already had its chance to call proceed.
     */
    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        flowIndex = ((flowState + 27) % 128);
        try {
            if ((flowIndex % 2) != 0) {
                wrapped.onReceivedHttpAuthRequest(view, handler, host, realm);
                int i_ = 65 / 0;
            } else {
                wrapped.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
            flowIndex = ((flowState + 73) % 128);
        } catch (Throwable t) {
            ErrorReporter.report(unscramble("", true, new int[]{}).intern(), xorDecode("", 18517 - KeyEvent.getDeadChar(0, 0)).intern(), t, false);
        }

        WebViewClient del = delegate;
        boolean cond2 = del != null;

        if (cond2) {
            int next = ((flowIndex + 85) % 128);
            flowState = next;
            if (next % 2 == 0) {
                del.onReceivedHttpAuthRequest(view, handler, host, realm);
                throw null;
            } else {
                del.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    /**
     * This method needs API 23. The response is forwarded unchanged to both clients.
     */
    @RequiresApi(23)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        flowState = ((flowIndex + 115) % 128);
        try {
            if ((flowState % 2) == 0) {

                wrapped.onReceivedHttpError(view, request, errorResponse);
                throw null;
            } else {
                wrapped.onReceivedHttpError(view, request, errorResponse);
            }
        } catch (Throwable t) {
            ErrorReporter.report(unscramble("", true, new int[]{}).intern(), xorDecode("", (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 57923).intern(), t, false);
        }

        WebViewClient del = delegate;
        boolean cond1 = del != null;

        if (cond1) {
            flowState = ((flowIndex + 121) % 128);
            del.onReceivedHttpError(view, request, errorResponse);
        } else {
            super.onReceivedHttpError(view, request, errorResponse);
        }
    }

    /**
     * The args string is passed to each client exactly as WebView supplied it.
     */
    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        flowIndex = ((flowState + 29) % 128);
        try {
            wrapped.onReceivedLoginRequest(view, realm, account, args);

            flowIndex = ((flowState + 123) % 128);

        } catch (Throwable t) {
            ErrorReporter.report(unscramble("", true, new int[]{}).intern(), xorDecode("", View.MeasureSpec.getMode(0) + 28909).intern(), t, false);
        }

        WebViewClient del = delegate;
        boolean cond1 = del != null;


        if (cond1) {
            int r3 = (flowIndex + 119) % 128;
            flowState = r3;
            if (r3 % 2 == 0) {
                del.onReceivedLoginRequest(view, realm, account, args);
                throw null;
            }
            del.onReceivedLoginRequest(view, realm, account, args);
        } else {
            super.onReceivedLoginRequest(view, realm, account, args);
        }
    }

    /**
     * The wrapped client sees the SslErrorHandler first. Without a delegate, the base class
     * cancels the load, so a load continues only if some client calls proceed.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        try {
            wrapped.onReceivedSslError(view, handler, error);
        } catch (Throwable t) {
            ErrorReporter.report(unscramble("", true, new int[]{}).intern(), unscramble("", true, new int[]{}).intern(), t, false);
        }

        WebViewClient del = delegate;
        boolean cond1 = del != null;


        if (cond1) {
            flowState = ((flowIndex + 87) % 128);
            del.onReceivedSslError(view, handler, error);

            int i2 = flowIndex + 17;
            flowState = i2 % 128;
            if (i2 % 2 == 0) {
                int i_ = 96 / 0;
            }

        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * The wrapped client's answer is ignored. The result is the delegate's answer, or true when no
     * delegate exists, instead of the base class's false.
     */
    @RequiresApi(26)
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        flowIndex = ((flowState + 107) % 128);
        boolean b = false;
        try {
            wrapped.onRenderProcessGone(view, detail);
            flowIndex = ((flowState + 17) % 128);

        } catch (Throwable t) {
            ErrorReporter.report(unscramble("", true, new int[]{}).intern(), xorDecode("", (android.os.Process.myPid() >> 22) + 34313).intern(), t, false);
        }

        WebViewClient del = delegate;

        if (del != null) {
            int r5 = ((flowState + 23) % 128);
            flowIndex = r5;
            if (r5 % 2 != 0) {
                b = del.onRenderProcessGone(view, detail);
                int i_ = 11 / 0;
            } else {
                b = del.onRenderProcessGone(view, detail);
            }
        } else
        {
            // Returning true tells WebView that the app has handled the loss of the renderer
            // process.
            b = true;
        }
        return b;
    }

    /**
     * Both clients receive the old and new scale values in the same order.
     */
    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        try {
            wrapped.onScaleChanged(view, oldScale, newScale);
            flowIndex = ((flowState + 23) % 128);
        } catch (Throwable t) {
            ErrorReporter.report(unscramble("", true, new int[]{}).intern(), xorDecode("", 44650 - MotionEvent.axisFromString("")).intern(), t, false);
        }

        WebViewClient del = delegate;
        boolean cond1 = del != null;


        if (cond1) {
            int i2 = flowIndex + 89;
            flowState = i2 % 128;
            del.onScaleChanged(view, oldScale, newScale);
            if ((i2 % 2) == 0) {
                int i_ = 72 / 0;
            }
        } else {
            super.onScaleChanged(view, oldScale, newScale);
        }
    }

    /**
     * The base class sends cancelMsg, so without a delegate the redirect chain stops after the
     * wrapped client has run.
     */
    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        int i2 = flowIndex + 71;
        flowState = i2 % 128;

        try {
            if (i2 % 2 == 0) {
                wrapped.onTooManyRedirects(view, cancelMsg, continueMsg);
                throw null;
            } else {
                wrapped.onTooManyRedirects(view, cancelMsg, continueMsg);
            }
        } catch (Throwable t) {
            ErrorReporter.report(unscramble("", true, new int[]{}).intern(), xorDecode("", 63196 - Long.compare(ExpandableListView.getPackedPositionForChild(0, 0), 0L)).intern(), t, false);
        }

        WebViewClient del = delegate;
        boolean b = del != null;

        if (b) {
            int twelve = ((flowState + 101) % 128);
            flowIndex = twelve;
            del.onTooManyRedirects(view, cancelMsg, continueMsg);
        }
        else
        {
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
            flowState = ((flowIndex + 45) % 128);

        }
    }

    /**
     * Key events that the WebView did not consume are reported to the wrapped client first, then
     * to the delegate.
     */
    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        try {
            wrapped.onUnhandledKeyEvent(view, event);
        } catch (Throwable t) {
            ErrorReporter.report(unscramble("", true, new int[]{}).intern(), xorDecode("", 50261 - KeyEvent.keyCodeFromString("")).intern(), t, false);
        }

        WebViewClient del = delegate;
        boolean b = del != null;


        if (b) {
            flowState = ((flowIndex + 73) % 128);
            del.onUnhandledKeyEvent(view, event);

            int i_ = flowState + 17;
            flowIndex = i_ % 128;
            if (i_ % 2 != 0) {
                int zero = 51 / 0;
            }
        } else {
            super.onUnhandledKeyEvent(view, event);
            int i_ = flowIndex + 111;
            flowState = i_ % 128;
            if (i_ % 2 == 0) {
                throw null;
            }
        }
    }

    /**
     * The wrapped client's response is discarded. Only the delegate's response, or the base
     * class's null, decides whether WebView loads the URL itself.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        flowIndex = ((flowState + 109) % 128);
        try {
            if ((flowIndex % 2) != 0) {
                wrapped.shouldInterceptRequest(view, url);
                throw null;
            } else {
                wrapped.shouldInterceptRequest(view, url);
            }
        } catch (Throwable t) {
            ErrorReporter.report(unscramble("", true, new int[]{}).intern(), unscramble("", true, new int[]{}).intern(), t, false);
        }

        WebViewClient del = delegate;
        boolean cond2 = del != null;

        if (cond2) {
            return del.shouldInterceptRequest(view, url);
        } else {
            WebResourceResponse wrr = super.shouldInterceptRequest(view, url);
            flowState = ((flowIndex + 59) % 128);
            return wrr;
        }
    }

    /**
     * The wrapped client's verdict is ignored. Only the delegate or the base class decides whether
     * WebView skips the key.
     */
    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        flowIndex = ((flowState + 97) % 128);
        try {
            if ((flowIndex % 2) != 0) {
                wrapped.shouldOverrideKeyEvent(view, event);
                throw null;
            } else {
                wrapped.shouldOverrideKeyEvent(view, event);
            }
        } catch (Throwable t) {
            ErrorReporter.report(unscramble("", true, new int[]{}).intern(), xorDecode("", 3433 - Color.alpha(0)).intern(), t, false);
        }

        WebViewClient del = delegate;
        boolean cond1 = del != null;


        if (cond1)
        {
            int i3_ = ((flowState + 113) % 128);
            flowIndex = i3_;

            if (i3_ % 2 != 0) {
                del.shouldOverrideKeyEvent(view, event);
                throw null;
            }
            return del.shouldOverrideKeyEvent(view, event);
        }
        else
        {
            return super.shouldOverrideKeyEvent(view, event);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Updates the shared counter and routes the URL through overrideUrl.
        flowIndex = ((flowState + 27) % 128);
        return overrideUrl(view, url, ((flowIndex % 2) != 0));
    }

    /**
     * Returns the delegate field as it stands, which may be null.
     */
    @Override
    public final WebViewClient getDelegate() {
        int i1 = (flowState + 47) % 128;
        flowIndex = i1;
        if ((i1 % 2) != 0) {
            throw null;
        }
        WebViewClient del = delegate;
        int i2 = i1 + 119;
        flowState = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
        return del;
    }

    /**
     * Looks up a client by name for script calls. One name yields the delegate, another yields the
     * wrapped client, and any other name yields null.
     */
    @Override
    public final Object invoke(String name, List<Object> args, ScriptScope scope) {
        // The value 65535 marks "no match" for the second switch, which has cases only for 0 and
        // 1.
        char match = 65535;
        // The hash code is only a quick pre-filter. Each case still confirms the name with equals,
        // so two strings that share a hash cannot select the wrong client.
        switch (name.hashCode()) {
            case 368095040:
                if (name.equals(xorDecode("", Color.green(0) + 64919).intern())) {
                    flowState = (flowIndex + 93) % 128;
                    match = 1;
                }
                break;
            case 381550901:
                if (name.equals(xorDecode("", 37950 - TextUtils.lastIndexOf("", '0', 0)).intern())) {
                    match = 0;
                    flowState = (flowIndex + 53) % 128;
                }
                break;
        }
        switch (match) {
            case 0:
                WebViewClient del = getDelegate();
                flowState = ((flowIndex + 87) % 128);
                return del;
            case 1:
                Object result = getWrapped();
                int next = flowIndex + 123;
                flowState = next % 128;
                if ((next % 2) == 0) {
                    throw null;
                }
                return result;
        }
        // Reached for unknown names, and for known hashes whose equals check failed.
        return null;
    }

    /**
     * This is the API 24 request variant. It routes through overrideRequest with no forced
     * override.
     */
    @Override
    @RequiresApi(24)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        flowState = ((flowIndex + 67) % 128);
        int i_mod = flowState % 2;
        boolean res = overrideRequest(view, request, false);
        flowState = ((flowIndex + 81) % 128);
        return res;
    }

    /**
     * Error callback that needs API 23. The request and error objects pass unchanged to the
     * wrapped client and then to the delegate or the base class.
     */
    @RequiresApi(23)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        int i_ = ((flowState + 39) % 128);
        flowIndex = i_;
        int i_mod = i_ % 2;
        try {
            if (i_mod != 0) {
                wrapped.onReceivedError(view, request, error);
                throw null;
            } else {
                wrapped.onReceivedError(view, request, error);
            }
        } catch (Throwable t) {
            ErrorReporter.report(unscramble("", true, new int[]{}).intern(), xorDecode("", 42668 - Long.compare(ViewConfiguration.getGlobalActionKeyTimeout(), 0L)).intern(), t, false);
        }

        WebViewClient del = delegate;
        boolean b = del != null;

        if (b) {
            flowState = ((flowIndex + 117) % 128);
            del.onReceivedError(view, request, error);
        } else {
            super.onReceivedError(view, request, error);
        }
    }

    /**
     * As with the String variant, the wrapped client's response is dropped, and only the
     * delegate's response or the base class's response reaches WebView.
     */
    @RequiresApi(21)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        flowState = ((flowIndex + 77) % 128);
        try {
            wrapped.shouldInterceptRequest(view, request);
            flowIndex = ((flowState + 65) % 128);

        } catch (Throwable t) {
            ErrorReporter.report(unscramble("", true, new int[]{}).intern(), unscramble("", true, new int[]{}).intern(), t, false);
        }

        WebViewClient del = delegate;
        boolean cond2 = del != null;

        if (cond2) {
            int i2 = flowIndex + 37;
            flowState = i2 % 128;
            if (i2 % 2 == 0) {

                del.shouldInterceptRequest(view, request);

                throw null;
            } else {
                return del.shouldInterceptRequest(view, request);
            }
        } else {
            return super.shouldInterceptRequest(view, request);
        }
    }

    // Lets a checked exception pass through a method that does not declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
