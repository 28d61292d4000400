/*
 * Shows a SASBannerView stretched to fill its parent on a white background, fed from the backfill
 * page id. createAdView builds the view with an empty state listener. load resets a request still
 * marked LOADING and sends a new one, and the response handler records LOADED or LOAD_FAILED in
 * state before calling the listener stored by the latest load call. Unlike the two 300 by 250
 * classes, nothing is stored as the tag.
 */
package com.symedex.mylockscreen.lockscreen.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

public class SasBackfillFullAd extends AdDisplay {
    private SASBannerView banner;
    /**
     * Read inside the response handler, so a later load call changes who hears about a pending
     * request.
     */
    private AdLoadListener listener;

    public SasBackfillFullAd(Activity activity,
                             RelativeLayout backgroundView,
                             View exitButton) {

        super(activity, backgroundView, exitButton, AdType.MADVERTISE_BACKFILL_FULL, true);
    }

    @Override
    void createAdView() {
        state = AdState.NONE;

        banner = new SASBannerView(activity);
        banner.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        banner.setBackgroundColor(Color.WHITE);

        banner.addStateChangeListener(new SASAdView.OnStateChangeListener() {

            @Override
            public void onStateChanged(SASAdView.StateChangeEvent stateChangeEvent) {
            }
        });
    }

    public void load(AdLoadListener listener) {
        this.listener = listener;

        // Once LOADED, further calls only replace the listener and send no request.
        if (state != AdState.LOADED) {
            if (state == AdState.LOADING) {
                banner.reset();
            }

            state = AdState.LOADING;
            // The third number differs from the one the 300 by 250 banner classes pass; the page
            // id is the backfill one.
            banner.loadAd(79814, "YOUR_SAS_BACKFILL_PAGE_ID", 34249, true, "", new SASAdView.AdResponseHandler() {

                @Override
                public void adLoadingCompleted(SASAdElement adElement) {
                    state = AdState.LOADED;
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
