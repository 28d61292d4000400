/*
 * Holds preset MNGFrame sizes, such as the 300 by 250 medium rectangle.
 */
package com.soltebex.util;

/**
 * Standard banner sizes, in dp.
 */
public class MNGAdSize {

    public static final MNGFrame MNG_MEDIUM_RECTANGLE = new MNGFrame(300, 250);
}
