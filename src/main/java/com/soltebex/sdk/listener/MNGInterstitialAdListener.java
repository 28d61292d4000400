package com.soltebex.sdk.listener;

import com.soltebex.sdk.Ad2;

/**
 * Told how an interstitial loads, when it is shown, clicked and dismissed.
 */
public interface MNGInterstitialAdListener extends MNGAdListener {

    void onInterstitialDisplayed(Ad2 ad);

    void onInterstitialDismissed(Ad2 ad);
}
