/*
 * The two events an interstitial activity reports back to its ad.
 */
package com.soltebex.sdk.util;

/**
 * Events an interstitial activity broadcasts back to its InterstitialAd.
 */
public enum AdMessage {
    CLICKED,
    ClOSED
}
