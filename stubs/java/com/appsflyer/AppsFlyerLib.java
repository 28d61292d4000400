// Plain stand-in for the outside AppsFlyer SDK: tracking, which only logs.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String customerUserId;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * devKey is ignored here, while the SDK needs it to report installs.
     */
    public void startTracking(Application application, String devKey) {
        Log.d("AppsFlyer", "startTracking " + application.getPackageName() + " (stand-in)");
    }

    public void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d("AppsFlyer", "trackEvent " + eventName + " " + eventValues + " user " + customerUserId + " (stand-in)");
    }
}
