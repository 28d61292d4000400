package com.smartadserver.android.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Stand-in for the SAS ad SDK (an outside ad SDK): debug logging and the user's GDPR consent, read
 * from the IAB consent values that the consent tool stores in the default preferences.
 */
public class SASUtil {

    public static boolean debugModeEnabled = false;

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    /** "1" when purpose 1 is consented to, "0" when not, null when no consent is stored. */
    public static String getGDPRConsentStatus(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences.getString("IABConsent_ConsentString", null) == null) {
            return null;
        }
        return preferences.getString("IABConsent_ParsedPurposeConsent", "").startsWith("1") ? "1" : "0";
    }
}
