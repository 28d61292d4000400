/*
 * Reads an InLine element, or through VastWrapper a Wrapper element, once when it is constructed.
 * It turns the element into its creatives and its impression and error tracker lists. The getters
 * return those same lists.
 */
package com.soltebex.sdk.vast.util;

import org.w3c.dom.Element;

import java.util.List;

/**
 * An InLine ad: its creatives and its impression and error trackers.
 */
public class VastInLine {

    private final VastCreatives creatives;
    private final List<MNGTracker> impressionTrackers;
    private final List<MNGTracker> errorTrackers;

    VastInLine(Element element) {
        // With no Creatives child, VastCreatives receives null and stays empty.
        creatives = new VastCreatives(VastXmlParser.child(element, "Creatives"));
        // Impression and error trackers carry no offset and are not repeatable; elements with
        // empty text are skipped.
        impressionTrackers = VastXmlParser.trackers(VastXmlParser.children(element, "Impression"), "impression", false);
        errorTrackers = VastXmlParser.trackers(VastXmlParser.children(element, "Error"), "error", false);
    }

    public VastCreatives getCreatives() {
        return creatives;
    }

    public List<MNGTracker> getImpressionTrackers() {
        return impressionTrackers;
    }

    public List<MNGTracker> getErrorTrackers() {
        return errorTrackers;
    }
}
