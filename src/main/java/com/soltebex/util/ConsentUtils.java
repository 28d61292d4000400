/*
 * Reads the user's GDPR consent for ad requests in two steps: a consent object from
 * ConnectivityHelper wins, and only when it is null do the IAB keys in the default shared
 * preferences decide. Both methods build a fresh helper on each call and keep no state of their
 * own.
 */
package com.soltebex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

/**
 * The user's GDPR consent as ad requests send it: the consent set through MAdvertiseConsent
 * when there is one, else what a consent tool stored under the IAB keys in the default shared
 * preferences.
 */
public class ConsentUtils {

    /**
     * Returns the first value in the consent map's iteration order; a null or empty map falls
     * through to the stored IAB string, which is null when no consent tool wrote one.
     */
    public static String getConsentString(Context context) {
        MAdvertiseConsent consent = new ConnectivityHelper(context).getConsent();
        if (consent != null) {
            Map<String, String> strings = consent.getConsentStrings();
            if (strings != null && !strings.isEmpty()) {
                return strings.values().iterator().next();
            }
        }
        return PreferenceManager.getDefaultSharedPreferences(context).getString("IABConsent_ConsentString", null);
    }

    /**
     * Without an explicit IABConsent_SubjectToGDPR ("1" or "0"), a present consent tool means
     * the user is in GDPR scope.
     */
    public static boolean isSubjectToGdpr(Context context) {
        MAdvertiseConsent consent = new ConnectivityHelper(context).getConsent();
        if (consent != null) {
            return consent.isInGdprScope();
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Only the exact string "1" means in scope: "0", or any other stored value, gives false.
        String subject = preferences.getString("IABConsent_SubjectToGDPR", null);
        if (subject != null) {
            return subject.equals("1");
        }
        return preferences.getBoolean("IABConsent_CMPPresent", false);
    }
}
