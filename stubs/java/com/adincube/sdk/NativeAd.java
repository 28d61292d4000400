/*
 * A native ad whose texts all come from the title it was built with; its images and their fields
 * are always null, and its rating is always 0.
 */
package com.adincube.sdk;

/**
 * Stand-in for the AdinCube SDK (an outside ad SDK): a native ad's texts; it has no images.
 */
public class NativeAd {

    public static class Image {
        public enum Type {
            ICON, COVER
        }

        public Integer getWidth() {
            return null;
        }

        public Integer getHeight() {
            return null;
        }

        public String getUrl() {
            return null;
        }
    }

    private final String title;

    NativeAd(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return "An ad from " + title;
    }

    public String getCallToAction() {
        return "Open";
    }

    public Float getRating() {
        return 0f;
    }

    public Image getIcon() {
        return null;
    }

    public Image getCover() {
        return null;
    }
}
