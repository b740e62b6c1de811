/*
 * Wraps one private SharedPreferences file that holds the login flag, the user id and the service
 * base address. Each is read with a fallback: false, an empty string, or the built-in default
 * address. Every setter writes with apply, so the new value is visible at once and is saved to
 * disk in the background.
 */
package com.jalsatix.karnatakpolice.g;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's session and the service address, kept in SharedPreferences.
 */
public class Preferences {

    private static final String PREFS_NAME = "ksp_prefs";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_SERVICE_URL = "service_url";
    private static final String DEFAULT_SERVICE_URL = "http://203.0.113.10:1200";

    private SharedPreferences prefs;

    /**
     * Every instance opens the same named file, so separate Preferences objects see the same
     * values.
     */
    public Preferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setLoggedIn(boolean loggedIn) {
        prefs.edit().putBoolean(KEY_LOGGED_IN, loggedIn).apply();
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean(KEY_LOGGED_IN, false);
    }

    public void setUserId(String userId) {
        prefs.edit().putString(KEY_USER_ID, userId).apply();
    }

    public String getUserId() {
        return prefs.getString(KEY_USER_ID, "");
    }

    /** The service's base address, without a trailing slash. */
    public String getServiceUrl() {
        // Until setServiceUrl stores a value, the built-in default is returned.
        return prefs.getString(KEY_SERVICE_URL, DEFAULT_SERVICE_URL);
    }

    /**
     * The value is saved exactly as given, so callers must pass it without a trailing slash to
     * keep the getter's rule.
     */
    public void setServiceUrl(String serviceUrl) {
        prefs.edit().putString(KEY_SERVICE_URL, serviceUrl).apply();
    }
}
