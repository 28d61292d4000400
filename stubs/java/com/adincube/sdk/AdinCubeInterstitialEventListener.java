package com.adincube.sdk;

/**
 * Stand-in for the AdinCube SDK (an outside ad SDK): interstitial events.
 */
public interface AdinCubeInterstitialEventListener {
    void onAdCached();

    void onAdShown();

    void onAdClicked();

    void onError(String message);

    void onAdHidden();
}
