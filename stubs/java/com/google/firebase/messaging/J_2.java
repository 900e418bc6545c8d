// Stand-in for Firebase Cloud Messaging's notification parameters (Firebase can't be had here).
package com.google.firebase.messaging;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Reads the "gcm.n." keys of a message's extras.
 */
public class J_2 {

    final Bundle extras;

    public J_2(Bundle extras) {
        this.extras = extras;
    }

    /** The value of a key, null when the message doesn't carry it. */
    public String p(String key) {
        return extras.getString(key);
    }

    /** The channel the message asks for. */
    public String k() {
        return p("gcm.n.android_channel_id");
    }

    /** Whether the message has a picture. */
    public boolean s() {
        return !TextUtils.isEmpty(p("gcm.n.image"));
    }
}
