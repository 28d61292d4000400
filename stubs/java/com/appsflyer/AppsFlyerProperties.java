// Plain stand-in for the outside AppsFlyer SDK: the install referrer, which is only what a test or
// the start says the device was installed with (setStandInReferrer); none (null) by default.
package com.appsflyer;

import android.content.Context;

public final class AppsFlyerProperties {

    private static final AppsFlyerProperties INSTANCE = new AppsFlyerProperties();

    private static String standInReferrer;

    private AppsFlyerProperties() {
    }

    public static AppsFlyerProperties getInstance() {
        return INSTANCE;
    }

    /** The referrer of the store link the device was installed from, as a test or the start sets it. */
    public static void setStandInReferrer(String referrer) {
        standInReferrer = referrer;
    }

    public String getReferrer(Context context) {
        return standInReferrer;
    }
}
