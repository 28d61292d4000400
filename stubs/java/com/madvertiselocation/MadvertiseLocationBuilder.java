package com.madvertiselocation;

import android.content.Context;

/** Plain stand-in for the location data SDK's configuration builder. */
public final class MadvertiseLocationBuilder {

    private final Context context;
    private String appId;

    public MadvertiseLocationBuilder(Context context) {
        this.context = context;
    }

    public MadvertiseLocationBuilder appId(String appId) {
        this.appId = appId;
        return this;
    }

    public Configuration build() {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalStateException("Context and app id are required");
        }
        return new Configuration(appId);
    }

    /** What the builder makes: the settings the SDK is started with. */
    public static final class Configuration {
        final String appId;

        Configuration(String appId) {
            this.appId = appId;
        }
    }
}
