package io.vectaury.android.sdk;

import android.app.Application;
import android.util.Log;

/**
 * Plain stand-in for the Vectaury location SDK that com.soltebex starts from its dispatcher
 * config: start only logs the API key; no location is collected.
 */
public final class Vectaury {

    private Vectaury() {
    }

    public static void start(Application application, String apiKey) {
        if (application == null || apiKey == null || apiKey.isEmpty()) {
            throw new IllegalArgumentException("Application and API key are required");
        }
        Log.i("Vectaury", "started with key " + apiKey);
    }
}
