/*
 * Starts the location SDK once per process from a dispatcher config entry. init checks the static
 * guard, requires an Application context, confirms the SDK class can be loaded and that fine
 * location permission is held, then reads params.app_id and starts the SDK; reset clears the guard
 * so init can run again.
 */
package com.soltebex.integrations;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.madvertiselocation.MadvertiseLocation;
import com.madvertiselocation.MadvertiseLocationBuilder;
import com.soltebex.sdk.util.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationTracker {

    /**
     * Shared by all instances; it is set only after a successful start, so a failed init leaves it
     * false and a later call can retry.
     */
    private static boolean initialized = false;
    private final Context context;

    public LocationTracker(Context context) {
        this.context = context;
    }

    public static synchronized void reset() {
        LocationTracker.initialized = false;
    }

    public void init(JSONObject data) throws Exception {
        if (initialized) {
            throw new IllegalStateException("DataLocation has already been initialized.");
        }

        if (!(context instanceof Application)) {
            throw new IllegalArgumentException("DataLocation needs an application, " + context.getClass().getSimpleName() + " is not an application.");
        }

        try {
            // Check if MadvertiseLocation is in the classpath
            if (DeviceUtils.isClassAvailable("com.madvertiselocation.MadvertiseLocation")) {
               // Check location permissions
                boolean hasPermissions = (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ||
                        (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);

                if (!hasPermissions) {
                    throw new SecurityException("DataLocation is missing permission: " + Manifest.permission.ACCESS_FINE_LOCATION);
                }

                // Read config
                JSONObject params = data.getJSONObject("params");
                String appId = params.getString("app_id");

                // Start DataLocation
                MadvertiseLocation.with(
                        new MadvertiseLocationBuilder(context)
                                .appId(appId)
                                .build()
                );

                // prevent app from initializing twice
                initialized = true;
            } else {
                throw new IllegalAccessException("DataLocation is not configured properly, DataLocation library is missing.");
            }
        } catch (JSONException exc) {
            // Only JSON errors are rewrapped; the SecurityException and IllegalAccessException
            // pass through unchanged. The new exception keeps the message but not the original
            // cause.
            throw new JSONException("DataLocation json exception: " + exc.getMessage());
        }
    }
}
