/*
 * Holds the data for one report and lets a script runtime read and change it through invoke. The
 * data is five string lists (events, tags, groups, labels, extras), two optional target values and
 * a free-form JSON payload. invoke turns a method-name string into an action number in two stages:
 * a switch on the name's hash code picks a candidate, and an equals check against a string rebuilt
 * at run time by decryptString or decryptLiteral confirms it. A second switch then calls the
 * matching private accessor. The add paths go through addUnique and the set*Value methods write
 * single payload keys; toJson gathers whatever is set into a new JSONObject.
 */
package com.ironsource.adqualitysdk.sdk.async;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance keeps its own lists, targets and payload. The decoding tables, keys and both
 * counters are static, so every instance shares them.
 */
public class ReportPayload extends ScriptObject implements JsCallable {

    /**
     * decodeKeyLong, decodeKeyInt and decodeKeyChar are XORed into every character decryptString
     * produces. A change to any of them changes every string rebuilt by that method.
     */
    private static long decodeKeyLong;
    private static int decodeKeyInt;
    private static char decodeKeyChar = '\u0884';
    /**
     * decryptLiteral adds this value to the caller's startIndex to get a table position. For
     * example, a startIndex of -1868513013 gives 25.
     */
    private static int decodeOffset = 1868513038;
    /**
     * decryptLiteral adds this to maskOffset to get the output length. For example, a maskOffset
     * of -98 gives 12. A sum of -1 makes it read the length from the table instead.
     */
    private static int decodeShift = 110;
    /**
     * decryptLiteral adds this to basePoolId to form the first output character, which never comes
     * from the table.
     */
    private static int decodeBase = 655757893;
    /**
     * decryptLiteral falls back to this table only when decodeBytes is null. Both tables are read
     * with the same index arithmetic.
     */
    private static short[] decodeShorts;
    // Counters driving the obfuscated control flow; several branches throw depending on their parity.
    private static int stateCounter;
    /**
     * This is the partner of stateCounter. Most accessors set one counter from the other plus a
     * constant, modulo 128, so the values depend on the order of calls across all instances.
     */
    private static int stateNumber = 1;
    /**
     * decryptLiteral reads this table first whenever it is non-null. In that case decodeShorts is
     * not consulted.
     */
    private static byte[] decodeBytes = {
    };
    /**
     * This is set only through setPrimaryTarget. toJson writes its getValue() result, and invoke
     * action 5 returns it.
     */
    private TargetType primaryTarget;
    private TargetType secondaryTarget;
    /**
     * The five lists keep insertion order, and the add methods here only append through addUnique.
     * A list may still change through the live references the getters return.
     */
    private final List eventNames = new ArrayList<>();
    private final List tagNames = new ArrayList<>();
    private final List groupNames = new ArrayList<>();
    private final List labels = new ArrayList<>();
    private final List extraNames = new ArrayList<>();
    /**
     * Holds single string fields written by the set*Value methods. setPayload replaces it as a
     * whole. toJson embeds it as a string only when it has at least one key.
     */
    private JSONObject payload = new JSONObject();

    /**
     * Rebuilds a string from three character arrays. key5 seeds a four-slot state, key3 seeds a
     * four-slot carry and key2 supplies the characters to mix. key1 and key4 adjust the first
     * state slot and the third carry slot before mixing starts. The output always has the same
     * length as key2. A null key5 or key3 makes clone() throw NullPointerException.
     */
    private static String decryptString(char key1, String key2, String key3, int key4, String key5) {
        char[] localA1 = key5 != null ? key5.toCharArray() : null;
        char[] localA2 = key3 != null ? key3.toCharArray() : null;
        char[] outputBuffer = key2 != null ? key2.toCharArray() : null;
        // MixState.index and MixState.highByte are static, so two threads decoding at once would
        // corrupt each other's cursor without this lock.
        synchronized (MixState.lock) {
            // The loop overwrites state and carry slots as it goes, so it works on copies of the
            // seed arrays.
            char[] localA3 = localA1.clone();
            char[] localA4 = localA2.clone();
            // Only slot 0 is XORed with key1 and only slot 2 is shifted by key4. These two
            // arguments are the only per-call tweaks to the seeds.
            localA3[0] = (char) (key1 ^ localA3[0]);
            localA4[2] += (char) key4;
            int lenProcessed = outputBuffer.length;
            char[] mixOutBuffer = new char[lenProcessed];
            MixState.index = 0;
            // At each position i, mixed = (state[i%4] * 32718 + carry[(i+2)%4]) % 65535. For
            // example, state 1 and carry 5 give 32723. The new carry for slot (i+3)%4 is
            // (state[(i+3)%4] * 32718 + carry) / 65535, and mixed replaces state[(i+3)%4]. Each
            // result feeds the next step, so positions must be processed strictly in order.
            while (MixState.index < lenProcessed) {
                int index = MixState.index;
                int offset = (index + 2) % 4;
                int otherOffset = (index + 3) % 4;
                int valueA = localA3[index % 4] * 32718;
                char valueB = localA4[offset];
                char mixed = (char) ((valueA + valueB) % 65535);
                MixState.highByte = mixed;
                localA4[otherOffset] = (char) ((localA3[otherOffset] * 32718 + valueB) / 65535);
                localA3[otherOffset] = mixed;
                int position = MixState.index;
                // The output character is the mixed value XORed with the input character and the
                // three static key fields, then truncated to 16 bits by the char cast.
                mixOutBuffer[position] = (char) (int) (mixed ^ outputBuffer[position] ^ decodeKeyLong ^ decodeKeyInt ^ decodeKeyChar);
                MixState.index = position + 1;
            }
            return new String(mixOutBuffer);
        }
    }

