/*
 * Starts the Vectaury SDK once per process from a dispatcher config entry. init checks the static
 * guard and requires an Application context, which Vectaury.start takes. It then confirms the SDK
 * class can be loaded and that fine location permission is held, reads params.apiKey and starts
 * the SDK; reset clears the guard.
 */
package com.soltebex.integrations;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.soltebex.sdk.util.DeviceUtils;

import io.vectaury.android.sdk.Vectaury;

import org.json.JSONException;
import org.json.JSONObject;

public class VectauryInitializer {

    private final Context context;
    /**
     * Shared by all instances; it is set only after start returns, so a failed init can be retried
     * later.
     */
    private static boolean initialized = false;

    public VectauryInitializer(Context context) {
        this.context = context;
    }

    public static synchronized void reset() {
        VectauryInitializer.initialized = false;
    }

    public void init(JSONObject data) throws Exception {
        if (initialized) {
            throw new IllegalStateException("Vectaury has already been initialized.");
        }

        if (!(context instanceof Application)) {
            throw new IllegalArgumentException("Vectaury needs an application, " + context.getClass().getSimpleName() + " is not an application.");
        }

        try {
            // Check if Vectaury is in the classpath
            if (DeviceUtils.isClassAvailable("io.vectaury.android.sdk.Vectaury")) {
                // Check location permissions
                boolean hasPermissions = (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ||
                        (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);

                if (!hasPermissions) {
                    throw new SecurityException("Vectaury is missing permission: " + Manifest.permission.ACCESS_FINE_LOCATION);
                }

                // Read config
                JSONObject params = data.getJSONObject("params");
                // Expects {"params":{"apiKey":"..."}}; a missing key becomes the prefixed
                // JSONException below.
                String apiKey = params.getString("apiKey");

                // Start vectaury
                Vectaury.start((Application) context, apiKey);

                // prevent app from initializing twice
                initialized = true;
            } else {
                throw new IllegalAccessException("Vectaury is not configured properly, vectaury library is missing.");
            }
        } catch (JSONException exc) {
            // Only JSON errors are rewrapped; the other exceptions reach the caller unchanged, and
            // the new exception keeps the message but not the cause.
            throw new JSONException("Vectaury json exception: " + exc.getMessage());
        }
    }

}
