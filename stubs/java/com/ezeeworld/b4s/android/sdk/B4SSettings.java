package com.ezeeworld.b4s.android.sdk;

import android.app.Application;
import android.util.Log;

import java.util.Map;

/**
 * Plain stand-in for the beacon SDK's settings entry point, which com.soltebex looks up by class
 * name and hands the beacons of its dispatcher config to: init only logs the beacon app id and
 * its parameters; no beacon is scanned.
 */
public final class B4SSettings {

    private B4SSettings() {
    }

    public static void init(Application application, String appId, Map<String, String> parameters) {
        if (application == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("Application and app id are required");
        }
        Log.i("B4SSettings", "initialized " + appId + " with " + parameters);
    }
}
