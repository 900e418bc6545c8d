/*
 * Connects the Fyber SDK to AdapterBase. It supplies an empty parameter map, reports Fyber's
 * release version, and maps four class names to the Fyber, OfferWallActivity and Offer classes.
 * The names it accepts are decoded at run time by decodeText, which applies the same steps as
 * AdEventDispatcher.decodeString to this class's own charTable.
 */
package com.ironsource.adqualitysdk.sdk.async;

import com.fyber.Fyber;
import com.fyber.ads.internal.Offer;
import com.fyber.ads.ofw.OfferWallActivity;

import java.util.HashMap;
import java.util.Map;

public final class FyberAdapter extends AdapterBase {

    /**
     * Static counters shared by all instances; each is updated modulo 128.
     */
    private static int stateQ;
    private static int stateR = 1;
    /**
     * Source array that decodeText slices with params[0] as the start and params[1] as the length.
     */
    private static char[] charTable = {};

    // Decodes an obfuscated string from charTable.
    private static String decodeText(String source, boolean reverse, int[] params) {
        // Uses the IntDecodeState lock and static index shared with
        // AdEventDispatcher.decodeString, so decodes in both classes are serialized against each
        // other.
        try {
            byte[] bytes = source != null ? source.getBytes("") : null;
            synchronized (IntDecodeState.LOCK) {
                int idx = params[0];
                int len = params[1];
                int shift = params[2];
                int rot = params[3];
                char[] buf = new char[len];
                System.arraycopy(charTable, idx, buf, 0, len);
                if (bytes != null) {
                    char[] tmp = new char[len];
                    IntDecodeState.index = 0;
                    char mask = '\0';
                    while (IntDecodeState.index < len) {
                        boolean flag = bytes[IntDecodeState.index] == 1;
                        if (flag) {
                            tmp[IntDecodeState.index] = (char) ((buf[IntDecodeState.index] << 1) + 1 - mask);
                        } else {
                            tmp[IntDecodeState.index] = (char) ((buf[IntDecodeState.index] << 1) - mask);
                        }
                        mask = tmp[IntDecodeState.index];
                        IntDecodeState.index++;
                    }
                    buf = tmp;
                }
                if (rot > 0) {
                    char[] tmp = new char[len];
                    System.arraycopy(buf, 0, tmp, 0, len);
                    System.arraycopy(tmp, 0, buf, len - rot, rot);
                    System.arraycopy(tmp, rot, buf, 0, len - rot);
                }
                if (reverse) {
                    char[] tmp = new char[len];
                    IntDecodeState.index = 0;
                    while (IntDecodeState.index < len) {
                        tmp[IntDecodeState.index] = buf[(len - IntDecodeState.index) - 1];
                        IntDecodeState.index++;
                    }
                    buf = tmp;
                }
                if (shift > 0) {
                    for (IntDecodeState.index = 0; IntDecodeState.index < len; IntDecodeState.index++) {
                        buf[IntDecodeState.index] = (char) (buf[IntDecodeState.index] - params[2]);
                    }
                }
                return new String(buf);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The key is passed to AdapterBase unchanged.
     */
    public FyberAdapter(String key) {
        super(key);
    }

    @Override
    final Map createParams() {
        // A new empty map on every call, so callers can fill it without affecting later calls.
        HashMap hashMap = new HashMap();
        stateR = (stateQ + 47) % 128;
        return hashMap;
    }

    @Override
    public final String getVersion() {
        int step = stateR + 65;
        stateQ = step % 128;
        String str;
        if (step % 2 != 0) {
            // A constant from the Fyber library.
            str = Fyber.RELEASE_VERSION_STRING;
            int trap = 32 / 0;
        } else {
            str = Fyber.RELEASE_VERSION_STRING;
        }
        stateR = (stateQ + 11) % 128;
        return str;
    }

    @Override
    final Class resolveClass(String className) {
        int i2;
        switch (className.hashCode()) {
            case -2030618966:
                if (className.equals(decodeText("", false, new int[]{}).intern())) {
                    stateQ = (stateR + 17) % 128;
                    i2 = 2;
                } else {
                    i2 = -1;
                }
                break;
            case 68348604:
                if (className.equals(decodeText("", true, new int[]{}).intern())) {
                    stateQ = (stateR + 11) % 128;
                    i2 = 0;
                } else {
                    i2 = -1;
                }
                break;
            case 76098108:
                if (className.equals(decodeText("", true, new int[]{}).intern())) {
                    i2 = 3;
                } else {
                    i2 = -1;
                }
                break;
            case 701989717:
                if (className.equals(decodeText("", true, new int[]{}).intern())) {
                    i2 = 1;
                } else {
                    i2 = -1;
                }
                break;
            default:
                i2 = -1;
                break;
        }
        // Case 0 maps to Fyber, cases 1 and 2 to OfferWallActivity, case 3 to Offer, and any other
        // name to null.
        if (i2 == 0) {
            return Fyber.class;
        }
        if (i2 != 1 && i2 != 2) {
            if (i2 != 3) {
                return null;
            }
            Class<Offer> cls2 = Offer.class;
            stateQ = (stateR + 81) % 128;
            return cls2;
        }
        return OfferWallActivity.class;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast a no-op, so a checked exception from decodeText is rethrown
        // without being declared.
        throw (T) thrown;
    }
}
