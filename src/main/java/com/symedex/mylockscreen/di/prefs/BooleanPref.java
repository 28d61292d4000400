/*
 * Binds one SharedPreferences key and its default so callers can read, write, test or delete a
 * single boolean.
 */
package com.symedex.mylockscreen.di.prefs;

import android.content.SharedPreferences;

/**
 * Shared preference whose value is backed by a boolean field.
 */
public class BooleanPref {

    private final SharedPreferences preferences;
    private final String key;
    private final boolean defaultValue;

    public BooleanPref(SharedPreferences preferences, String key) {
        this(preferences, key, false);
    }

    public BooleanPref(SharedPreferences preferences, String key, boolean defaultValue) {
        this.defaultValue = defaultValue;
        this.preferences = preferences;
        this.key = key;
    }

    public void setValue(boolean value) {
        // apply() updates memory at once and writes to disk later, reporting no failure.
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getValue() {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * True only when the key is stored, so it tells an explicit value apart from the default that
     * getValue falls back to.
     */
    public boolean contains() {
        return preferences.contains(key);
    }

    public void remove() {
        preferences.edit().remove(key).apply();
    }

}
