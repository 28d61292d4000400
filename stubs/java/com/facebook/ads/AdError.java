// Plain stand-in for the outside Facebook Audience Network SDK: the load error (only no fill).
package com.facebook.ads;

public final class AdError {

    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
