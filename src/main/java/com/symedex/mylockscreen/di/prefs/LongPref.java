/*
 * Binds one SharedPreferences key and a long default so callers can read or overwrite that single
 * value.
 */
package com.symedex.mylockscreen.di.prefs;

import android.content.SharedPreferences;

/**
 * Shared preference whose value is backed by a long field.
 */
public class LongPref {

    private final SharedPreferences preferences;
    private final String key;
    private final long defaultValue;

    public LongPref(SharedPreferences preferences, String key, long defaultValue) {
        this.defaultValue = defaultValue;
        this.preferences = preferences;
        this.key = key;
    }

    public long getValue() {
        // Falls back to defaultValue when the key is absent, and throws ClassCastException if the
        // key holds another type.
        return preferences.getLong(key, defaultValue);
    }

    public void setValue(long value) {
        preferences.edit().putLong(key, value).apply();
    }

}
