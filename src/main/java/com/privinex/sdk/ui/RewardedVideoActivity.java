package com.privinex.sdk.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.privinex.sdk.R;
import com.privinex.sdk.rest.callback.RestClient;
import com.privinex.sdk.rest.callback.VideoOffer;
import com.privinex.sdk.util.IoUtils;

/**
 * Plays a rewarded video offer with a countdown; when it has played to the end the reward
 * postback is sent and the offer's install button shows. RESULT_OK means the reward was taken.
 */
public class RewardedVideoActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, View.OnClickListener {
    final String tag = IoUtils.toTag(getClass().getSimpleName());
    final Handler handler = new Handler(Looper.getMainLooper());
    View loadingView;
    VideoOffer videoOffer;
    ImageView backgroundView;
    ImageView iconView;
    VideoView videoView;
    TextView countdownView;
    TextView nameView;
    TextView ratingView;
    View installButton;
    /** Playback position and length, in milliseconds. */
    int position;
    int duration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adscend_activity_rewarded_video);
        loadingView = findViewById(R.id.adscend_activity_rewarded_video_loading);
        backgroundView = findViewById(R.id.adscend_activity_rewarded_video_background);
        iconView = findViewById(R.id.adscend_activity_rewarded_video_icon);
        videoView = findViewById(R.id.adscend_activity_rewarded_video_video);
        countdownView = findViewById(R.id.adscend_activity_rewarded_video_countdown);
        nameView = findViewById(R.id.adscend_activity_rewarded_video_name);
        ratingView = findViewById(R.id.adscend_activity_rewarded_video_rating);
        installButton = findViewById(R.id.adscend_activity_rewarded_video_install);
        installButton.setOnClickListener(this);
        findViewById(R.id.adscend_activity_rewarded_video_close).setOnClickListener(new CloseClickListener(this));

        new AdIdTask(this).execute();
    }

    /**
     * Shows the offer, loads its images and starts its video.
     */
    void onOfferLoaded() {
        nameView.setText(videoOffer.name);
        ratingView.setText(getString(R.string.adscend_video_rating, videoOffer.stars, videoOffer.count));
        RestClient.getInstance().loadBitmap(videoOffer.iconUrl, new BitmapImageCallback(this));
        RestClient.getInstance().loadBitmap(videoOffer.backgroundUrl, new BackgroundImageCallback(this));
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setVideoURI(Uri.parse(videoOffer.videoUrl));
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        loadingView.setVisibility(View.INVISIBLE);
        duration = videoView.getDuration();
        videoView.start();
        handler.post(new PlaybackTimerTask(this));
    }

    /**
     * The video has played to its end: the reward is claimed.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        countdownView.setVisibility(View.INVISIBLE);
        installButton.setVisibility(View.VISIBLE);
        RestClient.getInstance().postRequest(videoOffer.postbackUrl, new PostbackCallback(this));
    }

    /**
     * The video cannot be played: no reward is claimed, and the screen says so and closes.
     */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        showAlert("Sorry", "Not Available At This Time. Returning to Previous Screen");
        return true;
    }

    /**
     * Install: opens the offer's click URL.
     */
    @Override
    public void onClick(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoOffer.clickUrl)));
        } catch (ActivityNotFoundException e) {
            // No installed app handles the offer's link.
        }
    }

    /**
     * A message after which the screen closes.
     */
    void showAlert(String title, String message) {
        if (!isFinishing()) {
            new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
                    .setPositiveButton(R.string.ok, new CloseDialogClickListener(this)).show();
        }
    }

    /**
     * A message that leaves the screen open.
     */
    void showError(String title, String message) {
        if (!isFinishing()) {
            new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                    .setPositiveButton(R.string.ok, null).show();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
