/*
 * Collects a VAST ad as its inline response and its wrappers are read, then serves playback.
 * setTrackingEvents and setVideoClicks clear their lists, while addWrapperCreatives and the add
 * methods append, so the inline ad must be set before any wrapper is added or the wrapper trackers
 * are lost. During playback the caller sets progress and calls refreshProgress, which turns each
 * tracker into a point in milliseconds and sends the due ones through TrackingManager.
 */
package com.soltebex.sdk.vast.util;

import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.vast.TrackingManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A VAST ad resolved for playing: the media file, the trackers of the inline ad and of every
 * wrapper around it, the companions for each orientation, and the playing progress.
 */
public class MNGVastConfiguration implements Serializable {

    private MNGMediaFile mediaFile;
    /**
     * Milliseconds; while it is null, quartile and percentage trackers have no point and are never
     * due.
     */
    private Integer duration;
    private int progress;
    private String clickThroughUrl;
    /**
     * Holds the tracking events of the inline ad and of all wrappers in insertion order;
     * refreshProgress and the event getters both filter this list.
     */
    private final List<MNGTracker> trackingEvents = new ArrayList<>();
    private final List<MNGTracker> clickTrackers = new ArrayList<>();
    private final List<MNGTracker> impressionTrackers = new ArrayList<>();
    private final List<MNGTracker> errorTrackers = new ArrayList<>();
    private MNGCompanionAdConfiguration portraitCompanion;
    private MNGCompanionAdConfiguration landscapeCompanion;

    public void setLinearCreative(VastLinearCreative creative) {
        duration = creative.getDuration();
    }

    public void setTrackingEvents(List<MNGTracker> trackers) {
        // Clearing first makes a second call replace the list instead of adding to it.
        trackingEvents.clear();
        trackingEvents.addAll(trackers);
    }

    public void setVideoClicks(VastVideoClicks videoClicks) {
        clickThroughUrl = videoClicks.getClickThrough();
        clickTrackers.clear();
        clickTrackers.addAll(videoClicks.getClickTrackers());
    }

    /**
     * Impression and error trackers only ever accumulate, so each wrapper's trackers are kept
     * alongside the inline ad's.
     */
    public void addImpressionTrackers(List<MNGTracker> trackers) {
        impressionTrackers.addAll(trackers);
    }

    public void addErrorTrackers(List<MNGTracker> trackers) {
        errorTrackers.addAll(trackers);
    }

    /**
     * A wrapper's linear creatives carry no media, only trackers, which are added to the ad's.
     */
    public void addWrapperCreatives(List<VastLinearCreative> creatives) {
        for (VastLinearCreative creative : creatives) {
            trackingEvents.addAll(creative.getTrackingEvents());
            // getVideoClicks is dereferenced for every wrapper creative, so it must not be null; a
            // wrapper's click-through URL is dropped and only its trackers are kept.
            clickTrackers.addAll(creative.getVideoClicks().getClickTrackers());
        }
    }

    public MNGMediaFile getMediaFile() {
        return mediaFile;
    }

    public void setMediaFile(MNGMediaFile mediaFile) {
        this.mediaFile = mediaFile;
    }

    /**
     * Milliseconds, or null while neither the creative nor the player gave one.
     */
    public Integer getDuration() {
        return duration;
    }

    /**
     * Lets the player supply the real length, which then drives the quartile and percentage
     * points; because it takes an int, it cannot reset the duration to null.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Sends the quartile and progress trackers whose point the playing progress has passed.
     */
    public void refreshProgress() {
        // Due trackers are gathered first and then sent in a single call, along with the current
        // progress and the media URL, or null when there is no media file.
        List<MNGTracker> due = new ArrayList<>();
        for (MNGTracker tracker : trackingEvents) {
            Integer at = pointOf(tracker);
            // Due once progress reaches the point, if it was never tracked or is repeatable; a
            // repeatable tracker is sent on every refresh after that. For example, duration 20000
            // puts midpoint at 10000, so progress 9990 skips it and 10010 sends it.
            if (at != null && progress >= at && (!tracker.isTracked() || tracker.isRepeatable())) {
                due.add(tracker);
            }
        }
        if (!due.isEmpty()) {
            TrackingManager.getInstance().fireTracking(due, null, progress, mediaFile != null ? mediaFile.getUrl() : null);
        }
    }

