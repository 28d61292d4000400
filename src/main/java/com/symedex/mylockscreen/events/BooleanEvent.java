/*
 * Immutable event carrying one flag, set by the constructor and read through isEnabled.
 */
package com.symedex.mylockscreen.events;

/**
 * Posted with true when the server refuses the login token: the user is logged out.
 */
public class BooleanEvent {
    private final boolean enabled;

    public BooleanEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
