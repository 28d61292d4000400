/*
 * Holds one ProfileResponse in a final field, set at construction and returned unchanged by
 * getSettings.
 */
package com.symedex.mylockscreen.net.wrapper;

import com.symedex.mylockscreen.responses.account.ProfileResponse;

public class SettingsWrapper {
    private final ProfileResponse settings;

    public SettingsWrapper(ProfileResponse settings) {
        this.settings = settings;
    }

    public ProfileResponse getSettings() {
        return settings;
    }
}
