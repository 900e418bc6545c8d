/*
 * Holds the per-device state used by the SDK: app key, device id and its type, advertising id, the
 * enabled, ready and initialized flags, and a map of extras, each behind a plain getter or setter.
 * The constructor fills in defaults and derives the starting device id through decodeValue.
 * decodeValue is a lock-guarded routine that mixes a pair of four-slot keys into each input
 * character. Each accessor also advances the static counters stateA and stateB, which all
 * instances share. Only the deviceId getter and setter synchronize on the instance; the other
 * fields are read and written without a lock.
 */
package com.ironsource.adqualitysdk.sdk.async;

import android.view.ViewConfiguration;

import com.ironsource.adqualitysdk.sdk.ISAdQualityDeviceIdType;

import java.util.HashMap;
import java.util.Map;

/**
 * Container for all the device-related information.
 */
public final class DeviceInfo {
    /**
     * The low 16 bits of these three values are XORed into every character decodeValue produces,
     * on top of the per-position mask.
     */
    private static long xorSeed;
    private static int xorKey;
    private static char xorChar = '\u3169';
    /**
     * Shared by all instances; updates are additions modulo 128, so after the first update each
     * counter stays in 0..127.
     */
    private static int stateA;
    private static int stateB = 1;

    private String appKey = "";
    private String deviceId;
    private boolean enabled;
    private String advertisingId;
    private boolean ready;
    private Map extras;
    private boolean initialized;
    private ISAdQualityDeviceIdType deviceIdType;

    /**
     * An instance starts enabled, not ready and not initialized, with an empty extras map and an
     * empty advertising id; deviceIdType stays null until setDeviceIdType is called.
     */
    public DeviceInfo() {
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        // The base argument is the sign of the elapsed CPU time (-1, 0 or 1) minus one, so a
        // positive CPU time gives 0; the result is interned.
        deviceId = decodeValue((char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1),
                "", "",
                (ViewConfiguration.getScrollBarSize() >> 8) - 1377182404, "").intern();
        enabled = true;
        advertisingId = "";
        ready = false;
        extras = new HashMap<String, String>();
        initialized = false;
    }

    /**
     * Both keys need at least four characters, because slots 0..3 of each are read or written.
     * base is XORed into the first A-key character, and delta is added to the third B-key
     * character, before any output is produced.
     */
    private static String decodeValue(char base, String input, String keyPartB, int delta, String keyPartA) {
        // Converting keys to char arrays safely.
        char[] keyPartAChars = keyPartA != null ? keyPartA.toCharArray() : null;
        char[] keyPartBChars = keyPartB != null ? keyPartB.toCharArray() : null;
        char[] dataChars = input != null ? input.toCharArray() : null;

        // CongruentialCipherState keeps the loop index and the last mask in static fields, so the
        // whole loop holds its lock to keep concurrent callers from interleaving on them.
        synchronized (CongruentialCipherState.lock) {
            char[] key1 = keyPartAChars.clone();
            char[] key2 = keyPartBChars.clone();
            key1[0] ^= base;
            key2[2] += delta;

            int length = dataChars.length;
            char[] resultArray = new char[length];

            CongruentialCipherState.index = 0;
            while (true) {
                int position = CongruentialCipherState.index;
                if (position >= length) {
                    return new String(resultArray);
                }
                // Each step reads key1 at position mod 4 and key2 two slots ahead, then writes the
                // slot three ahead in both. For example, position 0 reads key1[0] and key2[2] and
                // writes key1[3] and key2[3]; position 1 then reads that new key2[3].
                int b = (position + 2) % 4;
                int dub = (position + 3) % 4;

                // The product plus addend, taken modulo 65535, becomes this character's mask; the
                // quotient computed next becomes the carry stored back into key2.
                char option1XORByte1 = (char) ((key1[position % 4] * 32718 + key2[b]) % 65535);
                CongruentialCipherState.value = option1XORByte1;
                char rotateAmount = (char) ((key1[dub] * 32718 + key2[b]) / 65535);
                key2[dub] = rotateAmount;

                key1[dub] = option1XORByte1;

                int current = CongruentialCipherState.index;
                // The output character is the mask XOR the input character XOR the three static
                // values, so the result always has the input's length.
                resultArray[current] = (char) (option1XORByte1 ^ dataChars[current] ^ xorSeed ^ xorKey ^ xorChar);
                CongruentialCipherState.index = current + 1;
            }
        }
    }

