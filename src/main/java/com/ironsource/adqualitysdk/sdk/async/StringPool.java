/*
 * Returns one shared instance for each distinct string, keeping the first one seen in a static
 * `HashMap` that nothing here ever empties.
 */
package com.ironsource.adqualitysdk.sdk.async;

import java.util.HashMap;
import java.util.Map;

public final class StringPool {
    private static Map cache = new HashMap();

    public static String internString(String s) {
        String cached = (String) cache.get(s);
        if (cached == null) {
            cache.put(s, s);
            return s;
        }
        return cached;
    }
}
