// Plain stand-in for the outside AppsFlyer SDK: the install referrer, which the stand-in never has (null).
package com.appsflyer;

import android.content.Context;

public final class AppsFlyerProperties {

    private static final AppsFlyerProperties INSTANCE = new AppsFlyerProperties();

    private AppsFlyerProperties() {
    }

    public static AppsFlyerProperties getInstance() {
        return INSTANCE;
    }

    public String getReferrer(Context context) {
        return null;
    }
}
