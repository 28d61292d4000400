package com.soltebex.sdk.viewability;

import android.view.View;

/**
 * Callback pair for attaching an ad view to, and detaching it from, viewability tracking.
 */
public interface OmViewListener {
    /**
     * Registers the given ad view.
     *
     * @param adView is the ad view
     */
    void registerView(View adView);

    /**
     * Unregisters the given ad view.
     *
     * @param adView is the ad view
     */
    void unregisterView(View adView);
}
