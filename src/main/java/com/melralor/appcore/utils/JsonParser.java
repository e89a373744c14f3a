/*
 * Stateless static helpers. The two lookups by key parse the given string afresh on every call.
 */
package com.melralor.appcore.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the server's JSON answers: missing or malformed parts give the default value or an empty object.
 */
public class JsonParser {

    public static String getString(JSONObject object, String key, String defaultValue) {
        // isNull is true both for a missing key and for JSON null, and both give the default.
        // Other values come back as strings; for example, 5 gives "5".
        return object.isNull(key) ? defaultValue : object.optString(key, defaultValue);
    }

    public static JSONObject createJSONObject(String json) {
        // Any failure, including null or malformed text, gives an empty object.
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static JSONObject getJSONObject(String json, String key) {
        // A missing key, or a value of another type, gives an empty object.
        JSONObject object = createJSONObject(json).optJSONObject(key);
        return object != null ? object : new JSONObject();
    }

    public static JSONArray getJSONArray(String json, String key) {
        // A missing key, or a value that is not an array, gives an empty array.
        JSONArray array = createJSONObject(json).optJSONArray(key);
        return array != null ? array : new JSONArray();
    }
}
