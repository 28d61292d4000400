/*
 * Binds one SharedPreferences key and an int default, letting callers read, write or test that
 * single value.
 */
package com.symedex.mylockscreen.di.prefs;

import android.content.SharedPreferences;

/**
 * Shared preference whose value is backed by an int field.
 */
public class IntPref {

    private final SharedPreferences preferences;
    private final String key;
    private final int defaultValue;

    public IntPref(SharedPreferences preferences, String key, int defaultValue) {
        this.defaultValue = defaultValue;
        this.preferences = preferences;
        this.key = key;
    }

    public int getValue() {
        // Returns defaultValue when the key is absent; a key stored under another type makes
        // getInt throw ClassCastException.
        return preferences.getInt(key, defaultValue);
    }

    public void setValue(int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean contains() {
        return preferences.contains(key);
    }
}
