// Plain stand-in for the outside Facebook Audience Network SDK: an ad, as its listener sees it.
package com.facebook.ads;

public interface Ad {
}
