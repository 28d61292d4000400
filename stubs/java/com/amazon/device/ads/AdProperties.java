// Plain stand-in for the outside Amazon Mobile Ads SDK: the properties of a loaded ad (none that the app reads).
package com.amazon.device.ads;

public final class AdProperties {

    AdProperties() {
    }
}
