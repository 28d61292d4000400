/*
 * One callback for each VPAID creative event; only onAdClickThru carries data, the URL to open,
 * and the others carry none.
 */
package com.soltebex.sdk.vpaid;

/**
 * The VPAID events a creative reports through VpaidWebView.
 */
public interface VpaidListener {

    void onAdLoaded();

    void onAdClickThru(String url);

    void onAdStopped();

    void onAdSkipped();

    void onAdImpression();

    void onAdVideoStart();

    void onAdVideoFirstQuartile();

    void onAdVideoMidpoint();

    void onAdVideoThirdQuartile();

    void onAdVideoComplete();

    void onAdUserClose();

    void onAdPaused();

    void onAdPlaying();
}
