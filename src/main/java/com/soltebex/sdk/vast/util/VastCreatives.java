/*
 * Gathers all Linear creatives and all Companions from every Creative of one ad, in document
 * order. getBestCompanion then picks one companion for a given space and orientation. It copies
 * that companion's size, resource, click-through and both tracker lists into a new
 * MNGCompanionAdConfiguration.
 */
package com.soltebex.sdk.vast.util;

import android.content.Context;

import com.soltebex.sdk.util.DeviceUtils;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * The Creatives of an ad: its linear creatives and its companions.
 */
public class VastCreatives {

    private final List<VastLinearCreative> linearCreatives = new ArrayList<>();
    private final List<VastCompanion> companions = new ArrayList<>();

    /**
     * A null Creatives element gives two empty lists, because children returns an empty list for a
     * null parent.
     */
    VastCreatives(Element creatives) {
        for (Element creative : VastXmlParser.children(creatives, "Creative")) {
            for (Element linear : VastXmlParser.children(creative, "Linear")) {
                linearCreatives.add(new VastLinearCreative(linear));
            }
            // Only the first CompanionAds element of each Creative is read.
            for (Element companion : VastXmlParser.children(VastXmlParser.child(creative, "CompanionAds"), "Companion")) {
                companions.add(new VastCompanion(companion));
            }
        }
    }

    public List<VastLinearCreative> getLinearCreatives() {
        return linearCreatives;
    }

    public List<VastCompanion> getCompanions() {
        return companions;
    }

    /**
     * The largest companion with a resource that has the given orientation and fits the ad's
     * space of width x height dp turned to that orientation (the screen when a side is not
     * positive), or null.
     */
    public MNGCompanionAdConfiguration getBestCompanion(int width, int height, VastCompanion.Orientation orientation, Context context) {
        // When context is null and a side is not positive, the sizes stay as given, and the fits
        // check below then lets every companion through.
        if ((width <= 0 || height <= 0) && context != null) {
            width = DeviceUtils.getScreenWidthDp(context);
            height = DeviceUtils.getScreenHeightDp(context);
        }
        boolean portrait = orientation == VastCompanion.Orientation.PORTRAIT;
        // The space is turned to match the orientation: for example, 360 x 640 becomes 640 wide
        // and 360 tall for LANDSCAPE, and 360 wide and 640 tall for PORTRAIT.
        int spaceWidth = portrait ? Math.min(width, height) : Math.max(width, height);
        int spaceHeight = portrait ? Math.max(width, height) : Math.min(width, height);
        VastCompanion best = null;
        for (VastCompanion companion : companions) {
            // A square companion counts as portrait only, because portrait uses >= and landscape
            // uses a strict >.
            boolean shaped = portrait ? companion.getHeight() >= companion.getWidth() : companion.getWidth() > companion.getHeight();
            boolean fits = spaceWidth <= 0 || spaceHeight <= 0
                    || (companion.getWidth() <= spaceWidth && companion.getHeight() <= spaceHeight);
            // Larger area wins, and a tie keeps the earlier companion because the comparison is
            // strict. For example, in a 640 x 360 landscape space, 300 x 250 (75000) beats 320 x
            // 50 (16000), and 728 x 90 is dropped because 728 > 640.
            if (companion.getCompanionResource().isAvailable() && shaped && fits
                    && (best == null || companion.getWidth() * companion.getHeight() > best.getWidth() * best.getHeight())) {
                best = companion;
            }
        }
        if (best == null) {
            return null;
        }
        MNGCompanionAdConfiguration configuration = new MNGCompanionAdConfiguration(best.getWidth(), best.getHeight(),
                best.getCompanionResource(), best.getClickThrough());
        configuration.addClickTrackers(best.getClickTrackers());
        configuration.addCreativeViewTrackers(best.getCreativeViewTrackers());
        return configuration;
    }
}
