/*
 * Size, resource and click-through are fixed at construction, while the two tracker lists grow
 * through the add methods. The getters return the live lists, so a caller that changes a list
 * changes this configuration. The class is Serializable, so its field types must be as well, which
 * MNGResource and MNGTracker are.
 */
package com.soltebex.sdk.vast.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The companion chosen for one orientation: its size in dp, resource, click-through and trackers.
 */
public class MNGCompanionAdConfiguration implements Serializable {

    private final int width;
    private final int height;
    private final MNGResource resource;
    private final String clickThroughUrl;
    private final List<MNGTracker> clickTrackers = new ArrayList<>();
    private final List<MNGTracker> creativeViewTrackers = new ArrayList<>();

    public MNGCompanionAdConfiguration(int width, int height, MNGResource resource, String clickThroughUrl) {
        this.width = width;
        this.height = height;
        this.resource = resource;
        this.clickThroughUrl = clickThroughUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public MNGResource getResource() {
        return resource;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public List<MNGTracker> getClickTrackers() {
        return clickTrackers;
    }

    /**
     * Appends in order and keeps duplicates; passing a null list throws NullPointerException.
     */
    public void addClickTrackers(List<MNGTracker> trackers) {
        clickTrackers.addAll(trackers);
    }

    public List<MNGTracker> getCreativeViewTrackers() {
        return creativeViewTrackers;
    }

    /**
     * Follows the same append rules as addClickTrackers.
     */
    public void addCreativeViewTrackers(List<MNGTracker> trackers) {
        creativeViewTrackers.addAll(trackers);
    }
}
