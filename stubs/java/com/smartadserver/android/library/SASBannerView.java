package com.smartadserver.android.library;

import android.content.Context;

import com.smartadserver.android.library.ui.SASAdView;

/**
 * Stand-in for the SAS ad SDK (an outside ad SDK): an ad view for banners.
 */
public class SASBannerView extends SASAdView {

    public SASBannerView(Context context) {
        super(context);
    }
}
