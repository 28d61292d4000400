/*
 * Drives one video session on the main thread. onCreate rebuilds the Config from the intent,
 * builds a black frame holding the video, a countdown label and a hidden close label, then starts
 * loading the file. Once the player is prepared, a self-rescheduling tick updates the countdown,
 * fires the completion pixel and reveals the close label. Completion stops the tick and either
 * swaps the video for the endcap WebView or finishes. Pixel and invalidation requests go through
 * the buffered UiController's VideoController, which is also told when the activity is created and
 * destroyed.
 */
package com.obrorio.android.views.videocontainer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.obrorio.android.configuration.DummyJson;
import com.obrorio.android.internal.UiController;
import com.obrorio.android.logger.Logger;
import com.obrorio.android.video.OfferVideoDataConfig;
import com.obrorio.android.video.VideoManager;
import com.obrorio.android.views.UiControllerBufferedDecorator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays a preloaded offer video, then shows its endcap page. Fires the impression pixel on start
 * (when asked), the click pixel on a tap, the completion pixel once completion_time is reached,
 * and the endcap click pixel on a tap in the endcap, whose reply may name a url to open. A video
 * that cannot play is marked invalid. Shows a countdown when use_cd is set and the close button
 * after exit_delay seconds.
 */
public class VideoContainerActivity extends Activity {
    /**
     * The whole Config travels as one JSON string under this extra key.
     */
    private static final String EXTRA_CONFIG = "video_container_config";
    /**
     * Half a second between ticks, so the countdown and the close label lag playback by at most
     * that much.
     */
    private static final long TICK_MS = 500;

    /**
     * What VideoManager hands to the activity, carried in the intent's extras.
     */
    public static class Config {
        private String vic;
        private boolean shouldFireImpressionOnStart;
        private String fontAwesomeFilePath;
        private String videoFilePath;
        private OfferVideoDataConfig videoMetaInfo;

        public void setVic(String vic) {
            this.vic = vic;
        }

        public void setShouldFireImpressionOnStart(boolean shouldFireImpressionOnStart) {
            this.shouldFireImpressionOnStart = shouldFireImpressionOnStart;
        }

        public void setFontAwesomeFilePath(String fontAwesomeFilePath) {
            this.fontAwesomeFilePath = fontAwesomeFilePath;
        }

        public void setVideoFilePath(String videoFilePath) {
            this.videoFilePath = videoFilePath;
        }

        public void setVideoMetaInfo(OfferVideoDataConfig videoMetaInfo) {
            this.videoMetaInfo = videoMetaInfo;
        }

        /**
         * The video metadata is written by round-tripping its JSON string, so videoMetaInfo must
         * be set before this call.
         */
        public void saveToBundle(Bundle bundle) throws JSONException {
            JSONObject json = new JSONObject();
            json.put("vic", vic);
            json.put("impression_on_start", shouldFireImpressionOnStart);
            json.put("font", fontAwesomeFilePath);
            json.put("video_file", videoFilePath);
            json.put("video", new JSONObject(videoMetaInfo.toJSONString()));
            bundle.putString(EXTRA_CONFIG, json.toString());
        }

        static Config fromBundle(Bundle bundle) throws JSONException {
            // Missing extras give an empty object; a missing video_file or video key then throws
            // JSONException, and onCreate answers by finishing.
            JSONObject json = new JSONObject(bundle.getString(EXTRA_CONFIG, "{}"));
            Config config = new Config();
            // vic may come back null, and the font path falls back to an empty string, which keeps
            // the plain X close label.
            config.vic = json.optString("vic", null);
            config.shouldFireImpressionOnStart = json.optBoolean("impression_on_start");
            config.fontAwesomeFilePath = json.optString("font", "");
            config.videoFilePath = json.getString("video_file");
            config.videoMetaInfo = new OfferVideoDataConfig(new DummyJson(json.getJSONObject("video")));
            return config;
        }
    }

