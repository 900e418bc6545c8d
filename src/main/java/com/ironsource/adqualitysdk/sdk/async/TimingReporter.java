/*
 * Measures clock offsets once and later stamps JSON events with time fields shifted by those
 * offsets. The constructor schedules a Job that reads the ConfigManager's TimeSource, records in
 * enabled whether a current time was available, and stores serverOffset and clientOffset. report
 * only proceeds once that job has run and only for an event with neither offset field.
 * writeTimings then picks one offset per event and applies it to the reference time, the elapsed
 * field and a nested object's time field. Key names come from static helpers that share
 * lock-guarded static state.
 */
package com.ironsource.adqualitysdk.sdk.async;

import org.json.JSONException;
import org.json.JSONObject;

final class TimingReporter {

    /**
     * Compared with an integer field of each event; a match makes writeTimings use serverOffset.
     */
    private int sourceId;
    /**
     * Stays null until the scheduled job runs, and report writes nothing while it is null; false
     * means the current time read as 0.
     */
    private Boolean enabled = null;
    /**
     * Each offset is the measured time t minus one clock reading; for example t=1000, server time
     * 400 and elapsed 300 give serverOffset 600 and clientOffset 700.
     */
    private long startTime, elapsedTime, serverOffset, clientOffset;

    /**
     * Used by decodePairs, where radix 5 lays the table out as a grid five columns wide: char c
     * sits at row c/5, column c%5.
     */
    private static char[] table = new char[] {};
    private static char radix = 5;
    /**
     * seed, salt and key are XORed into every output char of decodeWithKeys.
     */
    private static long seed = 0L;
    private static int salt = 0;
    private static char key = '\u71b4';

    TimingReporter(int sourceId) {
        this.sourceId = sourceId;
        // The measurement runs later on the scheduler, so until then both offsets are 0 and
        // enabled is null.
        ConfigManager.getInstance().schedule(new Job() {

            private static final long similar = -6932091374861196322L;

            // Decodes an obfuscated string literal; the first four chars are key material and are skipped.
            private String getInternal(String encoded, int offset) {
                char[] chars = (encoded == null) ? null : encoded.toCharArray();
                // KeyStreamCipher.index and position are shared statics, so the lock keeps
                // concurrent decodes from overwriting each other's loop counters.
                synchronized (KeyStreamCipher.LOCK) {
                    char[] decoded = KeyStreamCipher.init(similar, chars, offset);
                    KeyStreamCipher.index = 4;
                    while (KeyStreamCipher.index < decoded.length) {
                        KeyStreamCipher.position = KeyStreamCipher.index - 4;
                        int i = KeyStreamCipher.index;
                        // Each char from index 4 onward is XORed with one of the first four chars
                        // (picked by i % 4) and with its position times the constant, truncated to
                        // a char.
                        decoded[i] = (char) (decoded[i] ^ decoded[i % 4] ^ KeyStreamCipher.position * similar);
                        KeyStreamCipher.index++;
                    }
                    return new String(decoded, 4, decoded.length - 4);
                }
            }

            @Override
            public final void execute() {
                TimeSource timeSource = ConfigManager.getInstance().getTimeSource();

                long t = timeSource.getCurrentTime();
                // A current time of 0 counts as unavailable: the elapsed time stands in for t, and
                // enabled=false later adds a false flag to every event.
                if (t == 0) {

                    enabled = false;
                    t = timeSource.getElapsedTime();

                    ErrorReporter.report(getInternal("", 0).intern(), getInternal("", 0).intern(), null, false);
                } else {
                    enabled = true;
                }
                startTime = timeSource.getServerTime();
                elapsedTime = timeSource.getElapsedTime();
                serverOffset = t - startTime;
                clientOffset = t - elapsedTime;
            }

        });
    }

