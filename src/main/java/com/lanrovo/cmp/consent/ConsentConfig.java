/*
 * Carries the raw resource id that ConsentManager.initialize passes to ConfigReader to pick the
 * configuration file.
 */
package com.lanrovo.cmp.consent;

/**
 * Names the raw resource that holds the consent tool's configuration; -1 selects the default.
 */
public class ConsentConfig {

    private final int configResId;

    public ConsentConfig(int configResId) {
        this.configResId = configResId;
    }

    public int getConfigResId() {
        return configResId;
    }
}
