/*
 * Shows a 300 by 250 dp SASBannerView centred in its parent, fed from the main page id.
 * createAdView sets the size and an empty state listener. load resets any request still marked
 * LOADING before sending a new one. The response handler logs the ad element's URLs, keeps its
 * click URL as the tag, records LOADED or LOAD_FAILED in state, and calls the listener stored by
 * the latest load call. A LOADED ad is never requested again.
 */
package com.symedex.mylockscreen.lockscreen.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

public class SasBannerAd extends AdDisplay {
    private static final String TAG = SasBannerAd.class.getSimpleName();

    private SASBannerView banner;
    /**
     * Read when the response arrives, so the most recent load call decides which listener is told.
     */
    private AdLoadListener listener;

    public SasBannerAd(Activity activity,
                       RelativeLayout backgroundView,
                       View exitButton) {

        super(activity, backgroundView, exitButton, AdType.MADVERTISE_BANNER, true);
    }

    @Override
    void createAdView() {
        state = AdState.NONE;

        banner = new SASBannerView(activity);
        // Density converts dp to pixels: at 1.5 the view is 450 by 375 px.
        float dpFactor = container.getContext().getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams((int)(300 * dpFactor), (int)(250 * dpFactor));
        rl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        banner.setLayoutParams(rl);

        banner.addStateChangeListener(new SASAdView.OnStateChangeListener() {

            @Override
            public void onStateChanged(SASAdView.StateChangeEvent stateChangeEvent) {
            }
        });
    }

    /**
     * The result is told to the listener, when one is given, and is kept in state.
     */
    public void load(AdLoadListener listener) {
        this.listener = listener;

        // A LOADED ad keeps its view, and the call only swaps the listener.
        if (state != AdState.LOADED) {
            // The view is reset before the next request whenever the previous one is still marked
            // LOADING.
            if (state == AdState.LOADING) {
                banner.reset();
            }

            state = AdState.LOADING;
            banner.loadAd(79814, "YOUR_SAS_PAGE_ID", 34505, true, "", new SASAdView.AdResponseHandler() {
                @Override
                public void adLoadingCompleted(SASAdElement adElement) {

                    state = AdState.LOADED;

                    Log.d(TAG, "Loaded getBaseUrl: " + adElement.getBaseUrl());
                    Log.d(TAG, "Loaded getClickPixelUrl: " + adElement.getClickPixelUrl());
                    Log.d(TAG, "Loaded getClickUrl: " + adElement.getClickUrl());
                    Log.d(TAG, "Loaded getScriptUrl: " + adElement.getScriptUrl());
                    Log.d(TAG, "Loaded getImpressionUrlString: " + adElement.getImpressionUrlString());


                    // The click URL becomes the tag before the listener is called.
                    setTag(adElement.getClickUrl());
                    if (listener != null) listener.onAdLoaded();
                }

                @Override
                public void adLoadingFailed(Exception e) {
                    state = AdState.LOAD_FAILED;
                    if (listener != null) listener.onAdFailed();
                }
            });
        }
    }

    public void release() {
        // do nothing
    }

    @Override
    View getAdView() {
        return banner;
    }
}
