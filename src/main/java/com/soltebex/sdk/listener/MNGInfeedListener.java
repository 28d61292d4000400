package com.soltebex.sdk.listener;

import com.soltebex.sdk.Ad2;

/**
 * Told how an infeed ad loads: onInfeedFailed when no ad could be fetched, onInfeedError when a
 * fetched ad fails to show.
 */
public interface MNGInfeedListener {

    void onInfeedLoaded(Ad2 ad);

    void onInfeedClicked(Ad2 ad);

    void onInfeedError(Ad2 ad, Exception e);

    void onInfeedFailed(Ad2 ad, Exception e);
}
