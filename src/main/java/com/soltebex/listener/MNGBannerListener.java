/*
 * Callback contract for a banner load: a ready view with its refresh interval in seconds, the
 * exception that ended the load, or a new frame size that the shown ad asks for.
 */
package com.soltebex.listener;

import android.view.View;

import com.soltebex.util.MNGFrame;

/**
 * Told on the main thread how a banner load of SolteBexFactory went.
 */
public interface MNGBannerListener {

    /**
     * @param view the banner, to be added to the layout
     * @param remFrequency seconds between banner refreshes that the dispatcher config gives the
     *                     placement, 0 when it gives none
     */
    void bannerDidLoad(View view, int remFrequency);

    void bannerDidFail(Exception exception);

    /**
     * The loaded ad asks for another size than the frame it was loaded for.
     */
    void bannerResize(MNGFrame frame);
}
