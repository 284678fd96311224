/*
 * Reads a JSONObject value under the first of several candidate keys that is present.
 */
package com.cyvorio.rc.commons.xutils;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * Keys are tried in order, e.g. ("id", "uid") on an object holding only "uid" returns the
     * "uid" value; null keys or no match give null.
     */
    public static String getString(JSONObject jsonObject, String... keys) {
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                if (jsonObject.has(keys[i])) {
                    return jsonObject.optString(keys[i]);
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Same lookup as getString; -1 means no key matched, while optInt gives 0 for a non-numeric
     * value.
     */
    public static int getInt(JSONObject jsonObject, String... keys) {
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                if (jsonObject.has(keys[i])) {
                    return jsonObject.optInt(keys[i]);
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

}
