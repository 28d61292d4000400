// Plain stand-in for the outside Facebook Audience Network SDK: the banner size.
package com.facebook.ads;

public final class AdSize {

    /**
     * This is the only size here, while the SDK also has BANNER_HEIGHT_50 and more.
     */
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize();

    private AdSize() {
    }
}
