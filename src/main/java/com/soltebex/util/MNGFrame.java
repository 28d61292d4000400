/*
 * Immutable width and height pair, read through its getters.
 */
package com.soltebex.util;

/**
 * A banner's size in dp; a side of -1 (MATCH_PARENT) fills what the layout gives.
 */
public class MNGFrame {

    private final int width;
    private final int height;

    public MNGFrame(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        // Renders as "MNGFrame{300x250}" for a 300 by 250 frame, or "MNGFrame{-1x50}" when the
        // width fills the layout.
        return "MNGFrame{" + width + "x" + height + "}";
    }
}
