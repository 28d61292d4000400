// Plain stand-in for the outside Amazon Mobile Ads SDK: an ad, as its listener sees it.
package com.amazon.device.ads;

public interface Ad {
}
