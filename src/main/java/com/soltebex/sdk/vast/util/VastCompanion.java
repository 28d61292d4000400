/*
 * Turns one Companion element into plain values when it is constructed: a size from its
 * attributes, one resource chosen by order of preference, a click-through URL, and two tracker
 * lists. VastCreatives builds these objects and later compares their sizes to pick the one to
 * show.
 */
package com.soltebex.sdk.vast.util;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A Companion of a VAST creative: its size, resource, click-through and trackers.
 */
public class VastCompanion {

    public enum Orientation {
        PORTRAIT,
        LANDSCAPE
    }

    /**
     * Width and height are 0 when the attribute is missing or is not an integer, because
     * intAttribute falls back to 0.
     */
    private final int width;
    private final int height;
    private final MNGResource resource;
    private final String clickThrough;
    private final List<MNGTracker> clickTrackers;
    /**
     * Filled in the constructor from TrackingEvents; only creativeView events are kept and all
     * other events are dropped.
     */
    private final List<MNGTracker> creativeViewTrackers = new ArrayList<>();

    VastCompanion(Element companion) {
        width = VastXmlParser.intAttribute(companion, "width");
        height = VastXmlParser.intAttribute(companion, "height");
        resource = readResource(companion);
        clickThrough = VastXmlParser.text(VastXmlParser.child(companion, "CompanionClickThrough"));
        // Click trackers are marked repeatable, while creativeView trackers below are not.
        clickTrackers = VastXmlParser.trackers(VastXmlParser.children(companion, "CompanionClickTracking"), "click", true);
        for (Element tracking : VastXmlParser.children(VastXmlParser.child(companion, "TrackingEvents"), "Tracking")) {
            // The text is read here for the check and read again for the URL, so a Tracking
            // element with empty text is skipped.
            if ("creativeView".equals(tracking.getAttribute("event")) && VastXmlParser.text(tracking) != null) {
                creativeViewTrackers.add(new MNGTracker(VastXmlParser.text(tracking), "creativeView", null, false));
            }
        }
    }

    /**
     * Takes the first of StaticResource, HTMLResource and IFrameResource that applies; the iframe
     * resource is returned even when its element is absent, and its content is then null.
     * StaticResource is chosen when the element is present, even if its text is empty, but
     * HTMLResource is chosen only when it has text. For example, "Image/PNG" lowercases to
     * "image/png" and becomes IMAGE, "application/x-javascript" becomes JAVASCRIPT, and anything
     * else becomes NONE.
     */
    private static MNGResource readResource(Element companion) {
        Element staticResource = VastXmlParser.child(companion, "StaticResource");
        if (staticResource != null) {
            // getAttribute returns "" for a missing attribute, so a StaticResource without
            // creativeType ends up as NONE.
            String type = staticResource.getAttribute("creativeType").toLowerCase(Locale.US);
            MNGResource.CreativeType creativeType = type.startsWith("image/") ? MNGResource.CreativeType.IMAGE
                    : type.contains("javascript") ? MNGResource.CreativeType.JAVASCRIPT : MNGResource.CreativeType.NONE;
            return new MNGResource(MNGResource.ResourceType.STATIC_RESOURCE, creativeType, VastXmlParser.text(staticResource));
        }
        String html = VastXmlParser.text(VastXmlParser.child(companion, "HTMLResource"));
        if (html != null) {
            return new MNGResource(MNGResource.ResourceType.HTML_RESOURCE, MNGResource.CreativeType.NONE, html);
        }
        return new MNGResource(MNGResource.ResourceType.IFRAME_RESOURCE, MNGResource.CreativeType.NONE,
                VastXmlParser.text(VastXmlParser.child(companion, "IFrameResource")));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public MNGResource getCompanionResource() {
        return resource;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public List<MNGTracker> getClickTrackers() {
        return clickTrackers;
    }

    public List<MNGTracker> getCreativeViewTrackers() {
        return creativeViewTrackers;
    }
}
