/*
 * Immutable event whose flag is a public final field, read directly without a getter.
 */
package com.symedex.mylockscreen.events;

/**
 * Shows (true) or hides (false) the lockscreen's clock and slider.
 */
public class ToggleEvent {
    public final boolean enabled;

    public ToggleEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
