package com.madvertiselocation;

import android.util.Log;

/**
 * Plain stand-in for the location data SDK that com.soltebex starts from its dispatcher config:
 * starting it only logs the app id it was given; no location is collected.
 */
public final class MadvertiseLocation {

    private MadvertiseLocation() {
    }

    public static void with(MadvertiseLocationBuilder.Configuration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("Configuration is required");
        }
        Log.i("MadvertiseLocation", "started for app id " + configuration.appId);
    }
}
