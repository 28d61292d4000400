/*
 * Immutable event holding a drawer position. The value is passed on unchecked, so receivers see
 * whatever was posted.
 */
package com.symedex.mylockscreen.events;

/**
 * A choice in the navigation drawer: 0-2 the tabs, 3 settings, 4 support, 6-9 the web pages.
 */
public class NavigationMenuEvent {
    private final int position;

    public NavigationMenuEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