    // Decodes an obfuscated string literal with a keyed mixing stream.
    private static String decodeWithKeys(char M, String encrypted1, String systemId, int encoded1, String question) {
        char[] dibits = (question == null) ? null : question.toCharArray();
        char[] plain = (systemId == null) ? null : systemId.toCharArray();
        char[] opportunity = (encrypted1 == null) ? null : encrypted1.toCharArray();
        // MixState.index and lastChar are shared statics, so the lock serializes every decode.
        synchronized (MixState.LOCK) {
            char[] equivalent = (char[]) dibits.clone();
            char[] pending = (char[]) plain.clone();
            // M and encoded1 perturb the two state arrays, so different parameters give different
            // streams from the same inputs.
            equivalent[0] ^= M;
            pending[2] += (char) encoded1;
            int T = opportunity.length;
            char[] sequence = new char[T];
            MixState.index = 0;
            while (MixState.index < T) {
                int k = (MixState.index + 2) % 4;
                int call = (MixState.index + 3) % 4;
                // Example: equivalent entry 2 and pending entry 5 give 2*32718+5 = 65441, which is
                // below 65535, so lastChar becomes 65441; the lane at call then takes the quotient
                // as its carry and lastChar as its new value.
                int home = equivalent[MixState.index % 4] * 32718 + pending[k];
                MixState.lastChar = (char) (home % 65535);
                pending[call] = (char) ((equivalent[call] * 32718 + pending[k]) / 65535);
                equivalent[call] = MixState.lastChar;

                // The output char is the input char XORed with the stream value and the three
                // static constants.
                char toReply = (char) (opportunity[MixState.index] ^ MixState.lastChar ^ seed ^ salt ^ key);
                sequence[MixState.index] = toReply;
                MixState.index++;
            }
            return new String(sequence);
        }
    }

    private boolean isWithinTolerance(JSONObject json) {
        // The gap between the measured elapsed and server readings is compared with the gap
        // between two long fields of the event; a difference of at most 10 counts as consistent.
        // Missing fields read as 0 through optLong.
        boolean within = Math.abs((this.elapsedTime - this.startTime)
            - (json.optLong(decodePairs( 3, (byte)66,
                "").intern()) - json.optLong(decodePairs( 2, (byte)98,
                "").intern()))) <= 10;
        return within;
    }

    // Decodes an obfuscated string literal by pairwise lookups in the character table.
    private static String decodePairs( int n, byte level, String answer) {
        int charA;
        int charB;
        char[] answerChars = (answer == null) ? null : answer.toCharArray();
        String decrypted;
        // StringCipherC's row, column and index fields are shared statics, so the lock serializes
        // all callers.
        synchronized (StringCipherC.LOCK) {
            char[] table = TimingReporter.table;
            char radix = TimingReporter.radix;
            char[] deciphered = new char[n];
            // With an odd length, the last char is decoded alone by subtracting level, and the
            // loop then handles only whole pairs.
            if (n % 2 != 0) {
                n--;
                deciphered[n] = (char) (answerChars[n] - level);
            }
            if (n > 1) {
                StringCipherC.index = 0;
                while (StringCipherC.index < n) {
                    StringCipherC.charA = answerChars[StringCipherC.index];
                    StringCipherC.charB = answerChars[StringCipherC.index + 1];
                    // A pair of identical chars is simply shifted down by level instead of being
                    // looked up in the table.
                    if (StringCipherC.charA == StringCipherC.charB) {
                        deciphered[StringCipherC.index] = (char) (StringCipherC.charA - level);
                        deciphered[StringCipherC.index + 1] = (char) (StringCipherC.charB - level);
                    } else {
                        StringCipherC.rowA = StringCipherC.charA / radix;
                        StringCipherC.colA = StringCipherC.charA % radix;
                        StringCipherC.rowB = StringCipherC.charB / radix;
                        StringCipherC.colB = StringCipherC.charB % radix;
                        // Example with radix 5: chars 7 and 12 sit at rows 1 and 2 of column 2, so
                        // each moves up one row to indices 2 and 7, giving table[2] and table[7].
                        // Row 0 wraps around to row 4.
                        if (StringCipherC.colA == StringCipherC.colB) {
                            StringCipherC.rowA = (StringCipherC.rowA + radix - 1) % radix;
                            StringCipherC.rowB = (StringCipherC.rowB + radix - 1) % radix;
                            charA = StringCipherC.rowA * radix + StringCipherC.colA;
                            charB = StringCipherC.rowB * radix + StringCipherC.colB;
                            deciphered[StringCipherC.index] = table[charA];
                            deciphered[StringCipherC.index + 1] = table[charB];
                        } else if (StringCipherC.rowA == StringCipherC.rowB) {
                            StringCipherC.colA = (StringCipherC.colA + radix - 1) % radix;
                            StringCipherC.colB = (StringCipherC.colB + radix - 1) % radix;
                            charA = StringCipherC.rowA * radix + StringCipherC.colA;
                            charB = StringCipherC.rowB * radix + StringCipherC.colB;
                            deciphered[StringCipherC.index] = table[charA];
                            deciphered[StringCipherC.index + 1] = table[charB];
                        } else {
                            // Different row and column: each char keeps its row and takes the
                            // other char's column.
                            charA = StringCipherC.rowA * radix + StringCipherC.colB;
                            charB = StringCipherC.rowB * radix + StringCipherC.colA;
                            deciphered[StringCipherC.index] = table[charA];
                            deciphered[StringCipherC.index + 1] = table[charB];
                        }
                    }
                    StringCipherC.index += 2;
                }
            }
            decrypted = new String(deciphered);
        }
        return decrypted;
    }

