/*
 * Full-screen activity that plays the video named by the VIDEO_URL extra inside a closeable
 * container. It finishes at once if the intent has no extras. Otherwise playback starts when the
 * video is prepared, and the activity closes on completion, on error or through the close control.
 */
package com.soltebex.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.soltebex.sdk.util.AdPosition;
import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.view.CloseableContainer;
import com.soltebex.sdk.vpaid.CloseListener;

public class MNGVideoPlayerActivity extends Activity implements MNGVideoView.VideoListener {

    public static final String VIDEO_URL = "video_url";
    private static final String TAG = MNGVideoPlayerActivity.class.getSimpleName();
    private CloseableContainer mMNGClosebleContainer;
    private MNGVideoView mVideoView;

    /**
     * Builds the container with its close control at the top right, centers the full-size video
     * view in it and anchors a MediaController to the video; closing finishes the activity.
     */
    public View getAdView() {
        mMNGClosebleContainer = new CloseableContainer(this, null, AdPosition.TOPRIGHT);
        mVideoView = new MNGVideoView(this, getIntent().getStringExtra(VIDEO_URL), this);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(mVideoView);
        mediaController.setMediaPlayer(mVideoView);
        mVideoView.setMediaController(mediaController);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mMNGClosebleContainer.addView(mVideoView, layoutParams);
        mMNGClosebleContainer.setVisibility(true);
        mMNGClosebleContainer.setOnCloseListener(new CloseListener() {
            @Override
            public void onClose() {
                finish();
            }
        });
        return mMNGClosebleContainer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this comes ahead of building
        // the view.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getIntent().getExtras() == null) {
            finish();
        } else {
            View view = getAdView();
            setContentView(view);
        }
    }

    @Override
    protected void onDestroy() {
        // the views are not created when the activity was started without extras
        if (mVideoView != null && mVideoView.isPlaying()) {
            // Playback is stopped only while it is still running; the container is then emptied.
            mVideoView.stopPlayback();
        }
        if (mMNGClosebleContainer != null) {
            mMNGClosebleContainer.removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    public void videoClicked() {
        Logger.debug(TAG, "videoClicked.");
    }

    @Override
    public void videoCompleted() {
        finish();
    }

    @Override
    public void videoError() {
        Logger.error(TAG, "Error: video can not be played.");
        finish();
    }

    @Override
    public void videoPlay() {
        Logger.error(TAG, "videoPlay.");
    }

    @Override
    public void videoPrepared() {
        // Starting here also calls videoPlay back through MNGVideoView.start().
        mVideoView.start();
    }
}