    private Integer pointOf(MNGTracker tracker) {
        String event = tracker.getEvent();
        if ("progress".equals(event)) {
            String offset = tracker.getOffset();
            // An absolute time gives its point directly and works without a duration.
            if (DeviceUtils.isTimeFormat(offset)) {
                return DeviceUtils.parseDurationMillis(offset);
            }
            if (DeviceUtils.isPercentage(offset) && duration != null) {
                // A percentage needs the duration: "25%" with duration 40000 gives 40000 * 25 /
                // 100 = 10000.
                return duration * Integer.parseInt(offset.substring(0, offset.length() - 1)) / 100;
            }
            // An offset in neither format gives no point, so refreshProgress never sends that
            // tracker.
            return null;
        }
        // indexOf returns -1 for any other event, so quarter becomes 0 and the event has no point;
        // otherwise quarter is 1 to 3, and with duration 30000, thirdQuartile lands at 30000 * 3 /
        // 4 = 22500.
        int quarter = Arrays.asList("firstQuartile", "midpoint", "thirdQuartile").indexOf(event) + 1;
        return quarter > 0 && duration != null ? duration * quarter / 4 : null;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public MNGCompanionAdConfiguration getPortraitCompanion() {
        return portraitCompanion;
    }

    public void setPortraitCompanion(MNGCompanionAdConfiguration portraitCompanion) {
        this.portraitCompanion = portraitCompanion;
    }

    public MNGCompanionAdConfiguration getLandscapeCompanion() {
        return landscapeCompanion;
    }

    public void setLandscapeCompanion(MNGCompanionAdConfiguration landscapeCompanion) {
        this.landscapeCompanion = landscapeCompanion;
    }

    public boolean hasCompanions() {
        return portraitCompanion != null || landscapeCompanion != null;
    }

    /**
     * The getters return the live lists, so a caller that changes them changes this configuration.
     */
    public List<MNGTracker> getImpressionTrackers() {
        return impressionTrackers;
    }

    public List<MNGTracker> getErrorTrackers() {
        return errorTrackers;
    }

    public List<MNGTracker> getClickTrackers() {
        return clickTrackers;
    }

    /**
     * Each event getter builds a new list on every call, but the trackers inside it are shared
     * with trackingEvents, so marking one tracked marks it here as well.
     */
    public List<MNGTracker> getStartTrackers() {
        return trackers("start");
    }

    public List<MNGTracker> getFirstQuartileTrackers() {
        return trackers("firstQuartile");
    }

    public List<MNGTracker> getMidpointTrackers() {
        return trackers("midpoint");
    }

    public List<MNGTracker> getThirdQuartileTrackers() {
        return trackers("thirdQuartile");
    }

    public List<MNGTracker> getCompleteTrackers() {
        return trackers("complete");
    }

    public List<MNGTracker> getMuteTrackers() {
        return trackers("mute");
    }

    public List<MNGTracker> getUnmuteTrackers() {
        return trackers("unmute");
    }

    public List<MNGTracker> getPauseTrackers() {
        return trackers("pause");
    }

    public List<MNGTracker> getResumeTrackers() {
        return trackers("resume");
    }

    /**
     * A replay rewinds the video: the "rewind" trackers.
     */
    public List<MNGTracker> getRestartTrackers() {
        return trackers("rewind");
    }

    public List<MNGTracker> getSkipTrackers() {
        return trackers("skip");
    }

    public List<MNGTracker> getCloseTrackers() {
        // Returns both close and closeLinear trackers, the close ones first; the list is newly
        // built, so adding to it leaves trackingEvents untouched.
        List<MNGTracker> close = trackers("close");
        close.addAll(trackers("closeLinear"));
        return close;
    }

    private List<MNGTracker> trackers(String event) {
        // Matches the event name exactly and case-sensitively; an unknown name gives an empty
        // list, never null.
        List<MNGTracker> result = new ArrayList<>();
        for (MNGTracker tracker : trackingEvents) {
            if (event.equals(tracker.getEvent())) {
                result.add(tracker);
            }
        }
        return result;
    }
}
