/*
 * Reads three settings from a `JSONObject` once, in the constructor: two booleans and one string,
 * each under a decoded key name. After construction the fields are only read, through the getters.
 * A missing key yields `optBoolean`'s false or `optString`'s empty string, and the string is
 * pooled through `StringPool`.
 */
package com.ironsource.adqualitysdk.sdk.async;

import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import org.json.JSONObject;

public final class SettingsData {
    private static int stateIndex = 1;
    private static char radix = 4;
    private static int mixCounter = 0;
    private static char[] alphabet = {};

    private boolean enabledFlag;
    private boolean secondaryFlag;
    private String valueString;

    public SettingsData(JSONObject json) {
        // The first argument to `decodeChars` is the decoded key's length and the second is its
        // char offset, both computed at run time. `optBoolean` gives false when the key is absent.
        enabledFlag = json.optBoolean(
                decodeChars(
                        9 - (ExpandableListView.getPackedPositionForChild(0, 0) < 0 ? -1 : (ExpandableListView.getPackedPositionForChild(0, 0) == 0 ? 0 : 1)),
                        (byte) (View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED) + 106),
                        ""
                ).intern());

        secondaryFlag = json.optBoolean(
                decodeChars(
                        10 - (ViewConfiguration.getGlobalActionKeyTimeout() < 0 ? -1 : (ViewConfiguration.getGlobalActionKeyTimeout() == 0 ? 0 : 1)),
                        (byte) (View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED) + 33),
                        ""
                ).intern());

        // `optString` returns "" for an absent key. Pooling lets equal setting strings share one
        // instance.
        valueString = StringPool.internString(
                json.optString(
                        decodeChars(
                                6 + (ViewConfiguration.getScrollBarSize() >> 8),
                                (byte) (58 - ExpandableListView.getPackedPositionChild(0)),
                                ""
                        ).intern()
                )
        );
    }

    public final String getValue() {
        int counter = mixCounter;
        int next = counter + 61;
        stateIndex = next % 128;
        String value;
        if (next % 2 == 0) {
            value = this.valueString;
            int unused = 35 / 0;
        } else {
            value = this.valueString;
        }
        counter += 31;
        stateIndex = counter % 128;
        return value;
    }

    public final boolean isEnabled() {
        int next = stateIndex = (mixCounter + 85) % 128;
        boolean enabled = this.enabledFlag;
        next += 113;
        mixCounter = next % 128;
        if (next % 2 != 0) {
            int unused = 64 / 0;
        }
        return enabled;
    }

    public final boolean isSecondary() {
        int next = stateIndex + 69;
        mixCounter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        boolean secondary = this.secondaryFlag;
        stateIndex = (mixCounter + 45) % 128;
        return secondary;
    }

    // Decodes an obfuscated string constant pair by pair using the grid in 'alphabet'.
    private static String decodeChars(int length, byte offset, String input) {
        char[] encoded = (input != null ? input.toCharArray() : null);
        String result;
        synchronized (StringCipherC.lock) {
            char[] s = alphabet;
            char N = radix;
            char[] buffer = new char[length];
            int i, plain1, plain2, enc1, enc2, r1, c1, sum1, sum2;

            // With an odd length the last char is handled alone first, so the pair loop below
            // covers only an even count.
            if (length % 2 != 0) {
                buffer[length - 1] = (char)(encoded[length - 1] - offset);
                length--;
            }

            if (length > 1) {
                for (i = 0; i < length; i += 2) {
                    plain1 = encoded[i];
                    plain2 = encoded[i + 1];

                    if (plain1 == plain2) {
                        buffer[i]     = (char)(plain1 - offset);
                        buffer[i + 1] = (char)(plain2 - offset);
                    } else {
                        enc1 = plain1 / N;
                        enc2 = plain1 % N;
                        r1 = plain2 / N;
                        c1 = plain2 % N;

                        // Same column: both rows step back one with wraparound. With N = 4, chars
                        // 1 and 5 at rows 0 and 1 become rows 3 and 0, giving indices 13 and 1.
                        if (enc2 == c1) {
                            enc1 = (enc1 + N - 1) % N;
                            r1   = (r1   + N - 1) % N;
                            sum1 = enc1 * N + enc2;
                            sum2 = r1 * N + c1;
                            buffer[i]     = s[sum1];
                            buffer[i + 1] = s[sum2];
                        } else if (enc1 == r1) {
                            enc2 = (enc2 + N - 1) % N;
                            c1   = (c1   + N - 1) % N;
                            sum1 = enc1 * N + enc2;
                            sum2 = r1 * N + c1;
                            buffer[i]     = s[sum1];
                            buffer[i + 1] = s[sum2];
                        } else {
                            // Different row and column: each char keeps its row and takes the
                            // other's column. `alphabet` must cover every index reached.
                            sum1 = enc1 * N + c1;
                            sum2 = r1 * N + enc2;
                            buffer[i]     = s[sum1];
                            buffer[i + 1] = s[sum2];
                        }
                    }
                }
            }

            result = new String(buffer);
        }
        return result;
    }

}
