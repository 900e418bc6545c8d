/*
 * Provides an AdapterBase that always reports itself enabled, resolves every class name to null
 * and creates an empty parameter map. Its version string is built at run time by decodeName from
 * byteTable, or from shortTable when byteTable is null. The decode loop keeps its position and
 * previous char in the static fields of StringState and holds StringState.LOCK while it runs.
 */
package com.ironsource.adqualitysdk.sdk.async;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import java.util.HashMap;
import java.util.Map;

public final class SecondAdapter extends AdapterBase {

    /**
     * keyP is added to table indexes, keyQ to the length and to a length entry read from the
     * table, and keyR to the first char.
     */
    private static int keyP = -1169119953;
    private static int keyQ = 12;
    private static int keyR = 1599440926;
    private static byte[] byteTable = {};
    /**
     * Read only when byteTable is null.
     */
    private static short[] shortTable;
    private static int stateU;
    private static int stateV = 1;

    // Decodes an obfuscated string from byteTable, or shortTable when there is no byteTable.
    private static String decodeName(short count, int pos, int part1, byte length, int type) {
        synchronized (StringState.LOCK) {
            StringBuilder sb = new StringBuilder();
            int total = keyQ + type;
            boolean lengthFromTable = total == -1;
            if (lengthFromTable) {
                if (byteTable != null) {
                    total = (byte) (byteTable[keyP + pos] + keyQ);
                } else {
                    total = (short) (shortTable[keyP + pos] + keyQ);
                }
            }
            if (total > 0) {
                // When the length came from the table, the start moves one entry further so the
                // length entry is not read as a char.
                StringState.pos = ((pos + total) - 2) + keyP + (lengthFromTable ? 1 : 0);
                StringState.mask = length;
                sb.append(StringState.current = (char) (part1 + keyR));
                StringState.previous = StringState.current;
                StringState.index = 1;
                while (StringState.index < total) {
                    if (byteTable != null) {
                        StringState.current = (char) (StringState.previous + ((byte) (byteTable[StringState.pos--] + count) ^ StringState.mask));
                    } else {
                        StringState.current = (char) (StringState.previous + ((short) (shortTable[StringState.pos--] + count) ^ StringState.mask));
                    }
                    sb.append(StringState.current);
                    StringState.previous = StringState.current;
                    StringState.index++;
                }
            }
            return sb.toString();
        }
    }

    public SecondAdapter(String key) {
        // The key is passed to AdapterBase unchanged.
        super(key);
    }

    @Override
    final Map createParams() {
        // A new empty map on every call.
        HashMap hashMap = new HashMap();
        stateV = (stateU + 49) % 128;
        if (stateV % 2 == 0) {
            throw null;
        }
        return hashMap;
    }

    @Override
    public final boolean isEnabled() {
        stateV = (stateU + 105) % 128;
        stateU = (stateV + 31) % 128;
        return true;
    }

    @Override
    public final String getVersion() {
        stateV = (stateU + 5) % 128;
        // intern returns the canonical instance, so repeated calls give the same String object.
        String decodeName = decodeName((short) ((ViewConfiguration.getTouchSlop() >> 8) - 60), (ViewConfiguration.getFadingEdgeLength() >> 16) + 1169119953, KeyEvent.normalizeMetaState(0) - 1599440857, (byte) (73 - TextUtils.lastIndexOf("", '0', 0)), Long.signum(ViewConfiguration.getZoomControlsTimeout()) - 14).intern();
        stateU = (stateV + 115) % 128;
        if (stateU % 2 != 0) {
            int trap = 11 / 0;
        }
        return decodeName;
    }

    @Override
    final Class resolveClass(String name) {
        stateV = (stateU + 79) % 128;
        return null;
    }
}
