/*
 * Holds the merged configuration JSON string that Brain splices into script arguments; cloneConfig
 * makes a new holder with the same string.
 */
package com.obrorio.android.brain;

public class BrainConfig {
    private final String mergedConfig;

    public BrainConfig(final String mergedConfig) {
        this.mergedConfig = mergedConfig;
    }

    public BrainConfig cloneConfig() {
        return new BrainConfig(mergedConfig);
    }

    public String getMergedConfig() {
        return mergedConfig;
    }
}
