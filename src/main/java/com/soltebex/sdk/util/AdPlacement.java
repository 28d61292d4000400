/*
 * The two contexts an ad is shown in: embedded or full screen.
 */
package com.soltebex.sdk.util;

/**
 * Where an ad is shown: inside a layout, or full screen.
 */
public enum AdPlacement {
    INLINE,
    INTERSTITIAL
}
