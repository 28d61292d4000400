/*
 * An immutable, Serializable set of playback options. Only blurRadius is checked; every other
 * value is kept as given.
 */
package com.soltebex.sdk.video;

import java.io.Serializable;

/**
 * How a VAST video plays: autoplay, audio mode ("auto" follows the ringer, "muted", "on"), and
 * the blurred copy of the video behind it (radius 1 to 25) under a dark layer of the given alpha.
 */
public class MNGVideoSettings implements Serializable {

    private final float backgroundAlpha;
    private final boolean blurEnabled;
    private final float blurRadius;
    private final boolean autoPlay;
    private final String audioMode;

    /**
     * Defaults: a dark layer at alpha 0.5, blur on at radius 20, autoplay on, and audio mode
     * "auto".
     */
    public MNGVideoSettings() {
        this(0.5f, true, 20f, true, "auto");
    }

    public MNGVideoSettings(float backgroundAlpha, boolean blurEnabled, float blurRadius, boolean autoPlay, String audioMode) {
        this.backgroundAlpha = backgroundAlpha;
        this.blurEnabled = blurEnabled;
        // Clamped into range, so 40 becomes 25 and 0 becomes 1.
        this.blurRadius = Math.max(1f, Math.min(25f, blurRadius));
        this.autoPlay = autoPlay;
        this.audioMode = audioMode;
    }

    public float getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public boolean isBlurEnabled() {
        return blurEnabled;
    }

    public float getBlurRadius() {
        return blurRadius;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public String getAudioMode() {
        return audioMode;
    }
}
