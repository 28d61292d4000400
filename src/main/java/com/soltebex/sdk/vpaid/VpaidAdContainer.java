/*
 * Hosts a VpaidWebView under a centred progress bar and turns the VPAID events it reports into
 * VAST tracking, click handling and closing. Each tracked event passes the configured tracker
 * list, the ad duration and the media file URL to the shared TrackingManager. Stop, completion and
 * user close all end in close, which stops the viewability session and notifies the CloseListener.
 * The progress bar goes away when the creative reports loaded or video start.
 */
package com.soltebex.sdk.vpaid;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.soltebex.sdk.MNGAdResponse;
import com.soltebex.sdk.download.MraidAdView;
import com.soltebex.sdk.listener.MNGAdListener;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.vast.TrackingManager;
import com.soltebex.sdk.vast.util.MNGVastConfiguration;
import com.soltebex.sdk.viewability.OmManager;
import com.soltebex.sdk.viewability.OmViewListener;

public class VpaidAdContainer extends RelativeLayout {

    private static final String TAG = VpaidWebView.class.getSimpleName();
    private ProgressBar progressBar;
    private MNGAdResponse adResponse;
    VpaidWebView webView;
    private MNGVastConfiguration vastConfiguration;
    private CloseListener closeListener;
    private MNGAdListener adListener;
    private MraidAdView.MraidCloseListener customCloseListener;

    private TrackingManager vastTracker;

    /**
     * The VAST configuration is read once here, so adResponse must carry one; the web view is
     * added before the progress bar so the bar draws above it.
     */
    public VpaidAdContainer(Context context, MNGAdResponse adResponse, CloseListener closeListener, MNGAdListener adListener, OmViewListener obstructionListener, MraidAdView.MraidCloseListener customCloseListener) {
        super(context);
        this.adResponse = adResponse;
        this.vastConfiguration = this.adResponse.getVastConfiguration();
        this.closeListener = closeListener;
        this.adListener = adListener;
        this.customCloseListener = customCloseListener;
        this.vastTracker = TrackingManager.getInstance();
        this.webView = new VpaidWebView(context, adResponse, createAdListener(), obstructionListener);
        this.webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(this.webView);
        this.progressBar = createProgressBar();

    }

    private VpaidListener createAdListener() {

        return new VpaidListener() {
            @Override
            public void onAdLoaded() {
                Logger.debug(TAG, "onAdLoaded");
                removeProgressBar();
            }

            @Override
            public void onAdClickThru(String url) {

                Logger.debug(TAG, "onAdClickThru");
                if (url != null && !url.isEmpty()) {
                    vastTracker.fireTracking(vastConfiguration.getClickTrackers(), null, vastConfiguration.getDuration(), vastConfiguration.getMediaFile().getUrl());
                    DeviceUtils.openUrl(url, adResponse.getClickType(), getContext());
                    adListener.onAdClicked(null);
                }
            }

            @Override
            public void onAdStopped() {
                Logger.debug(TAG, "stopped");
                close();
            }

            @Override
            public void onAdSkipped() {
                Logger.debug(TAG, "onAdSkipped");
                // Skip trackers get a null duration, unlike the other events, and skipping does
                // not close the container by itself.
                vastTracker.fireTracking(vastConfiguration.getSkipTrackers(), null, null, vastConfiguration.getMediaFile().getUrl());

            }

            @Override
            public void onAdImpression() {
                Logger.debug(TAG, "onAdImpression");
                vastTracker.fireTracking(vastConfiguration.getImpressionTrackers(), null, vastConfiguration.getDuration(), vastConfiguration.getMediaFile().getUrl());
            }

            @Override
            public void onAdVideoStart() {
                // Video start switches the host to custom close and removes the progress bar, so
                // the bar goes whichever of AdLoaded or AdVideoStart arrives first.
                Logger.debug(TAG, "onAdVideoStart");
                if(customCloseListener!= null) {
                    customCloseListener.useCustomCloseChanged(true);
                }
                removeProgressBar();
                vastTracker.fireTracking(vastConfiguration.getStartTrackers(), null, vastConfiguration.getDuration(), vastConfiguration.getMediaFile().getUrl());
            }

            @Override
            public void onAdVideoFirstQuartile() {
                Logger.debug(TAG, "onAdVideoFirstQuartile");
                vastTracker.fireTracking(vastConfiguration.getFirstQuartileTrackers(), null, vastConfiguration.getDuration(), vastConfiguration.getMediaFile().getUrl());
            }

            @Override
            public void onAdVideoThirdQuartile() {
                Logger.debug(TAG, "onAdVideoThirdQuartile");
                vastTracker.fireTracking(vastConfiguration.getThirdQuartileTrackers(), null, vastConfiguration.getDuration(), vastConfiguration.getMediaFile().getUrl());
            }

            @Override
            public void onAdVideoMidpoint() {
                Logger.debug(TAG, "onAdVideoMidPoint");
                vastTracker.fireTracking(vastConfiguration.getMidpointTrackers(), null, vastConfiguration.getDuration(), vastConfiguration.getMediaFile().getUrl());
            }

            @Override
            public void onAdVideoComplete() {
                Logger.debug(TAG, "onAdVideoComplete");
                // Complete trackers fire before close, so the host activity finishes after the
                // video ends.
                vastTracker.fireTracking(vastConfiguration.getCompleteTrackers(), null, vastConfiguration.getDuration(), vastConfiguration.getMediaFile().getUrl());
                close();
            }

            @Override
            public void onAdUserClose() {
                Logger.debug(TAG, "onAdUserClose");
                close();
            }

            @Override
            public void onAdPaused() {
                Logger.debug(TAG, "onAdPaused");
                vastTracker.fireTracking(vastConfiguration.getPauseTrackers(), null, vastConfiguration.getDuration(), vastConfiguration.getMediaFile().getUrl());
            }

            @Override
            public void onAdPlaying() {
                // AdPlaying is tracked with the resume trackers.
                vastTracker.fireTracking(vastConfiguration.getResumeTrackers(), null, vastConfiguration.getDuration(), vastConfiguration.getMediaFile().getUrl());

                Logger.debug(TAG, "onAdResumed");
            }
        };
    }

    /**
     * The field is kept after removal, so the second of AdLoaded and AdVideoStart removes the same
     * bar again.
     */
    private void removeProgressBar() {
        if (progressBar != null) {
            this.removeView(progressBar);
        }
    }

    /**
     * Builds a wrap-content bar centred in this layout, adds it at once and returns it for later
     * removal.
     */
    private ProgressBar createProgressBar() {
        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setScrollBarStyle(android.R.attr.progressBarStyleSmall);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(progressBar, params);
        return progressBar;

    }

    /**
     * Also called from InterstitialAdView.destroy. The session is stopped before the listener
     * runs; with no listener, only the session is stopped.
     */
    public void close() {
        OmManager.getInstance().stopSession(this);
        if (closeListener != null) {
            closeListener.onClose();
        }
    }


}
