/*
 * Medium-rectangle banner built on the Google Mobile Ads AdView, centred in the container at 300
 * by 250 density-independent pixels. createAdView() builds the view and adds an AdListener that
 * sets state to LOADED or LOAD_FAILED and forwards the result to the AdLoadListener given to
 * load(). Opening the ad counts as closing it, through the base close(). Touch forwarding is off,
 * so taps reach the AdView directly.
 */
package com.symedex.mylockscreen.lockscreen.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMobBannerAd extends AdDisplay {

    private static final String TAG5 = AdMobBannerAd.class.getSimpleName();
    private AdLoadListener listener;
    private AdView adView;

    public AdMobBannerAd(Activity activity, RelativeLayout container, View touchTarget) {
        super(activity, container, touchTarget, AdType.GOOGLE_ADX_BANNER, false);
    }

    @Override
    void createAdView() {
        state = AdState.NONE;
        // google admobs
        adView = new AdView(activity);

        // Converts dp to pixels. At density 2.0 the view is 600 by 500 pixels.
        float density = container.getContext().getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (int) (300 * density),
                (int) (250 * density));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        adView.setLayoutParams(layoutParams);

        String adUnitId = "ca-app-pub-3940256099942544/6300978111"; // test adUnitId
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                state = AdState.LOADED;
                if (listener != null) listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                state = AdState.LOAD_FAILED;
                if (listener != null) listener.onAdFailed();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

                // Opening the ad ends the showing: the closed listener is told and the pending tag
                // is set.
                close();
            }
        });
    }

    /**
     * Skips the request only when already LOADED. A call while LOADING sends another request. The
     * same AdView is reloaded after CONSUMED, since it is never rebuilt here.
     */
    public void load(AdLoadListener listener) {
        this.listener = listener;

        if (state != AdState.LOADED) {
            Log.d(TAG5, "load: " + state);
            state = AdState.LOADING;

            // emulator test device
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    View getAdView() {
        return adView;
    }

    public void release() {

    }
}
