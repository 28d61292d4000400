package com.symedex.mylockscreen.net.wrapper;

import com.symedex.mylockscreen.responses.account.SettingsResponse;

/**
 * Holds one SettingsResponse instance, returned by getProfile.
 */
public class ProfileWrapper {
    private SettingsResponse profile;

    public ProfileWrapper(SettingsResponse profile) {
        this.profile = profile;
    }

    public SettingsResponse getProfile() {
        return profile;
    }
}