    /**
     * Rebuilds a string from a numeric table. The length is maskOffset + decodeShift, or a table
     * entry when that sum is -1. The first character is basePoolId + decodeBase. Each later
     * character is the previous one plus ((entry + trim) ^ endVal), with entries read backwards. A
     * length of zero or less returns an empty string without touching the table.
     */
    private static String decryptLiteral(short trim, int startIndex, int basePoolId, byte endVal, int maskOffset) {
        // The cursor, mask, counter and previous character are static fields in StringState, so
        // the whole decode must run under this lock.
        synchronized (StringState.lock) {
            StringBuilder stringBuilder = new StringBuilder();
            int length = maskOffset + decodeShift;
            boolean isActive = length == -1;
            if (isActive) {
                if (decodeBytes != null) {
                    length = (byte) (decodeBytes[decodeOffset + startIndex] + decodeShift);
                } else {
                    length = (short) (decodeShorts[decodeOffset + startIndex] + decodeShift);
                }
            }
            if (length > 0) {
                // This is the last table index used. The loop walks down from it, so entries are
                // stored in reverse order. When the length came from the table, the +1 skips past
                // that length entry.
                StringState.position = startIndex + length - 2 + decodeOffset + (isActive ? 1 : 0);
                StringState.mask = endVal;
                // Only the first character is taken from basePoolId. That is why the counter
                // starts at 1 and the loop reads length - 1 entries.
                stringBuilder.append(StringState.current = (char) (basePoolId + decodeBase));
                StringState.previousChar = StringState.current;
                StringState.counter = 1;
                while (StringState.counter < length) {
                    if (decodeBytes != null) {
                        // Adding trim is wrapped back to a signed byte before the XOR. Each new
                        // character depends on the one before it, so one wrong entry changes every
                        // character after it.
                        byte value = decodeBytes[StringState.position--];
                        StringState.current = (char) (StringState.previousChar + ((byte) (value + trim) ^ StringState.mask));
                    } else {
                        // The short table follows the same steps as the byte table, with a 16-bit
                        // wrap instead of 8.
                        short value = decodeShorts[StringState.position--];
                        StringState.current = (char) (StringState.previousChar + ((short) (value + trim) ^ StringState.mask));
                    }
                    stringBuilder.append(StringState.current);
                    StringState.previousChar = StringState.current;
                    StringState.counter = StringState.counter + 1;
                }
            }
            return stringBuilder.toString();
        }
    }

    /**
     * Returns the live event list, not a copy. A script that changes the returned list changes
     * what toJson and hasAnyData see.
     */
    private List getEventNames() {
        int step = stateNumber;
        int next = step + 27;
        stateCounter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        List eventNames = this.eventNames;
        step += 83;
        stateCounter = step % 128;
        return eventNames;
    }

    /**
     * Adds one event name through addUnique. A null, empty or already present name leaves the list
     * unchanged.
     */
    private void addEventName(String str) {
        int next = stateCounter + 101;
        stateNumber = next % 128;
        if (next % 2 == 0) {
            addUnique(str, this.eventNames);
            throw null;
        }
        addUnique(str, this.eventNames);
        stateCounter = (stateNumber + 105) % 128;
    }

    /**
     * Adds one group name through addUnique, with the same rules for empty and repeated names.
     */
    private void addGroupName(String str) {
        int next = stateNumber + 55;
        stateCounter = next % 128;
        if (next % 2 != 0) {
            addUnique(str, this.groupNames);
            throw null;
        }
        addUnique(str, this.groupNames);
        stateNumber = (stateCounter + 5) % 128;
    }

    /**
     * Adds one label through addUnique. The counter update comes after the add, so the label is
     * stored before any later branch runs.
     */
    private void addLabel(String str) {
        stateCounter = (stateNumber + 107) % 128;
        addUnique(str, this.labels);
        int next = stateCounter + 69;
        stateNumber = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
    }

    /**
     * Adds one tag name through addUnique, which rejects empty or repeated names.
     */
    private void addTagName(String str) {
        stateNumber = (stateCounter + 9) % 128;
        addUnique(str, this.tagNames);
        int next = stateNumber + 9;
        stateCounter = next % 128;
        if (next % 2 != 0) {
            int ignored = 74 / 0;
        }
    }

    /**
     * Adds one extra name through addUnique. On both paths the value is added before anything else
     * happens.
     */
    private void addExtraName(String str) {
        int next = stateCounter + 25;
        stateNumber = next % 128;
        if (next % 2 == 0) {
            addUnique(str, this.extraNames);
            throw null;
        }
        addUnique(str, this.extraNames);
    }

    /**
     * A null target leaves the current primary target in place. Once set, the target can be
     * replaced but never cleared through this method.
     */
    private void setPrimaryTarget(TargetType target) {
        int step = stateCounter;
        stateNumber = (step + 1) % 128;
        if (target != null) {
            stateNumber = (step + 75) % 128;
            this.primaryTarget = target;
        }
        step += 63;
        stateNumber = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }

    /**
     * Like setPrimaryTarget, a null argument is ignored, so the secondary target cannot be cleared
     * this way.
     */
    private void setSecondaryTarget(TargetType target) {
        int step = stateNumber;
        stateCounter = (step + 11) % 128;
        if (target != null) {
            step += 69;
            stateCounter = step % 128;
            int parity = step % 2;
            this.secondaryTarget = target;
            if (parity != 0) {
                throw null;
            }
        }
    }

