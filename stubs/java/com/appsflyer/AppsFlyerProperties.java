// Plain stand-in for the outside AppsFlyer SDK: the install referrer, which is whatever setStandInReferrer set (null otherwise).
package com.appsflyer;

import android.content.Context;

public final class AppsFlyerProperties {

    private static final AppsFlyerProperties INSTANCE = new AppsFlyerProperties();

    private static volatile String referrer;

    private AppsFlyerProperties() {
    }

    public static AppsFlyerProperties getInstance() {
        return INSTANCE;
    }

    /**
     * For tests and the start: the referrer the app was installed with, e.g. "invite_42".
     */
    public static void setStandInReferrer(String referrer) {
        AppsFlyerProperties.referrer = referrer;
    }

    public String getReferrer(Context context) {
        return referrer;
    }
}