    private final Logger logger = Logger.getRootLogger().createChildLogger(this);
    /**
     * Created in a field initializer, so it is bound to the main looper, and ticks run on the UI
     * thread alongside the views they update.
     */
    private final Handler handler = new Handler();
    private Config config;
    private OfferVideoDataConfig video;
    private VideoView videoView;
    private TextView countdownView;
    private TextView closeView;
    /**
     * -1 until the player is prepared; only onVideoStarted sets it, and ticks begin after that.
     */
    private long startedAtMs = -1;
    /**
     * Makes the completion pixel fire once, whether the tick or the completion callback gets there
     * first.
     */
    private boolean completed;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
            // Reschedules itself after each run; only removeCallbacks in onVideoCompleted or
            // onDestroy stops it.
            handler.postDelayed(this, TICK_MS);
        }
    };

    private UiController.VideoController getVideoController() {
        return UiControllerBufferedDecorator.getInstance().getVideoController();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reported before parsing, so even a start that finishes at once is paired with the
        // destroyed report in onDestroy.
        UiControllerBufferedDecorator.getInstance().onSdkActivityCreated(getClass());
        try {
            config = Config.fromBundle(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
        } catch (JSONException e) {
            logger.e(e);
            finish();
            return;
        }
        video = config.videoMetaInfo;

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        countdownView = createLabel(Gravity.TOP | Gravity.START, root);
        countdownView.setVisibility(video.getUseCountdownFlag() ? View.VISIBLE : View.GONE);
        closeView = createLabel(Gravity.TOP | Gravity.END, root);
        closeView.setText("X");
        // A font file path replaces the plain X with a glyph from that font.
        if (config.fontAwesomeFilePath.length() > 0) {
            closeView.setTypeface(Typeface.createFromFile(config.fontAwesomeFilePath));
            closeView.setText("\uf00d");
        }
        closeView.setVisibility(View.GONE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(root);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback and the tick begin only once the file is prepared, not when the path is
                // set.
                onVideoStarted();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onVideoCompleted();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                logger.e("cannot play " + config.videoFilePath + ": " + what + "/" + extra);
                getVideoController().markVideoAsInvalid(video.getVideoUrl());
                finish();
                // Returning true marks the error as handled, so the completion listener is not
                // called and VideoView shows no error dialog of its own.
                return true;
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firePixel(video.getCkUrl(config.vic));
            }
        });
        videoView.setVideoPath(config.videoFilePath);
    }

    private TextView createLabel(int gravity, FrameLayout root) {
        TextView label = new TextView(this);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(0x80000000);
        // 12 density-independent pixels, e.g. 24 px at density 2.0.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        root.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
        return label;
    }

    private void firePixel(String url) {
        // The url must not be null; an empty one means there is no pixel to fire.
        if (url.length() > 0) {
            getVideoController().fireVideoPixel(url);
        }
    }

    private void onVideoStarted() {
        videoView.start();
        // A wall-clock start, so the close delay counts real time from here and not the video
        // position.
        startedAtMs = System.currentTimeMillis();
        if (config.shouldFireImpressionOnStart) {
            firePixel(video.getToiUrl(config.vic));
        }
        handler.post(tick);
    }

    private void onTick() {
        // Whole seconds played, rounded down, e.g. 14.9 s counts as 14.
        int playedSecs = videoView.getCurrentPosition() / 1000;
        int completionSecs = video.getCompletionTimeSecs();
        // A negative completion time means none is set; with 10, the first tick at 10 s played or
        // later fires the pixel.
        if (!completed && completionSecs >= 0 && playedSecs >= completionSecs) {
            getVideoController().fireCompletionPixel(video.getCnUrl(config.vic));
            completed = true;
        }
        // Without a completion time the countdown runs to the full duration: e.g. duration 30 with
        // 12 s played shows 18, and the number never goes below 0.
        int endSecs = completionSecs >= 0 ? completionSecs : video.getDurationSecs();
        countdownView.setText(video.getCdText() + " " + Math.max(endSecs - playedSecs, 0));
        // E.g. with an exit delay of 5, the close label appears on the first tick at least 5 s
        // after the start and then stays visible.
        if ((System.currentTimeMillis() - startedAtMs) / 1000 >= video.getExitDelaySecs()) {
            closeView.setVisibility(View.VISIBLE);
        }
    }

    private void onVideoCompleted() {
        // Stopped first so that no later tick touches the views about to be replaced.
        handler.removeCallbacks(tick);
        if (!completed) {
            getVideoController().fireCompletionPixel(video.getCnUrl(config.vic));
        }
        completed = true;
        countdownView.setVisibility(View.GONE);
        closeView.setVisibility(View.VISIBLE);
        String endcapUrl = video.getEcUrl(config.vic);
        // With no endcap url, the activity ends right after completion.
        if (endcapUrl.length() == 0) {
            finish();
            return;
        }
        WebView endcap = new WebView(this);
        endcap.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                onEndcapClicked();
                return true;
            }
        });
        FrameLayout root = (FrameLayout) videoView.getParent();
        root.removeView(videoView);
        // Index 0 puts the endcap under the labels, so the close label stays on top and can still
        // be tapped.
        root.addView(endcap, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        endcap.loadUrl(endcapUrl);
    }

    private void onEndcapClicked() {
        getVideoController().fireEndcapPixel(video.getEcCkUrl(config.vic), new VideoManager.FirePixelCallback() {
            @Override
            public void onPixelFired(final JSONObject result) {
                // The callback may arrive off the main thread, so starting the activity and
                // finishing are moved to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A url in the reply is opened with ACTION_VIEW; the activity finishes
                        // either way.
                        String url = result.optString("url", "");
                        if (url.length() > 0) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the tick so that no callback runs against the views of a destroyed activity.
        handler.removeCallbacks(tick);
        super.onDestroy();
        UiControllerBufferedDecorator.getInstance().onSdkActivityDestroyed(this);
    }
}
