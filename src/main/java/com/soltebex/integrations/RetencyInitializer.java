/*
 * Starts the Retency SDK once per process from a dispatcher config entry, guarded by a static flag
 * that reset clears. init requires an Application context and the SDK on the classpath, then
 * passes params.placementId to the SDK as its publisher id.
 */
package com.soltebex.integrations;

import android.app.Application;
import android.content.Context;

import com.soltebex.sdk.util.DeviceUtils;
import com.retency.RetencySDK;

import org.json.JSONException;
import org.json.JSONObject;

public class RetencyInitializer {

    private final Context context;
    /**
     * Shared by all instances; it stays false when init fails, so a later call can retry.
     */
    private static boolean initialized = false;

    public RetencyInitializer(Context context) {
        this.context = context;
    }

    public static void reset() {
        RetencyInitializer.initialized = false;
    }

    public void init(JSONObject data) throws Exception {
        if (initialized) {
            throw new IllegalStateException("Retency has already been initialized.");
        }

        if (!(context instanceof Application)) {
            throw new IllegalArgumentException("Retency needs an application, " + context.getClass().getSimpleName() + " is not an application.");
        }

        try {
            // Check if RetencySDK is in the classpath
            if (DeviceUtils.isClassAvailable("com.retency.RetencySDK")) {
                // Read config
                JSONObject params = data.getJSONObject("params");
                // For example, {"params":{"placementId":"p1"}} sets the publisher id to "p1"; a
                // missing key becomes the prefixed JSONException below.
                String publisherId = params.getString("placementId");

                // Start Retency
                RetencySDK sdk = new RetencySDK(context);
                sdk.setPublisherId(publisherId);
                // The guard is set only if call() returns without throwing.
                sdk.call();

                // Prevent double init
                initialized = true;
            } else {
                throw new IllegalAccessException("Retency is not configured properly, Retency library is missing.");
            }
        } catch (JSONException exc) {
            throw new JSONException("Retency json exception: " + exc.getMessage());
        }
    }
}
