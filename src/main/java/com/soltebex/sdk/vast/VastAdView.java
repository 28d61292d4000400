/*
 * Plays a VAST linear ad and turns player events into tracking requests, viewability signals and
 * listener callbacks. The constructor starts a measurement session keyed by this view and reads
 * everything it needs from the ad response. It then builds the player, which calls back into this
 * class as its video, info and companion-click listener. Progress is kept in the shared VAST
 * configuration: start, resume, complete, close and error trackers report that stored position,
 * while pause, click and mute trackers read it from the player.
 */
package com.soltebex.sdk.vast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltebex.sdk.MNGAdResponse;
import com.soltebex.sdk.util.ClickType;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.vast.util.MNGMediaFile;
import com.soltebex.sdk.vast.util.MNGVastConfiguration;
import com.soltebex.sdk.vast.util.VastError;
import com.soltebex.sdk.video.BlurVideoView;
import com.soltebex.sdk.video.MNGVideoSettings;
import com.soltebex.sdk.video.VideoControlLayer;
import com.soltebex.sdk.viewability.OmManager;

import java.io.IOException;

/**
 * display creative ad avalaible for given vastTag
 */
@SuppressLint("ViewConstructor")
public class VastAdView extends RelativeLayout implements CompanionAdView.CompanionClickListener, BlurVideoView.VideoInfoListener, BlurVideoView.VideoListener {

    private TrackingManager trackingManager;
    private MNGMediaFile mediaFile;

    private BlurVideoView videoPlayer;

    private VastAdListener listener;

    private MNGVastConfiguration vastConfiguration;
    private MNGVideoSettings videoSettings;

    private ClickType clickHandler;
    /**
     * Last quartile signalled: 10, 20 or 30 for the first quartile, midpoint and third quartile;
     * -10 means none yet.
     */
    private int quartileMark = -10;

    /**
     * Cleared on detach; it gates the delayed impression in videoPrepared.
     */
    private boolean isAttached = true;

    public VastAdView(Context context, MNGAdResponse mngAdResponse, VastAdListener listener) {
        super(context);
        // The session is initialized, created and started before the player exists, so it is
        // running before any player callback signals into it.
        OmManager.getInstance().initializeVideo(this,true, mngAdResponse.getViewabilityVendor(),mngAdResponse.getViewabilityScriptUrl(),mngAdResponse.getViewabilityParameters(),mngAdResponse.getViewabilityReferenceData());
        OmManager.getInstance().createSession(this);
        OmManager.getInstance().startSession(this);
        this.trackingManager = TrackingManager.getInstance();
        this.videoSettings = mngAdResponse.getVideoSettings();
        this.listener = listener;
        this.vastConfiguration = mngAdResponse.getVastConfiguration();
        this.clickHandler = mngAdResponse.getClickType();
        this.mediaFile = this.vastConfiguration.getMediaFile();
        videoPlayer = createVideoPlayer(videoSettings, mngAdResponse.getBackgroundColor());
        try {
            videoPlayer.setMediaData(mediaFile.getUrl());
        } catch (IOException e) {
            // A media URL the player cannot take is reported to the listener as an error; the view
            // stays in place.
            if (this.listener != null) {
                this.listener.onError(new Exception("videoError"));
            }
        }
    }