    /**
     * Returns the field without checking it; invoke handles the null case itself.
     */
    private TargetType getPrimaryTarget() {
        int step = stateNumber;
        TargetType target = this.primaryTarget;
        stateCounter = (step + 5) % 128;
        return target;
    }

    /**
     * Can return null when no secondary target was ever set with a non-null value.
     */
    private TargetType getSecondaryTarget() {
        int step = stateNumber;
        TargetType target = this.secondaryTarget;
        int next = step + 121;
        stateCounter = next % 128;
        if (next % 2 != 0) {
            int ignored = 68 / 0;
        }
        return target;
    }

    /**
     * Returns the live group list that toJson serializes under the GROUP key.
     */
    private List getGroupNames() {
        int step = stateNumber;
        List groupNames = this.groupNames;
        int next = step + 79;
        stateCounter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return groupNames;
    }

    /**
     * Returns the live label list. Both branches read the same field.
     */
    private List getLabels() {
        int next = stateCounter + 7;
        int step = next % 128;
        stateNumber = step;
        List labels;
        if (next % 2 == 0) {
            labels = this.labels;
            int ignored = 53 / 0;
        } else {
            labels = this.labels;
        }
        step += 33;
        stateCounter = step % 128;
        return labels;
    }

    /**
     * Returns the live tag list. hasAnyData counts it as one of the three lists that make a report
     * non-empty.
     */
    private List getTagNames() {
        int step = stateCounter = (stateNumber + 49) % 128;
        List tagNames = this.tagNames;
        int next = step + 23;
        stateNumber = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return tagNames;
    }

    /**
     * Adds every element of the list to the event names through addAllUnique, skipping repeats and
     * empty entries.
     */
    private void addEventNames(List list) {
        int next = stateCounter + 19;
        stateNumber = next % 128;
        if (next % 2 == 0) {
            addAllUnique(list, this.eventNames);
            throw null;
        }
        addAllUnique(list, this.eventNames);
        stateNumber = (stateCounter + 27) % 128;
    }

    /**
     * Appends str only when the target list exists, str is neither null nor empty, and an equal
     * string is not already present. For example, adding "a", "a", "" and null in turn leaves just
     * ["a"]. The contains check is linear, so bulk adds cost O(n) per element.
     */
    private static void addUnique(String str, List list) {
        int next = stateCounter + 115;
        stateNumber = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        // TextUtils.isEmpty treats null and zero-length strings alike, so both are dropped without
        // error.
        if (list != null && !TextUtils.isEmpty(str)) {
            int check = stateCounter + 15;
            stateNumber = check % 128;
            if (check % 2 == 0) {
                boolean contains = list.contains(str);
                int ignored = 31 / 0;
                if (contains) {
                    return;
                }
            } else if (list.contains(str)) {
                return;
            }
            list.add(str);
        }
    }

    /**
     * Bulk-adds group names. Unlike most siblings it has no parity branch.
     */
    private void addGroupNames(List list) {
        stateCounter = (stateNumber + 109) % 128;
        addAllUnique(list, this.groupNames);
        stateCounter = (stateNumber + 87) % 128;
    }

    /**
     * Bulk-adds labels through addAllUnique, which keeps the label list free of repeats within
     * this path.
     */
    private void addLabels(List list) {
        int next = stateCounter + 19;
        stateNumber = next % 128;
        if (next % 2 == 0) {
            addAllUnique(list, this.labels);
            throw null;
        }
        addAllUnique(list, this.labels);
        int after = stateNumber + 83;
        stateCounter = after % 128;
        if (after % 2 != 0) {
            int ignored = 64 / 0;
        }
    }

