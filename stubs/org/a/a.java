package org.a;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for the obfuscated JSON array of the reply library the app was built with, handed to
 * the platform's org.json.
 */
public class a {

    final JSONArray array;

    public a(String json) throws JSONException {
        this(new JSONArray(json));
    }

    a(JSONArray array) {
        this.array = array;
    }

    /** The number of values. */
    public int a() {
        return array.length();
    }

    /** The object at index i. */
    public c b(int i) throws JSONException {
        return new c(array.getJSONObject(i));
    }
}
