/*
 * Fixed set of ad display options: a title plus four flags for enabled, visible, lock on exit and
 * show on unlock. Every value is set once in the constructor and has no setter. The boolean
 * parameters come in that order, so swapping two of them still compiles but mixes up the flags.
 */
package com.symedex.mylockscreen.net.settings;

public class AdSettings {
    private final String title;
    private final boolean enabled;
    private final boolean visible;
    private final boolean lockOnExit;
    private final boolean showOnUnlock;

    public AdSettings(String title, boolean enabled, boolean visible, boolean lockOnExit, boolean showOnUnlock) {
        this.title = title;
        this.enabled = enabled;
        this.visible = visible;
        this.lockOnExit = lockOnExit;
        this.showOnUnlock = showOnUnlock;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowOnUnlock() {
        return showOnUnlock;
    }

    public boolean isLockOnExit() {
        return lockOnExit;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }
}