    private BlurVideoView createVideoPlayer(MNGVideoSettings videoSettings, int backgroundColor) {
        BlurVideoView videoPlayer = new BlurVideoView(getContext(), videoSettings, backgroundColor);

        // The player fills the parent and is centred in it.
        RelativeLayout.LayoutParams videoPlayerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoPlayerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoPlayer.setLayoutParams(videoPlayerParams);
        videoPlayer.setVideoListener(this);
        videoPlayer.setVideoInfoListener(this);
        videoPlayer.setVastConfiguration(vastConfiguration, this);
        videoPlayer.setControlEventListener(new VideoControlLayer.EventListener() {
            @Override
            public void onEvent(String action) {
                // Replay fires no tracker. Each companion orientation event fires the
                // creative-view trackers of that orientation's companion.
                switch (action) {
                    case "video_audio_event_mute":
                        trackingManager.fireTracking(vastConfiguration.getMuteTrackers(), null, videoPlayer.getMediaProgress(), mediaFile.getUrl());
                        break;
                    case "video_audio_event_unmute":
                        trackingManager.fireTracking(vastConfiguration.getUnmuteTrackers(), null, videoPlayer.getMediaProgress(), mediaFile.getUrl());
                        break;
                    case "video_audio_event_replay":
                        break;
                    case "video_companion_event_landscape":
                        trackingManager.fireTracking(vastConfiguration.getLandscapeCompanion().getCreativeViewTrackers(), null, videoPlayer.getMediaProgress(), mediaFile.getUrl());
                        break;
                    case "video_companion_event_portrait":
                        trackingManager.fireTracking(vastConfiguration.getPortraitCompanion().getCreativeViewTrackers(), null, videoPlayer.getMediaProgress(), mediaFile.getUrl());
                        break;
                }
            }
        });
        addView(videoPlayer);
        return videoPlayer;
    }

