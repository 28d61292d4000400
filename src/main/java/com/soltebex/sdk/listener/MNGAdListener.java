/*
 * Callbacks that report a load succeeding, a click, or a failure together with its cause.
 */
package com.soltebex.sdk.listener;

import com.soltebex.sdk.Ad;

/**
 * Told how an ad loads and when it is clicked.
 */
public interface MNGAdListener {

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onError(Ad ad, Exception e);
}