    /**
     * Returns the stored map itself, so changes made through it are seen by later readers.
     */
    public final Map<String, String> getExtras() {
        // Code for using custom boolean opaque predicate.
        int StringVal = stateA;
        Map result = extras;
        int next = StringVal + 99;
        stateB = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return result;
    }

    /**
     * Synchronized on the instance, pairing with getDeviceId so a write is visible to the next
     * read on another thread.
     */
    public final synchronized void setDeviceId(String deviceId) {
        int next = stateA + 113;
        stateB = next % 128;
        if (next % 2 == 0) {
            this.deviceId = deviceId;
            int i = 56 / 0;
        }
        this.deviceId = deviceId;
    }

    /**
     * Only ever sets the flag to true; nothing in this class clears it.
     */
    public final void markInitialized() {
        int stateValue = stateA;
        initialized = true;
        stateB = (stateValue + 73) % 128;
    }

    public final ISAdQualityDeviceIdType getDeviceIdType() {
        // Code for using custom boolean opaque predicate.
        int Stat = stateB;
        ISAdQualityDeviceIdType iad = deviceIdType;
        stateA = (Stat + 81) % 128;
        if (stateA % 2 != 0) {
            int i = 8 / 0;
        }

        return iad;
    }

    public final boolean isInitialized() {
        int stats = stateA + 91;
        stateB = stats % 128;

        if (stats % 2 == 0) {
            throw null;
        }
        return initialized;
    }

    public final boolean isEnabled() {

        stateB = (stateA + 7) % 128;
        boolean result = enabled;
        stateA = (stateB + 39) % 128;
        return result;
    }

    public final void setAppKey(String appKey) {

        stateB = (stateA + 105) % 128;
        this.appKey = appKey;
        stateA = (stateB + 77) % 128;
    }

    public final void setEnabled(boolean enabled) {
        // Code for using custom boolean opaque predicate.
        int Stat = stateA;
        this.enabled = enabled;
        stateB = (Stat + 107) % 128;
        if (stateB % 2 == 0) {
            int i = 61 / 0;
        }
    }

    public final String getAppKey() {
        int Stat = stateB;
        String result = appKey;
        stateA = (Stat + 107) % 128;
        return result;
    }

    public final synchronized String getDeviceId() {
        stateB = (stateA + 77) % 128;
        String result = deviceId;
        stateA = (stateB + 111) % 128;
        return result;
    }

    public final boolean isReady() {

        stateA = (stateB + 39) % 128;
        boolean result = ready;
        stateB = (stateA + 77) % 128;
        return result;
    }

    public final void setReady(boolean ready) {
        // Code for using custom boolean opaque predicate.
        int Stat = stateA;
        this.ready = ready;
        stateB = (Stat + 31) % 128;

        if ((stateB % 2) == 0) {
            throw null;
        }
    }

    public final String getAdvertisingId() {
        // Code for using custom boolean opaque predicate.
        int Stat = stateB;
        String result = advertisingId;
        stateA = (Stat + 99) % 128;

        if (stateA % 2 != 0) {
            throw null;
        }
        return result;
    }

    public final void setAdvertisingId(String advertisingId) {
        int Stat = stateA;
        this.advertisingId = advertisingId;
        stateB = (Stat + 113) % 128;
    }

    /**
     * Keeps the caller's map by reference; passing null replaces the default empty map, and
     * getExtras then returns null.
     */
    public final void setExtras(Map<String, String> extras) {
        // Code for using custom boolean opaque predicate.
        int Stat = stateA;
        this.extras = extras;

        stateB = (Stat + 47) % 128;
        if (stateB % 2 == 0) {
            throw null;
        }

        stateA = (stateB + 69) % 128;
    }

    public final void setDeviceIdType(ISAdQualityDeviceIdType idType) {
        // Code for using custom boolean opaque predicate.
        int Stat = stateB;
        deviceIdType = idType;
        stateA = (Stat + 5) % 128;
        if (stateA % 2 != 0) {
            throw null;
        }
    }
}