    public void release() {
        // Stops the session and fires the close trackers with the stored progress, then releases
        // the player and detaches this view from its parent.
        OmManager.getInstance().stopSession(this);
        trackingManager.fireTracking(this.vastConfiguration.getCloseTrackers(), null, this.vastConfiguration.getProgress(), mediaFile.getUrl());
        videoPlayer.release();
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public void onCompanionClick(String url) {
        // The URL comes from CompanionAdView, which passes the companion's click-through URL. The
        // click trackers fired are those of the player's current companion configuration.
        DeviceUtils.openUrl(url, clickHandler, getContext());
        trackingManager.fireTracking(videoPlayer.getCompanionConfig().getClickTrackers(), null, videoPlayer.getMediaProgress(), mediaFile.getUrl());
        if (this.listener != null) {
            Logger.debug("MNGVastViewTAG", "Companion Ad clicked " + url);
            this.listener.onCompanionClick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.debug("MNGVastViewTAG", "Detached From Window");
        // Only sets the flag; the impression runnable posted in videoPrepared checks it.
        isAttached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void videoBufferEnd() {
        OmManager.getInstance().signalBufferEnd(this);
    }

    @Override
    public void videoBufferStart() {
        OmManager.getInstance().signalBufferStart(this);
    }

    @Override
    public void videoClicked() {
        Logger.debug("MNGVastViewTAG", "video Clicked");
        // Opens the linear click-through URL and fires the linear click trackers at the player's
        // current position.
        DeviceUtils.openUrl(this.vastConfiguration.getClickThroughUrl(), clickHandler, getContext());
        trackingManager.fireTracking(this.vastConfiguration.getClickTrackers(), null, videoPlayer.getMediaProgress(), mediaFile.getUrl());
        if (this.listener != null) {
            Logger.debug("MNGVastViewTAG", "video clicked, media progress: " + videoPlayer.getMediaProgress());
            this.listener.onClicked();
        }
    }

    @Override
    public void videoCompleted() {
        Logger.debug("MNGVastViewTAG", "Video Completed");
        OmManager.getInstance().signalComplete(this);
        trackingManager.fireTracking(this.vastConfiguration.getCompleteTrackers(), null, this.vastConfiguration.getProgress(), mediaFile.getUrl());
        if (this.listener != null) {
            this.listener.onCompleted();
        }
    }

    @Override
    public void videoError() {
        Logger.debug("MNGVastViewTAG", "videoError");
        // The error trackers get the linear ad error code in place of [ERRORCODE]. The player is
        // released and removed before the listener hears of the error, but the field still refers
        // to it.
        trackingManager.fireTracking(this.vastConfiguration.getErrorTrackers(), VastError.VAST_LINEAR_AD_ERROR, this.vastConfiguration.getProgress(), mediaFile.getUrl());
        videoPlayer.release();
        removeView(videoPlayer);
        if (this.listener != null) {
            this.listener.onError(new Exception("videoError"));
        }
    }

    @Override
    public void videoPaused() {
        Logger.debug("MNGVastViewTAG", "Video Paused");
        OmManager.getInstance().signalPause(this);
        trackingManager.fireTracking(this.vastConfiguration.getPauseTrackers(), null, videoPlayer.getMediaProgress(), mediaFile.getUrl());
    }

    @Override
    public void videoPlay(boolean isFirstPlay) {
        Logger.debug("MNGVastViewTAG", "Video " + (isFirstPlay ? "Restarted" : "Started"));
        // Passes the duration divided by 1000 as a float, together with the current volume.
        OmManager.getInstance().signalVideoStart(this,videoPlayer.getMediaDuration() / 1000f,videoPlayer.getMediaVolume());
        // A value of true selects the restart trackers, and false selects the start trackers.
        if (isFirstPlay) {
            trackingManager.fireTracking(this.vastConfiguration.getRestartTrackers(), null, this.vastConfiguration.getProgress(), this.vastConfiguration.getMediaFile().getUrl());
        } else {
            trackingManager.fireTracking(this.vastConfiguration.getStartTrackers(), null, this.vastConfiguration.getProgress(), this.vastConfiguration.getMediaFile().getUrl());
        }
    }

    @Override
    public void videoPrepared() {
        Logger.debug("MNGVastViewTAG", "Video prepared");
        OmManager.getInstance().signalVideoLoaded(this,videoPlayer.isAutoPlay());
        int duration = videoPlayer.getMediaDuration();
        // Fills in the duration only when the ad did not supply one and the player reports a value
        // other than -1.
        if (this.vastConfiguration.getDuration() == null && duration != -1) {
            this.vastConfiguration.setDuration(duration);
        }
        // Seeks to the stored progress, so playback starts from the position the configuration
        // last recorded.
        videoPlayer.seek(this.vastConfiguration.getProgress());
        if (videoSettings.isAutoPlay()) {
            videoPlayer.play();
        }
        // fire the impression after a short delay, only if the view is still attached
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAttached) {
                    trackingManager.fireTracking(vastConfiguration.getImpressionTrackers(), null, vastConfiguration.getProgress(), mediaFile.getUrl());
                }
            }
        }, 600);
    }

    @Override
    public void videoProgress(int time) {
        // Records the position first, so trackers fired later report it.
        vastConfiguration.setProgress(time);
        vastConfiguration.refreshProgress();
        if (videoPlayer != null && time != 0) {
            // Ratio of position to duration; 30000 of 100000 gives 0.3, which falls in the
            // first-quartile band. Values of exactly 0.25, 0.5 and 0.75 fall in no band. A zero
            // duration gives an infinite ratio, which lands in the last band.
            float delta = (float) time / (float) videoPlayer.getMediaDuration();
            if (delta > 0.25F && delta < 0.5f) {
                // Signals once each time the position enters a band. Only the last mark is
                // remembered, so seeking back from the third quartile to 0.3 signals the first
                // quartile again.
                if (quartileMark != 10) {
                    OmManager.getInstance().signalFirstQuartile(this);
                    quartileMark = 10;
                }
            }
            if (delta > 0.5F && delta < 0.75f) {
                if (quartileMark != 20) {
                    OmManager.getInstance().signalMidpoint(this);
                    quartileMark = 20;
                }
            }
            if (delta > 0.75F) {
                if (quartileMark != 30) {
                    OmManager.getInstance().signalThirdQuartile(this);
                    quartileMark = 30;
                }
            }
        }
    }

    @Override
    public void videoResumed() {
        Logger.debug("MNGVastViewTAG", "Video Resumed");
        OmManager.getInstance().signalResume(this);
        trackingManager.fireTracking(this.vastConfiguration.getResumeTrackers(), null, this.vastConfiguration.getProgress(), mediaFile.getUrl());
    }

    @Override
    public void volumeChange(float newVolume) {
        OmManager.getInstance().signalVolumeChange(this,newVolume);
    }

    /**
     * The listener may be null, and every call site checks for that.
     */
    public interface VastAdListener {
        void onError(Exception e);

        void onClicked();

        void onCompleted();

        void onCompanionClick();
    }

}
