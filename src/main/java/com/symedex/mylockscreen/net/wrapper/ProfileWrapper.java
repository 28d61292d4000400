/*
 * Stores the PayoutMethods reference exactly as passed, which may be null. With no setter, it
 * stays fixed after construction.
 */
package com.symedex.mylockscreen.net.wrapper;

import com.symedex.mylockscreen.net.model.PayoutMethods;

/**
 * Holds one PayoutMethods instance, returned by getProfile.
 */
public class ProfileWrapper {
    private PayoutMethods profile;

    public ProfileWrapper(PayoutMethods profile) {
        this.profile = profile;
    }

    public PayoutMethods getProfile() {
        return profile;
    }
}
