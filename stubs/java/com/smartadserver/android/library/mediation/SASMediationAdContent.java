package com.smartadserver.android.library.mediation;

import android.content.Context;
import android.view.View;

import com.smartadserver.android.library.exception.SASAdDisplayException;
import com.smartadserver.android.library.model.SASNativeVideoAdElement;

/**
 * Stand-in for the SAS ad SDK (an outside ad SDK): what a mediation adapter hands back for one ad.
 */
public interface SASMediationAdContent {

    View getAdView();

    NativeAdContent getNativeAdContent();

    boolean hasRewardedVideo();

    void show() throws SASAdDisplayException;

    interface NativeAdContent {
        int getCoverImageHeight();

        int getCoverImageWidth();

        String getCoverImageUrl();

        int getIconWidth();

        int getIconHeight();

        String getIconUrl();

        String getCallToAction();

        String getBody();

        String getSubTitle();

        String getAdChoicesUrl();

        String getSponsoredMessage();

        String getTitle();

        float getRating();

        SASNativeVideoAdElement getMediaElement();

        View getMediaView(Context context);

        void registerView(View nativeAdView, View[] clickableViews);

        void unregisterView(View nativeAdView);
    }
}
