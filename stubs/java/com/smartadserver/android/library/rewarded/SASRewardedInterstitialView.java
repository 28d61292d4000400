package com.smartadserver.android.library.rewarded;

import android.content.Context;

import com.smartadserver.android.library.SASInterstitialView;

/**
 * Stand-in for the SAS ad SDK (an outside ad SDK): an ad view for rewarded full-screen ads.
 */
public class SASRewardedInterstitialView extends SASInterstitialView {

    public SASRewardedInterstitialView(Context context) {
        super(context);
    }
}
