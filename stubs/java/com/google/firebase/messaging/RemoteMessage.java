// Stand-in for Firebase Cloud Messaging's received message (its server can't be had here).
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

/**
 * The message's extras as FCM delivers them. Keys under "google." and "gcm." are FCM's own; the
 * rest is data. Its notification b_2 reads the "gcm.n." keys.
 */
public class RemoteMessage implements Parcelable {

    public static final Creator<RemoteMessage> CREATOR = new Creator<RemoteMessage>() {
        @Override
        public RemoteMessage createFromParcel(Parcel in) {
            return new RemoteMessage(in.readBundle(RemoteMessage.class.getClassLoader()));
        }

        @Override
        public RemoteMessage[] newArray(int size) {
            return new RemoteMessage[size];
        }
    };

    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    public Map<String, String> getData() {
        final Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            String value = extras.getString(key);
            if (value != null && !key.startsWith("google.") && !key.startsWith("gcm."))
                data.put(key, value);
        }
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeBundle(extras);
    }

    /** A message's notification: each getter reads its "gcm.n." key, null when it isn't sent. */
    public static class b_2 {

        private final Bundle extras;

        public b_2(Bundle extras) {
            this.extras = extras;
        }

        private String get(String key) {
            return extras.getString("gcm.n." + key);
        }

        private Integer getInteger(String key) {
            final String value = get(key);
            return value == null ? null : Integer.valueOf(value);
        }

        private boolean getFlag(String key) {
            final String value = get(key);
            return "1".equals(value) || Boolean.parseBoolean(value);
        }

        private String[] getArgs(String key) {
            final String value = get(key);
            if (value == null)
                return null;
            try {
                final JSONArray array = new JSONArray(value);
                final String[] args = new String[array.length()];
                for (int i = 0; i < args.length; i++)
                    args[i] = array.getString(i);
                return args;
            } catch (JSONException e) {
                return null;
            }
        }

        public String r() { return get("title"); }
        public String a() { return get("body"); }
        public String i() { return get("icon"); }
        public String o() { return get("sound"); }
        public Integer u() { return getInteger("visibility"); }
        public String t() { return get("title_loc_key"); }
        public String[] s() { return getArgs("title_loc_args"); }
        public String c() { return get("body_loc_key"); }
        public String[] b() { return getArgs("body_loc_args"); }
        public String q() { return get("tag"); }
        public boolean p() { return getFlag("sticky"); }
        public Uri j() { return get("image") == null ? null : Uri.parse(get("image")); }
        public String f() { return get("color"); }
        public String d() { return get("android_channel_id"); }
        public String e() { return get("click_action"); }
        public boolean g() { return getFlag("default_sound"); }
        public Long h() { return get("event_time") == null ? null : Long.valueOf(get("event_time")); }
        public Integer m() { return getInteger("notification_count"); }
        public Integer n() { return getInteger("notification_priority"); }
        public boolean k() { return getFlag("local_only"); }
    }
}
