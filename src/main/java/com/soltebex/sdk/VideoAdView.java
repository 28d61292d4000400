/*
 * Bridges MNGVideoView's player callbacks to the HTML ad listener: prepared starts playback and
 * reports loaded, an error reports failure, a click opens the click URL, and completion and play
 * only log.
 */
package com.soltebex.sdk;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Logger;

/**
 * Plays a plain (non-VAST) video ad from the response's URL: loaded when the player is
 * prepared, failed on a player error, and a tap opens the response's click URL.
 */
public class VideoAdView extends RelativeLayout implements MNGVideoView.VideoListener {

    private static final String TAG = VideoAdView.class.getSimpleName();

    private final MNGAdResponse adResponse;
    private MNGHtmlAdView.HtmlAdListener listener;
    private MNGVideoView videoView;

    public VideoAdView(Context context, MNGAdResponse adResponse, MNGHtmlAdView.HtmlAdListener listener) {
        super(context);
        this.adResponse = adResponse;
        this.listener = listener;
        // The player gets this object as its callback target, so its events return through the
        // VideoListener methods below.
        videoView = new MNGVideoView(context, adResponse.getAdUrl(), this);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(videoView, params);
    }

    /**
     * The listener is cleared first so later callbacks reach nobody, then the player is stopped
     * and removed; a second release leaves the player alone.
     */
    public void release() {
        listener = null;
        if (videoView != null) {
            videoView.stopPlayback();
            removeView(videoView);
            videoView = null;
        }
    }

    @Override
    public void videoPrepared() {
        // Playback starts before onLoaded, so the ad is already running when it is reported.
        videoView.start();
        if (listener != null) {
            listener.onLoaded();
        }
    }

    @Override
    public void videoError() {
        Logger.error(TAG, "Video can not be played: " + adResponse.getAdUrl());
        if (listener != null) {
            listener.onFailed("Video can not be played");
        }
    }

    @Override
    public void videoCompleted() {
        Logger.debug(TAG, "Video completed");
    }

    @Override
    public void videoPlay() {
        Logger.debug(TAG, "Video started");
    }

    @Override
    public void videoClicked() {
        // Without a click URL nothing opens and no click is reported; otherwise the id macros are
        // filled from the response and the URL opens as its click type says.
        if (adResponse.getClickUrl() != null && !adResponse.getClickUrl().isEmpty()) {
            DeviceUtils.openUrl(DeviceUtils.replaceMacros(adResponse.getClickUrl(), adResponse.getAdId(),
                    adResponse.getCreativeId(), adResponse.getCampaignId(), adResponse.getRequestId()),
                    adResponse.getClickType(), getContext());
            if (listener != null) {
                listener.onClicked();
            }
        }
    }
}