    private static boolean hasTimings(JSONObject json) {
        // An event that already carries either offset field is skipped by report.
        if (!json.has(decodePairs( 3, (byte)103,
                "").intern()) && !json.has(decodePairs( 3, (byte)70,
                "").intern())) {
            return false;
        }
        return true;
    }

    private void putElapsed(JSONObject json, boolean useServer) {
        // This only acts when the event already has the field. With the server offset, the value
        // is read from a separate key plus serverOffset; otherwise it is the field itself plus
        // clientOffset. Either way the result overwrites the checked key, and a missing source key
        // reads as 0.
        if (json.has(decodeWithKeys((char) 7498, "", "",
                -767672023,
                "").intern())) {
            long elapsed;
            if (useServer) {
                elapsed = json.optLong(decodeWithKeys((char) 57792, "",
                        "", 73742770, "").intern())
                        + this.serverOffset;
            } else {
                elapsed = json.optLong(decodeWithKeys((char) 7498, "",
                        "", -767672023, "").intern())
                        + this.clientOffset;
            }
            try {
                json.put(decodeWithKeys((char) 7498, "", "",
                        -767672023, "").intern(), elapsed);
            } catch (JSONException e) {
            }
        }
    }

    private void putServerTime(JSONObject json, boolean useServer) {
        try {
            JSONObject embedded = json.optJSONObject(decodePairs( 9, (byte)74,
                    "").intern());
            // Events without the nested object are left as they are.
            if (embedded == null) {
                return;
            }

            Long server = null;
            if (useServer) {
                long value = embedded.optLong(decodeWithKeys((char) 59629, "",
                        "", -1377500540, "").intern());
                // A nested value of 0 or less counts as absent, and nothing is written; for
                // example 500 with clientOffset 700 yields 1200.
                if (value > 0) {
                    server = value + this.serverOffset;
                }
            } else {
                long value = embedded.optLong(decodeWithKeys((char) 19509, "",
                        "", -234345902, "").intern());
                if (value > 0) {
                    server = value + this.clientOffset;
                }
            }
            if (server == null) {
                return;
            }
            // The result is always stored under the key read in the client branch, whichever
            // offset was chosen.
            embedded.put(decodeWithKeys((char) 19509, "",
                    "", -234345902, "").intern(), server);
        } catch (JSONException e) {
            return;
        }
    }

    /**
     * Writes the timing fields of the given JSON, shifted by the measured clock offsets.
     *
     * @return true if the fields were written, false otherwise
     */
    final boolean report(JSONObject json) {
        boolean updated = false;

        // Writing happens only after the measuring job has set enabled. Any exception is reported
        // and gives false, but fields already put into the event stay there because it is changed
        // in place.
        if (!hasTimings(json) && this.enabled != null) {
            try {
                writeTimings(json);
            } catch (Exception e) {
                ErrorReporter.report(decodePairs( 21, (byte)52, "").intern(),
                        decodeWithKeys((char) 0, "", "", 1679838076, "").intern(), e, false);
                return false;
            }
            updated = true;
        }

        return updated;
    }

    private void writeTimings(JSONObject json) {
        long ref;
        boolean useServer = false;

        try {
            // The server offset applies to events from this source or with consistent clocks.
            if (json.optInt(decodePairs( 3, (byte)66,
                    "").intern(), 1) == this.sourceId || isWithinTolerance(json)) {
                useServer = true;
                // Example: field 400 with serverOffset 600 gives ref 1000; the applied offset is
                // also recorded, which makes hasTimings true on later calls.
                ref = json.optLong(decodePairs( 2, (byte)98,
                        "").intern()) + this.serverOffset;
                json.put(decodePairs( 3, (byte)103,
                        "").intern(), this.serverOffset);
            } else {
                ref = json.optLong(decodePairs( 3, (byte)66,
                        "").intern()) + this.clientOffset;
                json.put(decodePairs( 3, (byte)70,
                        "").intern(), this.clientOffset);
            }
            json.put(JsonKeys.SERVER_TIME, ref);
            // enabled cannot be null here because report checks it before calling this method.
            if (!this.enabled) {
                json.put(decodePairs( 3, (byte)104,
                        "").intern(), false);
            }
            // Both nested adjustments reuse the offset chosen above, so every time field in one
            // event shares one clock basis.
            putElapsed(json, useServer);
            putServerTime(json, useServer);
        } catch (JSONException e) {
        }
    }
}
