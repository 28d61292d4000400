/*
 * Gathers device and app facts once in the constructor and exposes them through plain getters.
 * Each lookup that may throw has its own fallback, so one failed lookup does not stop the others.
 */
package com.obrorio.android.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.obrorio.android.logger.Logger;

/**
 * Facts about the device and the app that go into URLs and the brain's input. Built on the
 * ObrorioThread, never on the main thread, because the advertising id lookup blocks.
 */
public class SystemInfo {
    private static final String SDK_VERSION = "3.0";

    private final String osVersion;
    private final String userAgent;
    private final String appVer;
    private final int appVerCode;
    private final int width;
    private final int height;
    private String gaid = "";
    private boolean trackingEnabled;

    public SystemInfo(Context context) {
        Logger logger = Logger.getRootLogger().createChildLogger(this);
        osVersion = Build.VERSION.RELEASE;
        String agent;
        try {
            agent = WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException e) {
            agent = System.getProperty("http.agent");
        }
        userAgent = agent;
        // The defaults kept when the package lookup fails: an empty version name and version code
        // 0.
        String version = "";
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
            versionCode = info.versionCode;
        } catch (Exception e) {
            logger.e(e);
        }
        appVer = version;
        appVerCode = versionCode;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Taken once when the object is built, so they reflect the orientation at that moment and
        // do not follow later rotations.
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            // An empty string, never null, means there is no id, both when the lookup fails and
            // when it returns a null id.
            gaid = info.getId() == null ? "" : info.getId();
            // The inverse of the limit-ad-tracking flag; it stays false when the lookup fails.
            trackingEnabled = !info.isLimitAdTrackingEnabled();
        } catch (Exception e) {
            logger.w("no advertising id: " + e);
        }
    }

    public String getOsType() {
        return "android";
    }

    public String getSdkVerion() {
        return SDK_VERSION;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getGaid() {
        return gaid;
    }

    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getAppVer() {
        return appVer;
    }

    public int getAppVerCode() {
        return appVerCode;
    }
}
