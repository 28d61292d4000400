/*
 * Returns the user agent from DeviceUtils and writes two values to a private preferences file;
 * nothing shown here reads them back.
 */
package com.soltebex.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Gives the user agent that ad requests are made with, and keeps what the last shown ads told
 * the SDK: the impression data of the last impression and the capping of the last display.
 */
public class UserAgentProvider {

    private static final String PREFERENCES = "soltebex_ad_history";

    /**
     * Preferences are looked up by file name, so every instance reads and writes the same stored
     * values.
     */
    private final SharedPreferences preferences;

    public UserAgentProvider(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public String getUserAgent() {
        return DeviceUtils.getUserAgent();
    }

    public void save(String impressionData) {
        if (impressionData != null) {
            // apply writes in the background and reports no failure; a null string leaves the
            // stored impression data unchanged.
            preferences.edit().putString("impression_data", impressionData).apply();
        }
    }

    public void saveCapping(int capping) {
        preferences.edit().putInt("capping", capping).apply();
    }
}
