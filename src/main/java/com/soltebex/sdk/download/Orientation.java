/*
 * Lists the three orientation choices an ad can request; NONE leaves rotation unforced.
 */
package com.soltebex.sdk.download;

/**
 * MRAID forceOrientation: the orientation an ad asks for, or none.
 */
public enum Orientation {
    PORTRAIT,
    LANDSCAPE,
    NONE
}