    /**
     * Bulk-adds tag names with the same deduplication rules as addTagName.
     */
    private void addTagNames(List list) {
        stateNumber = (stateCounter + 21) % 128;
        addAllUnique(list, this.tagNames);
        int next = stateNumber + 99;
        stateCounter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    /**
     * Copies each element of list into target through addUnique. A null source list is ignored.
     * Each element is cast to String, so a non-string element throws ClassCastException partway
     * through, and elements already added stay added. Null elements are skipped by addUnique.
     */
    private static void addAllUnique(List list, List target) {
        int next = stateCounter + 19;
        stateNumber = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                stateCounter = (stateNumber + 119) % 128;
                // The cast happens before addUnique runs, so its rules never see a non-string
                // element.
                String str = (String) it.next();
                addUnique(str, target);
            }
        }
    }

    /**
     * Returns the live payload object. Changes a script makes to it show up directly in toJson.
     */
    private JSONObject getPayload() {
        int step = stateNumber = (stateCounter + 103) % 128;
        JSONObject payload = this.payload;
        stateCounter = (step + 23) % 128;
        return payload;
    }

    /**
     * Returns the live extras list, the third list hasAnyData checks.
     */
    private List getExtraNames() {
        int step = stateCounter = (stateNumber + 33) % 128;
        List extraNames = this.extraNames;
        stateNumber = (step + 17) % 128;
        return extraNames;
    }

    /**
     * Bulk-adds extra names through addAllUnique, with the same skipping of empty and repeated
     * entries.
     */
    private void addExtraNames(List list) {
        int next = stateCounter + 47;
        stateNumber = next % 128;
        if (next % 2 == 0) {
            addAllUnique(list, this.extraNames);
            throw null;
        }
        addAllUnique(list, this.extraNames);
        stateCounter = (stateNumber + 31) % 128;
    }

    /**
     * The current payload object is dropped from this instance and replaced by whatever
     * EventJsonBuilder.fromJson returns for the argument. Values written earlier through the
     * set*Value methods live only in the replaced object.
     */
    private void setPayload(JSONObject json) {
        int next = stateNumber + 91;
        stateCounter = next % 128;
        // The assignment happens before the parity check, so the new payload is in place even on
        // the branch that throws afterwards.
        this.payload = EventJsonBuilder.fromJson(json);
        if (next % 2 != 0) {
            throw null;
        }
        stateCounter = (stateNumber + 3) % 128;
    }

    /**
     * Builds a new JSONObject on each call and adds a key only for data that is present. Targets
     * are written only when non-null, lists only when non-empty, and the payload only when it has
     * keys. For example, with just eventNames = ["x"] the result holds only the EVENT key, mapped
     * to ["x"].
     */
    private JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            if (this.primaryTarget != null) {
                json.put(JsonKeys.PRIMARY_TARGET, this.primaryTarget.getValue());
            }
            TargetType secondary = this.secondaryTarget;
            if (secondary != null) {
                int next = stateNumber + 81;
                stateCounter = next % 128;
                json.put(JsonKeys.SECONDARY_TARGET, secondary.getValue());
                if (next % 2 != 0) {
                    throw null;
                }
            }
            // Each list is wrapped in a new JSONArray at serialization time, so later list changes
            // do not alter a result already returned.
            if (this.eventNames.size() > 0) {
                json.put(JsonKeys.EVENT, new JSONArray(this.eventNames));
            }
            if (this.tagNames.size() > 0) {
                json.put(JsonKeys.TAG, new JSONArray(this.tagNames));
            }
            if (this.groupNames.size() > 0) {
                json.put(JsonKeys.GROUP, new JSONArray(this.groupNames));
            }
            if (this.labels.size() > 0) {
                json.put(JsonKeys.LABEL, new JSONArray(this.labels));
                stateNumber = (stateCounter + 29) % 128;
            }
            if (this.extraNames.size() > 0) {
                json.put(JsonKeys.EXTRA, new JSONArray(this.extraNames));
            }
            if (this.payload.length() > 0) {
                int next = stateCounter + 93;
                stateNumber = next % 128;
                // The payload is embedded as its serialized string, not as a nested object, so
                // readers must parse the PAYLOAD value a second time.
                json.putOpt(JsonKeys.PAYLOAD, this.payload.toString());
                if (next % 2 == 0) {
                    throw null;
                }
            }
        } catch (JSONException e) {
            // nop
        }
        return json;
    }

    /**
     * Returns true when the event, tag or extra list has at least one entry. Groups, labels, both
     * targets and the payload are not considered, so a report holding only those counts as empty.
     */
    private boolean hasAnyData() {
        int next = stateCounter + 19;
        stateNumber = next % 128;
        if (next % 2 == 0) {
            int size = this.eventNames.size();
            int ignored = 60 / 0;
            if (size > 0) {
                return true;
            }
        } else if (this.eventNames.size() > 0) {
            return true;
        }
        if (this.tagNames.size() > 0) {
            return true;
        }
        int check = stateCounter + 115;
        stateNumber = check % 128;
        if (check % 2 == 0) {
            int size = this.extraNames.size();
            int ignored = 59 / 0;
            return size > 0;
        }
        return this.extraNames.size() > 0;
    }

    /**
     * optString returns an empty string when the EVENT key is absent, so callers cannot tell a
     * missing value from one set to empty.
     */
    private String getEventValue() {
        int next = stateCounter + 107;
        stateNumber = next % 128;
        String value;
        if (next % 2 == 0) {
            value = this.payload.optString(JsonKeys.EVENT);
            int ignored = 17 / 0;
        } else {
            value = this.payload.optString(JsonKeys.EVENT);
        }
        return value;
    }

    /**
     * JSONObject.put with a null value removes the key, so a null argument clears the event value.
     * A JSONException ends the method before the counter update.
     */
    private void setEventValue(String str) {
        stateNumber = (stateCounter + 125) % 128;
        try {
            this.payload.put(JsonKeys.EVENT, str);
        } catch (JSONException e) {
            return;
        }
        stateCounter = (stateNumber + 107) % 128;
    }

    /**
     * Reads the TAG field of the payload. This is separate from the tagNames list that toJson
     * writes under the same key name at the top level.
     */
    private String getTagValue() {
        int next = stateCounter + 55;
        stateNumber = next % 128;
        if (next % 2 == 0) {
            this.payload.optString(JsonKeys.TAG);
            throw null;
        }
        String value = this.payload.optString(JsonKeys.TAG);
        int after = stateCounter + 21;
        stateNumber = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
        return value;
    }

    /**
     * Writes the TAG field into the payload object, not the tag list. A null argument removes the
     * field.
     */
    private void setTagValue(String str) {
        stateNumber = (stateCounter + 41) % 128;
        try {
            this.payload.put(JsonKeys.TAG, str);
        } catch (JSONException e) {
            return;
        }
        int next = stateNumber + 125;
        stateCounter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    /**
     * Returns an empty string when the EXTRA field is missing. It reads only the payload, never
     * the extras list.
     */
    private String getExtraValue() {
        stateCounter = (stateNumber + 59) % 128;
        String value = this.payload.optString(JsonKeys.EXTRA);
        stateCounter = (stateNumber + 15) % 128;
        return value;
    }

    /**
     * Stores the label in the payload under LABEL. A failed put returns early and leaves the
     * counters partly updated.
     */
    private void setLabelValue(String str) {
        stateCounter = (stateNumber + 51) % 128;
        try {
            this.payload.put(JsonKeys.LABEL, str);
        } catch (JSONException e) {
            return;
        }
        stateCounter = (stateNumber + 47) % 128;
    }

    /**
     * Reads LABEL from the payload, with an empty string when the key is missing.
     */
    private String getLabelValue() {
        int next = stateNumber + 39;
        stateCounter = next % 128;
        if (next % 2 != 0) {
            this.payload.optString(JsonKeys.LABEL);
            throw null;
        }
        String value = this.payload.optString(JsonKeys.LABEL);
        int after = stateNumber + 35;
        stateCounter = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
        return value;
    }

    /**
     * Writes GROUP into the payload. The parity check runs only after the put succeeds.
     */
    private void setGroupValue(String str) {
        int next = stateCounter + 119;
        stateNumber = next % 128;
        try {
            this.payload.put(JsonKeys.GROUP, str);
        } catch (JSONException e) {
            return;
        }
        if (next % 2 == 0) {
            throw null;
        }
    }

    /**
     * Returns the payload's GROUP value converted to a string, or an empty string when the key is
     * missing.
     */
    private String getGroupValue() {
        stateCounter = (stateNumber + 101) % 128;
        String value = this.payload.optString(JsonKeys.GROUP);
        int next = stateCounter + 59;
        stateNumber = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return value;
    }

    /**
     * Reads the NAME field, which exists only in the payload and has no matching list.
     */
    private String getNameValue() {
        stateCounter = (stateNumber + 119) % 128;
        String value = this.payload.optString(JsonKeys.NAME);
        int next = stateNumber + 99;
        stateCounter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return value;
    }

    /**
     * Writes NAME into the payload. As with the other setters, a null value removes the key.
     */
    private void setNameValue(String str) {
        int next = stateCounter + 61;
        stateNumber = next % 128;
        try {
            this.payload.put(JsonKeys.NAME, str);
        } catch (JSONException e) {
            return;
        }
        if (next % 2 == 0) {
            throw null;
        }
        int after = stateCounter + 115;
        stateNumber = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }

    /**
     * Writes EXTRA into the payload. If put throws, the method returns before the parity check.
     */
    private void setExtraValue(String str) {
        int next = stateNumber + 95;
        stateCounter = next % 128;
        try {
            this.payload.put(JsonKeys.EXTRA, str);
        } catch (JSONException e) {
            return;
        }
        if (next % 2 != 0) {
            throw null;
        }
        stateCounter = (stateNumber + 125) % 128;
    }

    @Override
    public final Object invoke(String key1, List<Object> key2, ScriptScope key3) {
        int action = 20;
        // A break resolve jumps past the assignment to -1, which keeps the action just set. A
        // plain break leaves only the switch and reaches that assignment, so a hash match whose
        // equals check fails still ends as no action.
        resolve: {
            // The hash code only narrows the choice. The equals check in each case confirms the
            // full name, so a different name with the same hash is rejected.
            switch (key1.hashCode()) {
                case -1836320845: {
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    // The decoded name is built again on every call, and its arguments are
                    // computed from platform calls with fixed inputs. Each comparison pays the
                    // full decoding cost.
                    if (key1.equals(decryptLiteral((short) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) - 7),
                            -1868513013 - View.resolveSizeAndState(0, 0, 0),
                            View.resolveSizeAndState(0, 0, 0) - 655757796,
                            (byte) (-56 - TextUtils.indexOf("", "", 0)),
                            -98 - (ViewConfiguration.getLongPressTimeout() >> 16)).intern())) {
                        stateNumber = (stateCounter + 51) % 128;
                        action = 7;
                        break resolve;
                    }
                    break;
                }
                case -1833890347: {
                    short trim = (short) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 127);
                    int startIndex = View.MeasureSpec.getSize(0) - 1868513002;
                    int basePoolId = (KeyEvent.getMaxKeyCode() >> 16) - 655757796;
                    byte endVal = (byte) (99 - TextUtils.indexOf("", "", 0));
                    float minVolume = AudioTrack.getMinVolume();
                    if (!key1.equals(decryptLiteral(trim, startIndex, basePoolId, endVal, -99 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1))
                            .intern())) {
                        break;
                    }
                    action = 9;
                    break resolve;
                }
                case -1803337567: {
                    char key = (char) ((KeyEvent.getMaxKeyCode() >> 16) + 12238);
                    float maxVolume = AudioTrack.getMaxVolume();
                    if (key1.equals(decryptString(key,
                            "",
                            "", (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 971501753,
                            "").intern())) {
                        int next = stateCounter + 13;
                        stateNumber = next % 128;
                        action = next % 2 == 0 ? 125 : 27;
                        break resolve;
                    }
                    break;
                }
                case -1712168770:
                    if (key1.equals(decryptString((char) View.combineMeasuredStates(0, 0),
                            "", "",
                            673458578 - ExpandableListView.getPackedPositionChild(0L), "")
                            .intern())) {
                        stateCounter = (stateNumber + 49) % 128;
                        action = 14;
                        break resolve;
                    }
                    break;
                case -1409157227:
                    if (key1.equals(decryptString((char) (TextUtils.indexOf("", "") + 60093),
                            "",
                            "", (ViewConfiguration.getTapTimeout() >> 16) + 1465998135,
                            "").intern())) {
                        action = 0;
                        break resolve;
                    }
                    break;
                case -1362450249:
                    if (key1.equals(decryptString((char) ((ViewConfiguration.getEdgeSlop() >> 16) + 20592),
                            "",
                            "", -510876778 - (ViewConfiguration.getFadingEdgeLength() >> 16),
                            "").intern())) {
                        stateNumber = (stateCounter + 65) % 128;
                        action = 33;
                        break resolve;
                    }
                    break;
                case -1273813711: {
                    short trim = (short) ((ViewConfiguration.getLongPressTimeout() >> 16) - 43);
                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                    if (key1.equals(decryptLiteral(trim,
                            (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) - 1868512888,
                            -655757779 - android.os.Process.getGidForName(""),
                            (byte) (174 - AndroidCharacter.getMirror('0')), Drawable.resolveOpacity(0, 0) - 93)
                            .intern())) {
                        action = 23;
                        break resolve;
                    }
                    break;
                }
                case -1249364341:
                    if (key1.equals(decryptLiteral((short) (ExpandableListView.getPackedPositionType(0L) + 114),
                            -1868512854 - TextUtils.lastIndexOf("", '0', 0, 0),
                            ImageFormat.getBitsPerPixel(0) - 655757789,
                            (byte) (4 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)),
                            (android.os.Process.myTid() >> 22) - 104).intern())) {
                        action = 31;
                        break resolve;
                    }
                    break;
                case -1245993915:
                    if (key1.equals(decryptLiteral((short) (-48 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)),
                            -1868512905 - Color.alpha(0), KeyEvent.keyCodeFromString("") - 655757790,
                            (byte) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 45),
                            View.MeasureSpec.getSize(0) - 93).intern())) {
                        stateNumber = (stateCounter + 91) % 128;
                        action = 22;
                        break resolve;
                    }
                    break;
                case -1190960472: {
                    short trim = (short) (118 - KeyEvent.getDeadChar(0, 0));
                    int startIndex = (ViewConfiguration.getEdgeSlop() >> 16) - 1868512873;
                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    if (key1.equals(decryptLiteral(trim, startIndex,
                            -655757789 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                            (byte) (AndroidCharacter.getMirror('0') - 61), Drawable.resolveOpacity(0, 0) - 89)
                            .intern())) {
                        action = 29;
                        break resolve;
                    }
                    break;
                }
                case -1099149698: {
                    // This case assigns its action before the equals check. A failed check still
                    // reaches the reset to -1, so the early assignment has no effect then.
                    action = 6;
                    float complexToFloat = TypedValue.complexToFloat(0);
                    if (key1.equals(decryptString((char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                            "",
                            "", Color.green(0), "").intern())) {
                        break resolve;
                    }
                    break;
                }
                case -1091371232:
                    if (key1.equals(decryptString((char) (47530 - View.MeasureSpec.getMode(0)),
                            "",
                            "", TextUtils.getOffsetAfter("", 0) + 68154335, "").intern())) {
                        stateCounter = (stateNumber + 115) % 128;
                        action = 8;
                        break resolve;
                    }
                    break;
                case -1016025794: {
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    if (key1.equals(decryptLiteral((short) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 28),
                            -1868512991 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                            (ViewConfiguration.getEdgeSlop() >> 16) - 655757796, (byte) (79 - Color.green(0)),
                            -98 - (android.os.Process.getThreadPriority(0) + 20 >> 6)).intern())) {
                        action = 10;
                        break resolve;
                    }
                    break;
                }
                case -924327250: {
                    short trim = (short) (58 - (ViewConfiguration.getJumpTapTimeout() >> 16));
                    int startIndex = TextUtils.indexOf("", '0') - 1868512980;
                    int basePoolId = ExpandableListView.getPackedPositionType(0L) - 655757796;
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    if (key1.equals(decryptLiteral(trim, startIndex, basePoolId,
                            (byte) (49 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)),
                            TextUtils.getCapsMode("", 0, 0) - 96).intern())) {
                        action = 12;
                        break resolve;
                    }
                    break;
                }
                case -905814529: {
                    short trim = (short) (32 - TextUtils.getOffsetBefore("", 0));
                    int startIndex = -1868512848 - View.MeasureSpec.getSize(0);
                    float maxVolume = AudioTrack.getMaxVolume();
                    int basePoolId = -655757777 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
                    byte endVal = (byte) (View.getDefaultSize(0, 0) - 124);
                    float secondMaxVolume = AudioTrack.getMaxVolume();
                    if (key1.equals(decryptLiteral(trim, startIndex, basePoolId, endVal,
                            (secondMaxVolume > 0.0F ? 1 : secondMaxVolume == 0.0F ? 0 : -1) - 105)
                            .intern())) {
                        action = 32;
                        break resolve;
                    }
                    break;
                }
                case -890333697:
                    if (key1.equals(decryptLiteral((short) (-55 - TextUtils.indexOf("", "")),
                            -1868513027 - TextUtils.getTrimmedLength(""),
                            ExpandableListView.getPackedPositionChild(0L) - 655757789,
                            (byte) (-55 - android.os.Process.getGidForName("")),
                            (ViewConfiguration.getEdgeSlop() >> 16) - 95).intern())) {
                        action = 5;
                        break resolve;
                    }
                    break;
                case -887729623: {
                    short trim = (short) (View.MeasureSpec.makeMeasureSpec(0, 0) + 33);
                    int startIndex = View.getDefaultSize(0, 0) - 1868513038;
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    if (key1.equals(decryptLiteral(trim, startIndex,
                            (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) - 655757791,
                            (byte) (-2 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)),
                            -98 - (android.os.Process.myTid() >> 22)).intern())) {
                        stateNumber = (stateCounter + 93) % 128;
                        action = 1;
                        break resolve;
                    }
                    break;
                }
                case -869156349: {
                    short trim = (short) (KeyEvent.keyCodeFromString("") - 15);
                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    int startIndex = -1868512843 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
                    int basePoolId = -655757777 - (ViewConfiguration.getScrollBarSize() >> 8);
                    long uptimeMillis = SystemClock.uptimeMillis();
                    if (key1.equals(decryptLiteral(trim, startIndex, basePoolId,
                            (byte) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 30),
                            TextUtils.getOffsetAfter("", 0) - 104).intern())) {
                        action = 34;
                        break resolve;
                    }
                    break;
                }
                case -747967915:
                    if (key1.equals(decryptString((char) (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                            "", "",
                            android.os.Process.getThreadPriority(0) + 20 >> 6, "").intern())) {
                        action = 13;
                        break resolve;
                    }
                    break;
                case -333660891: {
                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                    if (key1.equals(decryptString((char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 33652),
                            "",
                            "", 1947007148 - View.MeasureSpec.getSize(0), "")
                            .intern())) {
                        action = 24;
                        break resolve;
                    }
                    break;
                }
                case -259609707:
                    if (key1.equals(decryptString((char) (Color.red(0) + 54723),
                            "",
                            "", 194772942 - (ViewConfiguration.getFadingEdgeLength() >> 16),
                            "").intern())) {
                        action = 28;
                        break resolve;
                    }
                    break;
                case -140869031:
                    if (key1.equals(decryptString((char) (10083 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)),
                            "",
                            "", -1 - TextUtils.indexOf("", '0'), "").intern())) {
                        int next = stateCounter + 71;
                        stateNumber = next % 128;
                        if (next % 2 == 0) {
                            action = 114;
                        }
                        break resolve;
                    }
                    break;
                case 20418827: {
                    short trim = (short) (TextUtils.getOffsetBefore("", 0) - 116);
                    int startIndex = AndroidCharacter.getMirror('0') - 1868513005;
                    float length = PointF.length(0.0F, 0.0F);
                    if (key1.equals(decryptLiteral(trim, startIndex, -655757778 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
                            (byte) (116 - (ViewConfiguration.getKeyRepeatDelay() >> 16)),
                            Color.argb(0, 0, 0, 0) - 95).intern())) {
                        stateNumber = (stateCounter + 27) % 128;
                        action = 17;
                        break resolve;
                    }
                    break;
                }
                case 108267695:
                    if (key1.equals(decryptString((char) (ExpandableListView.getPackedPositionChild(0L) + 46559),
                            "",
                            "", ViewConfiguration.getKeyRepeatTimeout() >> 16, "")
                            .intern())) {
                        action = 25;
                        break resolve;
                    }
                    break;
                case 177098421:
                    if (key1.equals(decryptString((char) View.resolveSizeAndState(0, 0, 0),
                            "", "",
                            1915750118 - TextUtils.getTrimmedLength(""), "").intern())) {
                        action = 15;
                        break resolve;
                    }
                    break;
                case 213978610: {
                    short trim = (short) (-126 - Color.alpha(0));
                    int startIndex = -1868512943 - (ViewConfiguration.getTapTimeout() >> 16);
                    float scrollFriction = ViewConfiguration.getScrollFriction();
                    if (!key1.equals(decryptLiteral(trim, startIndex,
                            (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 655757779,
                            (byte) ((byte) KeyEvent.getModifierMetaStateMask() - 31),
                            (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) - 88).intern())) {
                        break;
                    }
                    action = 18;
                    break resolve;
                }
                case 779164621:
                    if (key1.equals(decryptLiteral((short) (KeyEvent.keyCodeFromString("") + 60),
                            -1868512922 - (ViewConfiguration.getTapTimeout() >> 16),
                            View.resolveSizeAndState(0, 0, 0) - 655757778, (byte) (42 - ImageFormat.getBitsPerPixel(0)),
                            -93 - ImageFormat.getBitsPerPixel(0)).intern())) {
                        action = 19;
                        break resolve;
                    }
                    break;
                case 801466981:
                    if (key1.equals(decryptString((char) (43070 - ExpandableListView.getPackedPositionType(0L)),
                            "",
                            "", TextUtils.lastIndexOf("", '0', 0) + 1259850187, "")
                            .intern())) {
                        action = 11;
                        break resolve;
                    }
                    break;
                case 1195083870:
                    if (key1.equals(decryptLiteral((short) (9 - Color.green(0)), -1868512968 - TextUtils.getOffsetBefore("", 0),
                            (ViewConfiguration.getJumpTapTimeout() >> 16) - 655757796,
                            (byte) ((ViewConfiguration.getFadingEdgeLength() >> 16) - 105),
                            -98 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)).intern())) {
                        action = 16;
                        break resolve;
                    }
                    break;
                case 1323380041:
                    if (key1.equals(decryptString((char) (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                            "", "",
                            KeyEvent.normalizeMetaState(0), "").intern())) {
                        action = 2;
                        break resolve;
                    }
                    break;
                case 1340011123:
                    if (key1.equals(decryptString((char) (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                            "", "",
                            TextUtils.getTrimmedLength("") - 1988229067, "").intern())) {
                        action = 3;
                        break resolve;
                    }
                    break;
                case 1345250484:
                    if (key1.equals(decryptString((char) (TextUtils.indexOf("", '0', 0) + 1),
                            "",
                            "", 1769888649 - TextUtils.lastIndexOf("", '0'), "")
                            .intern())) {
                        action = 30;
                        break resolve;
                    }
                    break;
                case 1939710523: {
                    float length = PointF.length(0.0F, 0.0F);
                    if (key1.equals(decryptString((char) (32043 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1)),
                            "",
                            "", -16777216 - Color.rgb(0, 0, 0), "").intern())) {
                        action = 26;
                        break resolve;
                    }
                    break;
                }
                case 2108820561: {
                    if (!key1.equals(decryptString((char) (43862 - android.os.Process.getGidForName("")),
                            "",
                            "", -649475092 - (ViewConfiguration.getScrollBarSize() >> 8),
                            "").intern())) {
                        break;
                    }
                    int next = stateNumber + 71;
                    stateCounter = next % 128;
                    action = next % 2 != 0 ? 69 : 21;
                    break resolve;
                }
                case 2109208793: {
                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                    if (key1.equals(decryptString((char) (33147
                            - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)),
                            "",
                            "", -1 - TextUtils.lastIndexOf("", '0', 0), "").intern())) {
                        action = 4;
                        break resolve;
                    }
                    break;
                }
                default:
                    break;
            }
            // Reached only when no case confirmed the name. The second switch then finds no match
            // and invoke returns null.
            action = -1;
        }
        // Actions 0 to 4 return the live lists, 5 and 6 return the targets, 7 to 18 add to lists
        // or set targets, and 19 to 32 read or write payload fields. Action 33 reports whether any
        // data is present and 34 serializes the report.
        switch (action) {
            case 0:
                return getEventNames();
            case 1:
                return getTagNames();
            case 2:
                return getExtraNames();
            case 3:
                return getLabels();
            case 4:
                return getGroupNames();
            case 5:
                // Returns the target's getValue() result, or null when no target is set. The
                // getter runs twice, which also advances the counters twice.
                return getPrimaryTarget() != null ? getPrimaryTarget().getValue() : null;
            case 6:
                return getSecondaryTarget() != null ? getSecondaryTarget().getValue() : null;
            case 7:
                // Every mutating action reads its first script argument with the expected type
                // through ScriptObject.argument, then leaves the switch so invoke returns null.
                addEventName(ScriptObject.argument(key2, 0, String.class));
                break;
            case 8:
                addEventNames(ScriptObject.argument(key2, 0, List.class));
                break;
            case 9:
                addTagName(ScriptObject.argument(key2, 0, String.class));
                break;
            case 10:
                addTagNames(ScriptObject.argument(key2, 0, List.class));
                break;
            case 11:
                addGroupName(ScriptObject.argument(key2, 0, String.class));
                break;
            case 12:
                addGroupNames(ScriptObject.argument(key2, 0, List.class));
                break;
            case 13:
                addLabel(ScriptObject.argument(key2, 0, String.class));
                break;
            case 14:
                addLabels(ScriptObject.argument(key2, 0, List.class));
                break;
            case 15:
                addExtraName(ScriptObject.argument(key2, 0, String.class));
                break;
            case 16:
                addExtraNames(ScriptObject.argument(key2, 0, List.class));
                break;
            case 17:
                // The integer argument is converted with TargetType.of before storage. If the
                // argument comes back null, intValue() throws NullPointerException before
                // setPrimaryTarget runs.
                setPrimaryTarget(TargetType.of(ScriptObject.argument(key2, 0, Integer.class).intValue()));
                break;
            case 18:
                // Uses the same conversion as action 17. setSecondaryTarget ignores a null result
                // from TargetType.of.
                setSecondaryTarget(TargetType.of(ScriptObject.argument(key2, 0, Integer.class).intValue()));
                break;
            case 19:
                setEventValue(ScriptObject.argument(key2, 0, String.class));
                break;
            case 20:
                return getEventValue();
            case 21:
                setTagValue(ScriptObject.argument(key2, 0, String.class));
                break;
            case 22:
                return getTagValue();
            case 23:
                setExtraValue(ScriptObject.argument(key2, 0, String.class));
                break;
            case 24:
                return getExtraValue();
            case 25:
                setLabelValue(ScriptObject.argument(key2, 0, String.class));
                break;
            case 26:
                return getLabelValue();
            case 27:
                setGroupValue(ScriptObject.argument(key2, 0, String.class));
                break;
            case 28:
                return getGroupValue();
            case 29:
                return getPayload();
            case 30:
                // The JSONObject argument is passed straight to setPayload, which replaces the
                // payload wholesale instead of merging.
                setPayload(ScriptObject.argument(key2, 0, JSONObject.class));
                break;
            case 31:
                return getNameValue();
            case 32:
                setNameValue(ScriptObject.argument(key2, 0, String.class));
                break;
            case 33:
                // Wraps the primitive result so it can return through the Object signature.
                return Boolean.valueOf(hasAnyData());
            case 34:
                // Returns a new JSONObject each time, so callers can change it without affecting
                // this payload's state.
                return toJson();
            default:
                break;
        }
        // Reached by every setter and by names that matched nothing, so a null return does not by
        // itself show whether the call matched.
        return null;
    }
}
