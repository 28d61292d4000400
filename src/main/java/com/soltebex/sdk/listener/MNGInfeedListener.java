/*
 * Callbacks for infeed ads; every callback receives the ad, and both failure kinds also receive
 * the exception that caused them.
 */
package com.soltebex.sdk.listener;

import com.soltebex.sdk.Ad;

/**
 * Told how an infeed ad loads: onInfeedFailed when no ad could be fetched, onInfeedError when a
 * fetched ad fails to show.
 */
public interface MNGInfeedListener {

    void onInfeedLoaded(Ad ad);

    void onInfeedClicked(Ad ad);

    void onInfeedError(Ad ad, Exception e);

    void onInfeedFailed(Ad ad, Exception e);
}
