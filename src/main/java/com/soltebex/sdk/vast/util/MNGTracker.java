/*
 * Event, offset and repeatable are fixed at construction, while the URL can be replaced through
 * setUrl; tracked starts false, and setTracked only ever sets it to true.
 */
package com.soltebex.sdk.vast.util;

import java.io.Serializable;

/**
 * One tracking URL of a VAST ad, with the event it is for and, for progress events, its offset
 * ("HH:MM:SS[.mmm]" or "n%"). It is sent once, unless it is repeatable.
 */
public class MNGTracker implements Serializable {

    private String url;
    private final String event;
    private final String offset;
    private final boolean repeatable;
    /**
     * MNGVastConfiguration.refreshProgress sends a tracker again while it is untracked or
     * repeatable, so whatever sends the URL must call setTracked to stop repeats.
     */
    private boolean tracked;

    public MNGTracker(String url, String event, String offset, boolean repeatable) {
        this.url = url;
        this.event = event;
        this.offset = offset;
        this.repeatable = repeatable;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEvent() {
        return event;
    }

    public String getOffset() {
        return offset;
    }

    public boolean isRepeatable() {
        return repeatable;
    }

    public boolean isTracked() {
        return tracked;
    }

    public void setTracked() {
        tracked = true;
    }

    /**
     * Returns the bare URL, so a list of trackers prints as its URLs.
     */
    @Override
    public String toString() {
        return url;
    }
}
