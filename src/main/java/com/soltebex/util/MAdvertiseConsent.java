package com.soltebex.util;

import android.content.Context;

import com.soltebex.integrations.TrackingHandler;

import java.util.Map;

/**
 * Use this class to set whether the user is in the European Union or not,
 * for GDPR legislation.
 */
@Deprecated
public final class MAdvertiseConsent {
    private final boolean mIsInGdprScope;
    private final Map<String, String> mConsentStrings;

    /**
     * Package-private: instances come only from setConsentInformation or from the stored consent
     * read by getConsent.
     */
    MAdvertiseConsent(boolean inGdprScope, Map<String, String> consentStrings) {
        mIsInGdprScope = inGdprScope;
        mConsentStrings = consentStrings;
    }
    /**
     * A helper method to retrieve stored GDPR data.
     *
     * @deprecated It is <b>not</b> recommended to call this method
     * @param context the Context used to read the stored consent.
     * @return an SDK-created instance representing the user's consent set
     * */
    @Deprecated
    public static MAdvertiseConsent getConsent(Context context) {
        return new ConnectivityHelper(context).getConsent();
    }
    /**
     * Set whether the user is in the European Union or not,
     * for GDPR legislation.
     *
     * @param context the Context used to store the consent.
     * @param inGdprScope whether to apply GDPR-specific rules to the application
     * @param consentStrings a map of vendor ads providers associated to corresponding
     * consent string.
     */
    public static void setConsentInformation(Context context,
                                             boolean inGdprScope,
                                             Map<String, String> consentStrings) throws IllegalArgumentException {
        // A null map and an empty map both count as missing.
        boolean consentStringMissing = consentStrings != null ? consentStrings.size() == 0 : true;
        // If in GDPR-scope, at least one GDPR string is required
        if (inGdprScope && consentStringMissing) {
            throw new IllegalArgumentException("You should provide at least one consent string " +
                    "if the app is in GDPR scope.");
        }
        new ConnectivityHelper(context).setConsent(new MAdvertiseConsent(inGdprScope, consentStrings));
        // Releases the tracking handler so it picks up the new consent state.
        TrackingHandler.getInstance().release(context);
    }
    /**
     * Return the map of consent strings from which the
     * ad server could rely on.
     * <p/>
     *
     * @return mConsentStrings the consent strings map
     */
    @Deprecated
    public Map<String, String> getConsentStrings() {
        return mConsentStrings;
    }
    /**
     * Return whether the app is in GDPR scope.
     * @return the isInGdprScope value
     */
    @Deprecated
    public boolean isInGdprScope() {
        return mIsInGdprScope;
    }
}
