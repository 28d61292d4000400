package com.iab.omid.library.madvertise.adsession.video;

/** Plain stand-in for the OM SDK VAST properties of a video. */
public final class VastProperties {

    private VastProperties() {
    }

    public static VastProperties createVastPropertiesForNonSkippableVideo(boolean autoPlay, Position position) {
        if (position == null) {
            throw new IllegalArgumentException("Position is required");
        }
        return new VastProperties();
    }
}
