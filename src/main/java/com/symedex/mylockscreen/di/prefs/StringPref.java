/*
 * Binds one SharedPreferences key and a String default, letting callers read, write or test that
 * single value.
 */
package com.symedex.mylockscreen.di.prefs;

import android.content.SharedPreferences;

/**
 * Shared preference whose value is backed by a string field.
 */
public class StringPref {

    private final SharedPreferences preferences;
    private final String key;
    private final String defaultValue;

    public StringPref(SharedPreferences preferences, String key) {
        // Default null, so getValue() returns null for an absent key.
        this(preferences, key, null);
    }

    public StringPref(SharedPreferences preferences, String key, String defaultValue) {
        this.defaultValue = defaultValue;
        this.preferences = preferences;
        this.key = key;
    }

    public String getValue() {
        return preferences.getString(key, defaultValue);
    }

    public void setValue(String value) {
        // SharedPreferences treats a null value like removing the key; apply() writes to disk in
        // the background.
        preferences.edit().putString(key, value).apply();
    }

    public boolean contains() {
        return preferences.contains(key);
    }
}
