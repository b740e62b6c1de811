package org.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the obfuscated JSON object of the reply library the app was built with: a JSON
 * object whose work is handed to the platform's org.json. A missing key or a value of the wrong
 * type throws JSONException.
 */
public class c {

    final JSONObject object;

    public c(JSONObject object) {
        this.object = object;
    }

    /** The child object under key. */
    public c d(String key) throws JSONException {
        return new c(object.getJSONObject(key));
    }

    /** The value under key as an int (a numeric text is converted). */
    public int c(String key) throws JSONException {
        return object.getInt(key);
    }

    /** The value under key (a c, an a or a String), or null when missing. */
    public Object a(String key) {
        Object value = object.opt(key);
        if (value instanceof JSONObject) {
            return new c((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return new a((JSONArray) value);
        }
        return value;
    }

    public String f(String key) throws JSONException {
        return object.getString(key);
    }

    public String h(String key) throws JSONException {
        return object.getString(key);
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
