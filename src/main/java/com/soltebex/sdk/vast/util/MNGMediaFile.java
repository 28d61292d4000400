/*
 * Holds values fixed at construction; apiFramework has no getter and is read only by isVpaid.
 */
package com.soltebex.sdk.vast.util;

import java.io.Serializable;

/**
 * One media file of a linear VAST creative: a video to play, or a VPAID script.
 */
public class MNGMediaFile implements Serializable {

    private final String url;
    private final String type;
    private final int width;
    private final int height;
    private final String apiFramework;

    public MNGMediaFile(String url, String type, int width, int height, String apiFramework) {
        this.url = url;
        this.type = type;
        this.width = width;
        this.height = height;
        this.apiFramework = apiFramework;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isVpaid() {
        // Either test is enough: apiFramework "VPAID" or type "application/javascript", both
        // compared case-insensitively, and a null field simply fails its test; so type "video/mp4"
        // with no apiFramework is a plain video.
        return "VPAID".equalsIgnoreCase(apiFramework) || "application/javascript".equalsIgnoreCase(type);
    }
}
