// Stand-in for Pushwoosh's tag set (Pushwoosh can't be had here).
package com.pushwoosh.tags;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The tags a device sends, by name.
 */
public class TagsBundle {

    private final Map<String, Object> tags;

    private TagsBundle(Map<String, Object> tags) {
        this.tags = tags;
    }

    /** The tags as Pushwoosh sends them. */
    public JSONObject toJson() {
        return new JSONObject(tags);
    }

    public static class Builder {
        private final Map<String, Object> tags = new LinkedHashMap<>();

        public Builder putAll(JSONObject json) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                try {
                    tags.put(key, json.get(key));
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            }
            return this;
        }

        public TagsBundle build() {
            return new TagsBundle(new LinkedHashMap<>(tags));
        }
    }
}
