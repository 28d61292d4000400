/*
 * Shows a SASBannerView that fills its parent on a white background, fed from the main page id.
 * createAdView builds the view with an empty state listener. load resets a request still marked
 * LOADING and sends a new one with the full-screen format number, and the handler records LOADED
 * or LOAD_FAILED in state and then calls the listener stored by the latest load call. Nothing is
 * stored as the tag.
 */
package com.symedex.mylockscreen.lockscreen.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

public class SasFullAd extends AdDisplay {
    private SASBannerView banner;
    /**
     * Read inside the handler, so the listener from the latest load call receives the result.
     */
    private AdLoadListener listener;

    public SasFullAd(Activity activity,
                     RelativeLayout backgroundView,
                     View exitButton) {

        super(activity, backgroundView, exitButton, AdType.MADVERTISE_FULL, true);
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

        if (state != AdState.LOADED) {
            // A request still marked LOADING is reset before the next one starts.
            if (state == AdState.LOADING) {
                banner.reset();
            }

            state = AdState.LOADING;
            // This call matches the one in SasBackfillFullAd except for the page id.
            banner.loadAd(79814, "YOUR_SAS_PAGE_ID", 34249, true, "", new SASAdView.AdResponseHandler() {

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
