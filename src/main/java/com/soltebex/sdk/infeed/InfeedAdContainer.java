/*
 * Builds exactly one child view for an ad response inside its own constructor, and turns that
 * child's events into loaded, clicked and error calls on an MNGInfeedListener. setupAd picks the
 * child from the response type and adds it filling the container. It then adds the ad-choice
 * marker and subscribes to face detection. Every notify method passes null as the Ad, so the
 * receiver supplies its own. detachFromParent tears the child down and drops the listener, so late
 * events from the child go nowhere.
 */
package com.soltebex.sdk.infeed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltebex.sdk.Ad;
import com.soltebex.sdk.MNGAdResponse;
import com.soltebex.sdk.MNGBaseAdContainer;
import com.soltebex.sdk.MNGHtmlAdView;
import com.soltebex.sdk.VideoAdView;
import com.soltebex.sdk.download.MraidAdView;
import com.soltebex.sdk.listener.MNGAdListener;
import com.soltebex.sdk.listener.MNGInfeedListener;
import com.soltebex.sdk.umoove.MAdvertiseFaceDetection;
import com.soltebex.sdk.util.AdFormat;
import com.soltebex.sdk.util.AdPlacement;
import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.vast.VastAdView;
import com.soltebex.sdk.vpaid.VpaidAdContainer;

/**
 * Hosts the concrete ad view (MRAID, video, static, VPAID or VAST) for an infeed ad.
 */
public class InfeedAdContainer extends MNGBaseAdContainer {

    private static final String TAG = InfeedAdContainer.class.getSimpleName();

    private MNGAdResponse adResponse;

    /**
     * setupAd assigns exactly one of these five views, and detachFromParent clears it.
     */
    private MraidAdView mraidView;
    private MNGHtmlAdView staticView;
    private VideoAdView videoView;
    private VastAdView vastView;
    private VpaidAdContainer vpaidView;

    private MNGInfeedListener listener;

    public InfeedAdContainer(Context context, MNGAdResponse adResponse, MNGInfeedListener listener, ImpressionListener impressionListener) {
        super(context, adResponse, impressionListener);

        // Both fields are assigned before setupAd runs, because the VAST branch reports loaded
        // during construction.
        this.adResponse = adResponse;
        this.listener = listener;

        setupAd();
    }

    private void setupAd() {
        setBackgroundColor(adResponse.getBackgroundColor());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

            // Non-VAST responses prefer MRAID, then the VIDEO format, then a static HTML view.
            // These report loaded only through their own listeners.
            if (!adResponse.isVast()) {
                if (adResponse.isMraid()) {
                    Logger.debug(TAG, "AD TYPE: MRAID");
                    mraidView = new MraidAdView(getContext(), adResponse, null, createMraidListener(), null, AdPlacement.INLINE);
                    addView(mraidView, params);
                } else if (adResponse.getAdFormat() == AdFormat.VIDEO) {
                    Logger.debug(TAG, "AD TYPE: VIDEO");
                    videoView = new VideoAdView(getContext(), adResponse, createHtmlListener());
                    addView(videoView, params);
                } else {
                    Logger.debug(TAG, "AD TYPE: STATIC");
                    staticView = new MNGHtmlAdView(getContext(), adResponse, null, createHtmlListener());
                    addView(staticView, params);
                }
            } else {
                // VAST responses use the VPAID container when the media file is VPAID and the VAST
                // player otherwise. These getters are called without null checks, so a VAST
                // response needs a configuration with a media file.
                if (adResponse.getVastConfiguration().getMediaFile().isVpaid()) {
                    Logger.debug(TAG, "AD TYPE: VPAID");
                    vpaidView = new VpaidAdContainer(getContext(), adResponse, null, createVpaidListener(), null, null);
                    addView(vpaidView, params);
                } else {
                    Logger.debug(TAG, "AD TYPE: VAST");
                    vastView = new VastAdView(getContext(), adResponse, createVastListener());
                    addView(vastView, params);
                }
                // Loaded is reported right away for both VAST kinds, without waiting for the
                // child; a VPAID child can then report it again through onAdLoaded.
                notifyLoaded();
            }
        addAdChoice();
        MAdvertiseFaceDetection.getInstance().subscribe(this, adResponse);
    }

    /**
     * Completion is ignored, and the companion click counts as an ordinary click.
     */
    private VastAdView.VastAdListener createVastListener() {
        return new VastAdView.VastAdListener() {
            @Override public void onCompleted() {

            }
            @Override public void onError(Exception e) {
                notifyError(e.toString());
            }
            @Override public void onClicked() {
                notifyClicked();
            }
            @Override public void onCompanionClick() {
                notifyClicked();
            }
        };
    }

    private MNGAdListener createVpaidListener() {
        return new MNGAdListener() {
            @Override public void onAdLoaded(Ad ad) {
                notifyLoaded();
            }
            @Override public void onAdClicked(Ad ad) {
                notifyClicked();
            }
            @Override public void onError(Ad ad, Exception e) {
                notifyError(e.toString());
            }
        };
    }

    private MNGHtmlAdView.HtmlAdListener createHtmlListener() {
        return new MNGHtmlAdView.HtmlAdListener() {
            @Override public void onClicked() {
                notifyClicked();
            }
            @Override public void onLoaded() {
                notifyLoaded();
            }
            @Override public void onFailed(String message) {
                notifyError(message);
            }
        };
    }

    /**
     * Opening, expanding and clicking all count as a click for the listener; closing reports
     * nothing.
     */
    private MraidAdView.MraidAdListener createMraidListener() {
        return new MraidAdView.MraidAdListener() {
            @Override public void onLoaded() {
                notifyLoaded();
            }
            @Override public void onFailed(String message) {
                notifyError(message);
            }
            @Override public void onOpened() {
                notifyClicked();
            }
            @Override public void onExpanded() {
                notifyClicked();
            }
            @Override public void onClicked() {
                notifyClicked();
            }
            @Override public void onClosed() {
            }
        };
    }

    @Override public void detachFromParent() {
        // Clearing the listener first means any event the children raise while being torn down is
        // dropped.
        listener = null;

        if (vastView != null) {
            vastView.release();
            vastView = null;
        }

        if (videoView != null) {
            videoView.release();
            videoView = null;
        }

        // Only one of these three can be set, so a single else-if chain releases whichever exists;
        // the VAST and video views are released above.
        if (mraidView != null) {
            mraidView.destroy();
            mraidView = null;
        } else if (staticView != null) {
            staticView.destroy();
            staticView = null;
        } else if (vpaidView != null) {
            vpaidView.close();
            vpaidView = null;
        }

        // Removes itself from its parent last, after the child has been released.
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * The Exception is built from the message string, so the child's original exception type and
     * stack are not passed on.
     */
    private void notifyError(final String message) {
        if (listener != null) {
            Logger.debug(TAG, "notify infeed ad error");
            listener.onInfeedError(null, new Exception(message));
        }
    }

    private void notifyClicked() {
        if (listener != null) {
            Logger.debug(TAG, "notify infeed ad clicked");
            listener.onInfeedClicked(null);
        }
    }

    private void notifyLoaded() {
        if (listener != null) {
            Logger.debug(TAG, "notify infeed ad loaded");
            listener.onInfeedLoaded(null);
        }
    }
}
