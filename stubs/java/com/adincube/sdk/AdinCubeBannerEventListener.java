package com.adincube.sdk;

/**
 * Stand-in for the AdinCube SDK (an outside ad SDK): banner events.
 */
public interface AdinCubeBannerEventListener {
    void onLoadError(BannerView view, String message);

    void onAdLoaded(BannerView view);

    void onAdShown(BannerView view);

    void onAdClicked(BannerView view);

    void onError(BannerView view, String message);
}
