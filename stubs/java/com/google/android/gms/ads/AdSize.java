// Plain stand-in for the outside Google Mobile Ads SDK: the banner size.
package com.google.android.gms.ads;

public final class AdSize {

    /**
     * This stub has no dimensions; the SDK's is 300x250 dp.
     */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
