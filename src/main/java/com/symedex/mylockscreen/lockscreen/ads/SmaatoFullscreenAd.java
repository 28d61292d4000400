/*
 * Shows a Smaato portrait interstitial inside a BannerView stretched to fill the container.
 * createAdView builds the view, resets state to NONE and hooks up the listeners. load starts a
 * download unless a banner is already loaded, and the ad listener sets LOADED or LOAD_FAILED and
 * notifies the callback from the latest load. Opening the landing page closes the display.
 */
package com.symedex.mylockscreen.lockscreen.ads;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.smaato.soma.AdDimension;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.BannerStateListener;
import com.smaato.soma.BannerView;
import com.smaato.soma.BaseView;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.bannerutilities.constant.BannerStatus;
import com.smaato.soma.exception.AdReceiveFailed;
import com.smaato.soma.exception.ClosingLandingPageFailed;

public class SmaatoFullscreenAd extends AdDisplay {
    /**
     * Replaced on each createAdView call; load uses it directly, so it has to follow createAdView.
     */
    BannerView fullscreenBanner;

    private AdLoadListener adCallback;

    public SmaatoFullscreenAd(Activity activity, RelativeLayout container, View toolbar) {
        super(activity, container, toolbar, AdType.SMAATO_FULL, false);
    }

    @Override
    void createAdView() {
        // Starting from NONE lets the first load call always request a banner.
        state = AdState.NONE;

        fullscreenBanner = new BannerView(activity);
        // MATCH_PARENT on both axes makes the ad cover the whole container instead of a fixed dp
        // box.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        fullscreenBanner.setLayoutParams(params);
        fullscreenBanner.getAdSettings().setPublisherId(0);
        fullscreenBanner.getAdSettings().setAdspaceId(0);
        fullscreenBanner.getAdSettings().setAdDimension(AdDimension.INTERSTITIAL_PORTRAIT);
        fullscreenBanner.setScalingEnabled(false);
        // Without auto reload the shown ad stays until load is called again after a failure.
        fullscreenBanner.setAutoReloadEnabled(false);

        fullscreenBanner.addAdListener(new AdListenerInterface() {
            @Override
            public void onReceiveAd(AdDownloaderInterface adDownloader, ReceivedBannerInterface banner) throws AdReceiveFailed {
                // ERROR is the only status mapped to failure; every other status marks the ad as
                // loaded.
                if (banner.getStatus() == BannerStatus.ERROR){
                    state = AdState.LOAD_FAILED;
                    if (adCallback != null) adCallback.onAdFailed();
                } else {
                    state = AdState.LOADED;
                    if (adCallback != null) adCallback.onAdLoaded();
                }
            }
        });
        fullscreenBanner.setBannerStateListener(new BannerStateListener() {
            @Override
            public void onWillOpenLandingPage(BaseView mSource) {
                // Closes the display as the landing page is about to open.
                SmaatoFullscreenAd.this.close();
            }

            @Override
            public void onWillCloseLandingPage(BaseView mSource) throws ClosingLandingPageFailed {
            }
        });

    }

    public void load(AdLoadListener callback) {
        adCallback = callback;
        // A call while LOADING asks for a further banner. Once LOADED, later calls only replace
        // the callback, which then receives nothing until createAdView resets state.
        if (state != AdState.LOADED) {
            state = AdState.LOADING;
            fullscreenBanner.asyncLoadNewBanner();
        }
    }

    @Override
    View getAdView() {
        return fullscreenBanner;
    }

    public void release() {

    }
}
