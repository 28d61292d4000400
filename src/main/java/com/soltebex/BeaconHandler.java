/*
 * Starts the beacon SDK for one configured beacon and logs whether that worked, without throwing.
 */
package com.soltebex;

import android.app.Application;

import com.ezeeworld.b4s.android.sdk.B4SSettings;
import com.soltebex.sdk.util.Logger;
import com.soltebex.util.Beacon;

/**
 * Hands a beacon of the dispatcher config to the beacon SDK that its adapter names; only "b4s"
 * exists, and MAdvertiseBeaconAdapter calls this only when that SDK is on the class path.
 */
class BeaconHandler {

    private static final String TAG = BeaconHandler.class.getSimpleName();

    static void handle(Beacon beacon, Application application) {
        try {
            B4SSettings.init(application, beacon.getUuid(), beacon.getParams());
            Logger.debug(TAG, "Beacon " + beacon.getUuid() + " started with priority " + beacon.getPriority());
        } catch (RuntimeException e) {
            Logger.error(TAG, "Beacon " + beacon.getUuid() + " could not be started: " + e);
        }
    }
}
