/*
 * Parses one Linear element when it is constructed. It produces a duration in milliseconds, every
 * media file that has a URL, every tracking event with its offset, and the video clicks.
 * getBestMediaFile later scores the media files against a target size and returns one of them.
 */
package com.soltebex.sdk.vast.util;

import android.content.Context;

import com.soltebex.sdk.util.DeviceUtils;

import org.w3c.dom.Element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A Linear creative: its duration, media files, tracking events and video clicks.
 */
public class VastLinearCreative implements Serializable {

    /**
     * Compared against the lowercased type attribute, so "Video/MP4" matches too.
     */
    private static final List<String> PLAYABLE_TYPES = Arrays.asList("video/mp4", "video/3gpp", "video/webm");
    /**
     * Tracking events with these names are built as repeatable; all other tracking events are
     * built as not repeatable.
     */
    private static final List<String> REPEATABLE_EVENTS = Arrays.asList("mute", "unmute", "pause", "resume", "rewind",
            "fullscreen", "exitFullscreen", "expand", "collapse");

    private Integer duration;
    private final List<MNGMediaFile> mediaFiles = new ArrayList<>();
    private final List<MNGTracker> trackingEvents = new ArrayList<>();
    private final VastVideoClicks videoClicks;

    VastLinearCreative(Element linear) {
        // A NumberFormatException from the duration text leaves duration null, and the rest of the
        // creative is still read.
        try {
            duration = DeviceUtils.parseDurationMillis(VastXmlParser.text(VastXmlParser.child(linear, "Duration")));
        } catch (NumberFormatException e) {
            duration = null;
        }
        for (Element file : VastXmlParser.children(VastXmlParser.child(linear, "MediaFiles"), "MediaFile")) {
            String url = VastXmlParser.text(file);
            // Media files without URL text are skipped; a missing width or height becomes 0.
            if (url != null) {
                mediaFiles.add(new MNGMediaFile(url, file.getAttribute("type"), VastXmlParser.intAttribute(file, "width"),
                        VastXmlParser.intAttribute(file, "height"), file.getAttribute("apiFramework")));
            }
        }
        for (Element tracking : VastXmlParser.children(VastXmlParser.child(linear, "TrackingEvents"), "Tracking")) {
            String url = VastXmlParser.text(tracking);
            String event = tracking.getAttribute("event");
            if (url != null) {
                // getAttribute returns "" for a missing attribute, so hasAttribute is what tells
                // "no offset" (null) apart from an empty one.
                String offset = tracking.hasAttribute("offset") ? tracking.getAttribute("offset") : null;
                trackingEvents.add(new MNGTracker(url, event, offset, REPEATABLE_EVENTS.contains(event)));
            }
        }
        // clicks may be null; child and children then return null and an empty list, so
        // videoClicks is always built, with a null click-through.
        Element clicks = VastXmlParser.child(linear, "VideoClicks");
        videoClicks = new VastVideoClicks(VastXmlParser.text(VastXmlParser.child(clicks, "ClickThrough")),
                VastXmlParser.trackers(VastXmlParser.children(clicks, "ClickTracking"), "click", true));
    }

    /**
     * Milliseconds, or null when the creative gives no readable duration.
     */
    public Integer getDuration() {
        return duration;
    }

    public List<MNGTracker> getTrackingEvents() {
        return trackingEvents;
    }

    public VastVideoClicks getVideoClicks() {
        return videoClicks;
    }

    /**
     * The media file closest in shape and size to width x height dp (the screen when a side is
     * not positive); a video the device plays wins over a VPAID script. Null when there is none
     * of either.
     */
    public MNGMediaFile getBestMediaFile(int width, int height, Context context) {
        if ((width <= 0 || height <= 0) && context != null) {
            width = DeviceUtils.getScreenWidthDp(context);
            height = DeviceUtils.getScreenHeightDp(context);
        }
        MNGMediaFile best = null;
        double bestScore = Double.MAX_VALUE;
        for (MNGMediaFile file : mediaFiles) {
            boolean playable = PLAYABLE_TYPES.contains(file.getType().toLowerCase(Locale.US));
            if (!playable && !file.isVpaid()) {
                continue;
            }
            // Playable videos start at 0 and VPAID files start at 100. A VPAID file therefore wins
            // over a playable one only when the playable file's size terms add up to more than
            // 100.
            double score = playable ? 0 : 100;
            // Files without a size keep only the base score, and so does every file when the
            // target is still unknown (null context). The first such file then wins because the
            // comparison below is strict.
            if (width > 0 && height > 0 && file.getWidth() > 0 && file.getHeight() > 0) {
                // The aspect term counts twice as much as the area term. For a 360 x 640 target, a
                // 720 x 1280 file scores 2*|log 1| + |log 4| ≈ 1.39. A 640 x 360 file scores
                // 2*|log 3.16| + |log 1| ≈ 2.30, so the 720 x 1280 file is chosen.
                double aspect = Math.log(((double) file.getWidth() / file.getHeight()) / ((double) width / height));
                double area = Math.log(((double) file.getWidth() * file.getHeight()) / ((double) width * height));
                score += 2 * Math.abs(aspect) + Math.abs(area);
            }
            if (score < bestScore) {
                bestScore = score;
                best = file;
            }
        }
        return best;
    }
}
