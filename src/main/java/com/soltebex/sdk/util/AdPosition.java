/*
 * Seven anchor points for controls, parsed leniently by from.
 */
package com.soltebex.sdk.util;

/**
 * Corner or edge of the ad that a control is pinned to, as named in ad responses and MRAID.
 */
public enum AdPosition {
    TOPLEFT,
    TOPRIGHT,
    TOPCENTER,
    CENTER,
    BOTTOMLEFT,
    BOTTOMRIGHT,
    BOTTOMCENTER;

    /**
     * Reads "top-right", "topright" or "TOPRIGHT"; anything else is the default top right.
     */
    public static AdPosition from(String value) {
        if (value != null) {
            // Hyphens are removed and letters are upper-cased with the US locale, so
            // "bottom-center" becomes BOTTOMCENTER whatever the device locale; a null or unmatched
            // value such as "middle" falls through to TOPRIGHT.
            String name = value.replace("-", "").toUpperCase(java.util.Locale.US);
            for (AdPosition position : values()) {
                if (position.name().equals(name)) {
                    return position;
                }
            }
        }
        return TOPRIGHT;
    }
}
