/*
 * Shows a 300 by 250 dp Smaato medium rectangle banner centered in the container. createAdView
 * builds and configures the BannerView, resets the shared state to NONE and installs the
 * listeners. load then requests a banner, and the ad listener moves state to LOADED or LOAD_FAILED
 * and tells the stored callback. Opening the landing page closes the display.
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

/**
 * Medium rectangle banner whose load result is reported to the listener passed to load.
 */
public class SmaatoBannerAd extends AdDisplay {

    /**
     * Created anew by each createAdView call; load calls this view directly, so it must run after
     * createAdView.
     */
    BannerView bannerView;

    private AdLoadListener adCallback;

    public SmaatoBannerAd(Activity activity, RelativeLayout container, View toolbar) {
        super(activity, container, toolbar, AdType.SMAATO_BANNER, false);
    }

    @Override
    void createAdView() {
        // Each new view starts in NONE so the next load call always issues a request.
        state = AdState.NONE;
        bannerView = new BannerView(activity);
        final float scale = container.getContext().getResources().getDisplayMetrics().density;
        // Example: at density 1.5 the view is 300*1.5 = 450 px wide and 250*1.5 = 375 px high.
        int pHeight = (int) (250 * scale);
        int pWidth = (int) (300 * scale);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pWidth, pHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        bannerView.setLayoutParams(params);
        bannerView.getAdSettings().setPublisherId(0);
        bannerView.getAdSettings().setAdspaceId(0);
        bannerView.getAdSettings().setAdDimension(AdDimension.MEDIUMRECTANGLE);
        bannerView.setScalingEnabled(false);
        // Auto reload is off, so a new banner is fetched only through load.
        bannerView.setAutoReloadEnabled(false);

        bannerView.addAdListener(new AdListenerInterface() {
            @Override
            public void onReceiveAd(AdDownloaderInterface adDownloader, ReceivedBannerInterface banner) throws AdReceiveFailed {
                // ERROR is the only status mapped to failure; every other status is treated as a
                // loaded banner.
                if (banner.getStatus() == BannerStatus.ERROR){
                    state = AdState.LOAD_FAILED;
                    if (adCallback != null) adCallback.onAdFailed();
                } else {
                    state = AdState.LOADED;
                    if (adCallback != null) adCallback.onAdLoaded();
                }
            }
        });
        bannerView.setBannerStateListener(new BannerStateListener() {
            @Override
            public void onWillOpenLandingPage(BaseView mSource) {
                // The ad display is closed as soon as a landing page is about to open.
                SmaatoBannerAd.this.close();
            }

            @Override
            public void onWillCloseLandingPage(BaseView mSource) throws ClosingLandingPageFailed {
            }
        });
    }

    public void load(AdLoadListener callback) {
        adCallback = callback;
        // Unlike the Pubnative ad, LOADING does not block a call, so calling load twice during a
        // request starts a second download; only LOADED skips it and merely replaces the callback.
        if (state != AdState.LOADED) {
            state = AdState.LOADING;
            bannerView.asyncLoadNewBanner();
        }
    }

    @Override
    View getAdView() {
        return bannerView;
    }

    public void release() {

    }
}
