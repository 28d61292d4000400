package com.soltebex.sdk.listener;

import com.soltebex.sdk.Ad2;

/**
 * Told how an ad loads and when it is clicked.
 */
public interface MNGAdListener {

    void onAdLoaded(Ad2 ad);

    void onAdClicked(Ad2 ad);

    void onError(Ad2 ad, Exception e);
}
