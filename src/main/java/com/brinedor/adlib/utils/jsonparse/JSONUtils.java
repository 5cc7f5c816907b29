package com.brinedor.adlib.utils.jsonparse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Typed reads from a JSONObject. Each returns defValue when the object or key is null, the key is
 * absent or JSON null, or the value cannot be read as the type; none throws. Values are coerced as
 * org.json does, so getString also returns numbers, booleans and objects as text.
 */
public class JSONUtils {

    private static boolean hasValue(JSONObject json, String key) {
        // isNull is true for an absent key as well as for JSON null, so both give defValue.
        return json != null && key != null && !json.isNull(key);
    }

    public static String getString(JSONObject json, String key, String defValue) {
        if (!hasValue(json, key)) {
            return defValue;
        }
        try {
            // A non-string value comes back as text: 5 gives "5", true gives "true".
            return json.getString(key);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static int getInt(JSONObject json, String key, int defValue) {
        if (!hasValue(json, key)) {
            return defValue;
        }
        try {
            // Doubles are truncated and numeric strings parsed: 3.9 gives 3, "7" gives 7, "abc"
            // gives defValue.
            return json.getInt(key);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static long getLong(JSONObject json, String key, long defValue) {
        if (!hasValue(json, key)) {
            return defValue;
        }
        try {
            return json.getLong(key);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static double getDouble(JSONObject json, String key, double defValue) {
        if (!hasValue(json, key)) {
            return defValue;
        }
        try {
            return json.getDouble(key);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static boolean getBoolean(JSONObject json, String key, boolean defValue) {
        if (!hasValue(json, key)) {
            return defValue;
        }
        try {
            // Accepts a boolean or the strings "true" and "false" in any case; 1 gives defValue.
            return json.getBoolean(key);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static JSONObject getJSONObject(JSONObject json, String key, JSONObject defValue) {
        if (!hasValue(json, key)) {
            return defValue;
        }
        try {
            // No coercion: a string holding JSON object text gives defValue.
            return json.getJSONObject(key);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static JSONArray getJSONArray(JSONObject json, String key, JSONArray defValue) {
        if (!hasValue(json, key)) {
            return defValue;
        }
        try {
            return json.getJSONArray(key);
        } catch (Exception e) {
            return defValue;
        }
    }
}
