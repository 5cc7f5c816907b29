/*
 * Reads optional int and string values from a JSONObject. It returns the caller's fallback when
 * the object is null, the name is empty per StringUtils.isEmpty, the key is absent, or the value
 * can't be read as that type.
 */
package unnamed;

import com.brinedor.adlib.utils.jsonparse.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static boolean logErrors = true;

    public static int optInt(JSONObject json, String name, int fallback) {
        return optInteger(json, name, fallback);
    }

    public static Integer optInteger(final JSONObject json, final String name, final Integer fallback) {
        if (json == null || StringUtils.isEmpty(name) || !json.has(name)) {
            return fallback;
        }

        try {
            // Failed conversions, such as the text "abc" for an int, print the stack trace only
            // while logErrors is true.
            return json.getInt(name);
        } catch (JSONException e) {
            if (logErrors) {
                e.printStackTrace();
            }
            return fallback;
        }
    }

    public static String optString(final JSONObject json, final String name, final String fallback) {
        if (json == null || StringUtils.isEmpty(name) || !json.has(name)) {
            return fallback;
        }

        try {
            return json.getString(name);
        } catch (JSONException e) {
            if (logErrors) {
                e.printStackTrace();
            }
            return fallback;
        }
    }
}
