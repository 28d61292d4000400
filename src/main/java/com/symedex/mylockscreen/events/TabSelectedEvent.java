/*
 * Immutable event holding a pager position, passed on without any range check.
 */
package com.symedex.mylockscreen.events;

/**
 * Selects the tab at a position of the main screen's pager.
 */
public class TabSelectedEvent {
    private final int position;

    public TabSelectedEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
