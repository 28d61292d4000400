/*
 * Adds the two full-screen lifecycle events, shown and dismissed, to the plain ad callbacks.
 */
package com.soltebex.sdk.listener;

import com.soltebex.sdk.Ad;

/**
 * Told how an interstitial loads, when it is shown, clicked and dismissed.
 */
public interface MNGInterstitialAdListener extends MNGAdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
