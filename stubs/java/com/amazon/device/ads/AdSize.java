// Plain stand-in for the outside Amazon Mobile Ads SDK: the banner size.
package com.amazon.device.ads;

public final class AdSize {

    /**
     * This is the only size here, while the SDK also has SIZE_320x50 and more.
     */
    public static final AdSize SIZE_300x250 = new AdSize();

    private AdSize() {
    }
}
