/*
 * Holds where a click on a linear creative leads and the trackers to ping when it does. The
 * constructor copies the given list, so later changes to the caller's list do not reach it.
 */
package com.soltebex.sdk.vast.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The VideoClicks of a linear creative: where a click leads and what it pings.
 */
public class VastVideoClicks implements Serializable {

    private final String clickThrough;
    private final List<MNGTracker> clickTrackers;

    public VastVideoClicks(String clickThrough, List<MNGTracker> clickTrackers) {
        this.clickThrough = clickThrough;
        // The ArrayList copy constructor throws on a null list, so clickTrackers must not be null.
        this.clickTrackers = new ArrayList<>(clickTrackers);
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public List<MNGTracker> getClickTrackers() {
        return clickTrackers;
    }
}
