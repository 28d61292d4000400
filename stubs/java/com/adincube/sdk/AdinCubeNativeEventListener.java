package com.adincube.sdk;

import java.util.List;

/**
 * Stand-in for the AdinCube SDK (an outside ad SDK): native ad events.
 */
public abstract class AdinCubeNativeEventListener {
    public abstract void onAdLoaded(List<NativeAd> ads);

    public abstract void onAdClicked(NativeAd ad);

    public void onLoadError(String message) {
    }
}
