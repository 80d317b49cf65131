/*
 * JSON reads that fall back instead of throwing.
 */
package com.obvanex.appcloud.common;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonUtil {
    public static JSONObject getJSONObject(JSONArray array, int index) {
        // optJSONObject gives null for an index out of range or an element that is not an object.
        return array.optJSONObject(index);
    }

    public static String getString(JSONObject obj, String key, String defValue) {
        // isNull covers both a missing key and a JSON null, so both give defValue; optString alone
        // would return the text "null" for a JSON null.
        return obj.isNull(key) ? defValue : obj.optString(key, defValue);
    }
}
