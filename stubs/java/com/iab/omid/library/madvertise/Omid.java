package com.iab.omid.library.madvertise;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for the Open Measurement SDK entry point (com.iab.omid.library.madvertise), with
 * only the members that com.soltebex calls. Activation is a flag; nothing is measured.
 */
public final class Omid {

    private static final String VERSION = "1.2.2";
    private static boolean active;

    private Omid() {
    }

    public static String getVersion() {
        return VERSION;
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean isCompatibleWithOmidApiVersion(String apiVersion) {
        return apiVersion != null && apiVersion.startsWith("1.");
    }

    public static boolean activateWithOmidApiVersion(String apiVersion, Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Application context cannot be null");
        }
        active = isCompatibleWithOmidApiVersion(apiVersion);
        Log.i("Omid", "activated: " + active);
        return active;
    }
}
