package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric (an outside SDK host for Crashlytics kits): with() starts the kits an app
 * hands it, once per process (later calls keep the first kits); getKit() finds a started one.
 */
public class Fabric {

    private static Fabric singleton;

    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(kits);
        }
        return singleton;
    }

    /** The started kit of that type, or null before Fabric.with started one. */
    public static <T extends Kit> T getKit(Class<T> type) {
        // Gives null here, while Fabric throws IllegalStateException when it was never
        // initialized.
        if (singleton == null) {
            return null;
        }
        for (Kit kit : singleton.kits) {
            if (type.isInstance(kit)) {
                return type.cast(kit);
            }
        }
        return null;
    }
}
