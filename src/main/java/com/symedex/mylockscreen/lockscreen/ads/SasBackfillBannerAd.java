/*
 * Shows a 300 by 250 dp SASBannerView centred in its parent, fed from the backfill page id.
 * createAdView sizes the view and registers a state listener with an empty body. load then sends
 * the request, and its response handler records LOADED or LOAD_FAILED in state, stores the click
 * URL as the tag on success, and calls the listener stored by the latest load call. The view setup
 * and the request match SasBannerAd except for the page id passed to loadAd and the AdType given
 * to the base class.
 */
package com.symedex.mylockscreen.lockscreen.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

public class SasBackfillBannerAd extends AdDisplay {
    private static final String TAG = SasBackfillBannerAd.class.getSimpleName();

    private SASBannerView banner;
    /**
     * Read inside the response handler, so the listener from the most recent load call gets the
     * result.
     */
    private AdLoadListener listener;

    public SasBackfillBannerAd(Activity activity,
                               RelativeLayout backgroundView,
                               View exitButton) {

        super(activity, backgroundView, exitButton, AdType.MADVERTISE_BACKFILL_BANNER, true);
    }

    @Override
    void createAdView() {
        state = AdState.NONE;

        banner = new SASBannerView(activity);
        float dpFactor = container.getContext().getResources().getDisplayMetrics().density;
        // At density 2.0 the 300 by 250 dp size becomes 600 by 500 px.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams((int)(300 * dpFactor), (int)(250 * dpFactor));
        rl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        banner.setLayoutParams(rl);

        // The body is empty, so the view's state change events are ignored.
        banner.addStateChangeListener(new SASAdView.OnStateChangeListener() {

            @Override
            public void onStateChanged(SASAdView.StateChangeEvent stateChangeEvent) {
            }
        });
    }

    /**
     * The result is told to the listener, when one is given, and is kept in state and the tag.
     */
    public void load(AdLoadListener listener) {
        this.listener = listener;

        if (state != AdState.LOADED) {
            // When a request is still marked LOADING, the view is reset first and only then is a
            // fresh request sent.
            if (state == AdState.LOADING) {
                banner.reset();
            }

            state = AdState.LOADING;
            // This class shares the first and third numbers with SasBannerAd, while the two
            // full-screen classes pass a different third number.
            banner.loadAd(79814, "YOUR_SAS_BACKFILL_PAGE_ID", 34505, true, "", new SASAdView.AdResponseHandler() {
                @Override
                public void adLoadingCompleted(SASAdElement adElement) {

                    state = AdState.LOADED;

                    Log.d(TAG, "Loaded getBaseUrl: " + adElement.getBaseUrl());
                    Log.d(TAG, "Loaded getClickPixelUrl: " + adElement.getClickPixelUrl());
                    Log.d(TAG, "Loaded getClickUrl: " + adElement.getClickUrl());
                    Log.d(TAG, "Loaded getScriptUrl: " + adElement.getScriptUrl());
                    Log.d(TAG, "Loaded getImpressionUrlString: " + adElement.getImpressionUrlString());


                    // The click URL is kept as the tag.
                    setTag(adElement.getClickUrl());
                    if (listener != null) listener.onAdLoaded();
                }

                @Override
                public void adLoadingFailed(Exception e) {
                    // The tag is written only on success and is left untouched here.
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
