/*
 * Plays a video from a media path or URL through a MediaPlayer drawn into a TextureView that is
 * sized to fit inside the view, and can paint a blurred copy of the current frame behind it.
 * setMediaData creates the player, sets the audio mode, hooks the player's prepared, error,
 * completion and buffering callbacks and the texture's surface callbacks, then starts asynchronous
 * preparation. play, pause, stop and seek then drive the player, while a main-thread Runnable
 * reports the position to the VideoListener every 50 ms. Volume state is shared by the audio-focus
 * listener, the control layer's mute events and the startup audio mode, and is reported through
 * VideoInfoListener. The surface callbacks use the started and paused flags to pause playback when
 * the surface goes away and resume it when a new one arrives. release stops playback and frees the
 * player, bitmaps and RenderScript objects.
 */
package com.soltebex.sdk.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.soltebex.resources.Ids;
import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.vast.VastAdView;
import com.soltebex.sdk.vast.util.MNGCompanionAdConfiguration;
import com.soltebex.sdk.vast.util.MNGVastConfiguration;

import java.io.IOException;

@SuppressLint("ViewConstructor")
public class BlurVideoView extends RelativeLayout {

    /**
     * started is set by play and never cleared here; the surface callbacks use it to decide
     * whether to pause or resume playback.
     */
    private boolean started;
    /**
     * paused decides whether play reports videoResumed or videoPlay, and lets a new surface resume
     * playback paused by a lost one.
     */
    private boolean paused;
    /**
     * played becomes true after the first play, so later non-resume plays pass replay=true to
     * videoPlay.
     */
    private boolean played;

    /**
     * Used as the opaque background when blur is off, and passed to the companion screen on
     * completion.
     */
    private int backgroundColor = Color.BLACK;

    /**
     * Passed to showCompanion on completion, but only while it has not been recycled.
     */
    private Bitmap coverPlaceholder;

    private MediaPlayer mediaPlayer;
    private RenderScript renderScript;
    private ScriptIntrinsicBlur blurScript;
    private Allocation inputAllocation;
    private Allocation outputAllocation;

    private Bitmap frameBitmap;
    private Bitmap blurredBitmap;

    /**
     * Guards scheduleVideoSizeUpdate so that only one global-layout listener is registered at a
     * time.
     */
    boolean layoutPending = false;
    private ImageView imageView;
    private View backgroundView;
    private ProgressBar progressBar;

    private TextureView textureView;
    private Surface videoSurface;
    private FrameLayout clickMaskLayer;

    private VideoListener videoListener;
    private VideoInfoListener videoInfoListener;

    private VideoControlLayer controlLayer;

    // Audio manager, for focus request and status
    private AudioManager audioManager;
    /**
     * Current player volume, either 0 or 1 from the mute controls and audio mode, or savedVolume
     * after focus is regained; 0 means muted.
     */
    private float mediaVolume;
    /**
     * Written only when focus is lost, so that AUDIOFOCUS_GAIN can restore the level that was in
     * use before the loss.
     */
    private float savedVolume;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    private MNGVideoSettings settings;

    /**
     * Bound to the main looper, so progress callbacks run on the UI thread whichever thread calls
     * startProgressUpdates.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every 50 ms until stopProgressUpdates removes it, and reports the position
     * only while the player is actually playing.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (videoListener != null) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    videoListener.videoProgress(mediaPlayer.getCurrentPosition());
                }
            }
            handler.postDelayed(this, 50);
        }
    };

    // Variables to keep track of buffering states
    private boolean bufferingStarted = false;
    /**
     * bufferingStarted and bufferingEnded keep videoBufferStart and videoBufferEnd paired: play
     * sets the first and clears the second, and a 100% buffering update does the reverse.
     */
    private boolean bufferingEnded = false;

    /**
     * Keeps the screen on while the view is attached; settings must not be null, because later
     * methods read it without a check.
     */
    public BlurVideoView(Context context, MNGVideoSettings settings, int backgroundColor) {
        super(context);
        setKeepScreenOn(true);

        this.settings = settings;
        this.backgroundColor = backgroundColor;
        initLayout(context);
    }

    /**
     * Child order sets the z-order, bottom to top: blur image, tint background, video, click mask,
     * spinner, controls. The audio, texture and control helpers must run first because they create
     * textureView, clickMaskLayer and controlLayer.
     */
    private void initLayout(Context context) {
        // Audio manager to handle different audio focus events
        setupAudioManager(context);

        // Video Texture View
        setupTextureView(context);

        // Control layer
        setupControlLayer(context);

        // Initialize the background view
        backgroundView = new View(context);
        backgroundView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // This color is later replaced in onSurfaceTextureAvailable by a translucent alpha when
        // blur is on, or by backgroundColor when it is off.
        backgroundView.setBackgroundColor(Color.BLACK); // Default background color

        // Initialize ImageView for the blur effect
        imageView = new ImageView(context);
        // CENTER_CROP lets the blurred frame fill the whole view, while the video itself is fitted
        // and centered above it.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        progressBar = new ProgressBar(context);
        LayoutParams progressBarParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(progressBarParams);
        // Stays hidden until setMediaData shows it; onPrepared hides it again.
        progressBar.setVisibility(GONE);

        // Add the blur image and background before textureView in the RelativeLayout
        addView(imageView);
        // Drawn above imageView, so its alpha decides how much of the blurred frame shows through.
        addView(backgroundView);
        addView(textureView);
        // Added after textureView, so it sits over the video and takes taps on the video area.
        addView(clickMaskLayer);
        addView(progressBar);
        // Added last, so the control layer draws above every other child.
        addView(controlLayer);
    }

    /**
     * Used when the view or the video has no size yet: it retries updateVideoSize after the next
     * layout pass, and also after a configuration change.
     */
    private void scheduleVideoSizeUpdate() {
        if(!layoutPending) {
            layoutPending = true;

            // The listener removes itself after one call. If sizes are still zero, updateVideoSize
            // schedules another one-shot listener, which works because layoutPending is cleared
            // only afterwards... after removal, so the new schedule is accepted.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    updateVideoSize();
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    layoutPending = false;
                }
            });
        }
    }

    /**
     * Fits the video inside the view while keeping its aspect ratio, by shrinking or growing it by
     * the smaller of the two axis ratios.
     */
    private void updateVideoSize() {
        float videoWidth = 0.0f;
        float videoHeight = 0.0f;

        if(mediaPlayer != null) {
            videoWidth = mediaPlayer.getVideoWidth();
            videoHeight = mediaPlayer.getVideoHeight();
        }

        // Any zero dimension, including a missing player, defers the work to the next layout pass
        // instead of dividing by zero.
        if(getHeight() == 0 || getWidth() == 0 || videoHeight == 0.0f || videoWidth == 0.0f) {
            scheduleVideoSizeUpdate();
            return;
        }

        float ratioWidth = getWidth() / videoWidth;
        float ratioHeight = getHeight() / videoHeight;
        // Example: a 1080x1920 view with a 1280x720 video gives ratios 0.84375 and 2.667; the
        // scale is 0.84375, which makes the texture 1080x607 after truncation.
        float scale = Math.min(ratioWidth, ratioHeight);

        if(scale != 0.0f) {
            // textureView and clickMaskLayer were given the same LayoutParams object, so mutating
            // it here also resizes the click mask to the video's bounds.
            RelativeLayout.LayoutParams params = (LayoutParams) textureView.getLayoutParams();
            params.width = (int) (scale * videoWidth);
            params.height = (int) (scale * videoHeight);

            Logger.debug("MNGBlurVideoViewTAG", "Changing video width: " + params.width + " , height: " + params.height);
            // Set the new size to TextureView
            textureView.setLayoutParams(params);
            // The control layer gets the same fitted bounds and the background alpha, so it can
            // line its fade up with the video.
            controlLayer.setFadeLayout(params, settings.getBackgroundAlpha());
        }
    }

    /**
     * Runs on every texture frame. It copies the frame into frameBitmap, blurs it with
     * RenderScript, and writes the result back into frameBitmap, which imageView displays.
     */
    private void updateBlurFrame() {
        if (Build.VERSION.SDK_INT < 17 || !settings.isBlurEnabled()) {
            return; // إذا كان الأندرويد أقل من 4.2 نعيد عادي
        }

        // Synchronized on the view itself, so the lazy creation of bitmaps and RenderScript
        // objects cannot interleave with another caller that holds the same lock.
        synchronized (this) {
            // إنشاء Bitmap مرة واحدة فقط
            if (frameBitmap == null) {
                // If the video has no size yet, createBitmap throws IllegalArgumentException, and
                // the method returns and tries again on the next frame.
                int videoWidth = mediaPlayer.getVideoWidth();
                int videoHeight = mediaPlayer.getVideoHeight();

                try {
                    // محاولة لإنشاء الـ Bitmap
                    frameBitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
                } catch (IllegalArgumentException e) {
                    // إذا فشل إنشاء الـ Bitmap بسبب أبعاد الصورة، نعيد بدون تنفيذ التمويه
                    return;  // إيقاف التنفيذ هنا
                }

                // Both bitmaps share the video's dimensions, because the input and output
                // allocations of the blur must match in size.
                blurredBitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
                // imageView holds frameBitmap itself, so writing blurred pixels into it and
                // invalidating is enough to update the image.
                imageView.setImageBitmap(frameBitmap);
            }

            // getBitmap scales the texture content into the bitmap's size, which matches the
            // video's own dimensions.
            if (frameBitmap != null && !frameBitmap.isRecycled()) {
                // Get the frame from textureView without cropping or stretching
                textureView.getBitmap(frameBitmap);
            }

            try {
                // The RenderScript context, both allocations and the blur script are created once,
                // on the first frame that reaches this point, and reused afterwards.
                if (renderScript == null) {
                    renderScript = RenderScript.create(getContext());
                    inputAllocation = Allocation.createFromBitmap(renderScript, frameBitmap);
                    outputAllocation = Allocation.createFromBitmap(renderScript, blurredBitmap);

                    blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                    // ScriptIntrinsicBlur accepts radii above 0 and up to 25; other values throw,
                    // and the catch below then skips this frame.
                    blurScript.setRadius(settings.getBlurRadius()); // Control blur strength
                    blurScript.setInput(inputAllocation);
                }

                // Pushes the pixels that getBitmap just wrote into frameBitmap over to the
                // allocation the script reads.
                inputAllocation.syncAll(Allocation.USAGE_SCRIPT);
                blurScript.forEach(outputAllocation);
                // The blur result goes back into frameBitmap, not blurredBitmap; blurredBitmap
                // serves only as the output allocation's backing.
                outputAllocation.copyTo(frameBitmap);
            } catch (Exception ignored) {
                // On any RenderScript failure the frame is skipped without invalidating imageView,
                // so the previous image stays on screen.
                return;
            }
        }

        // Invalidate to refresh the ImageView
        imageView.invalidate();
    }

    // Request audio focus
    private void requestAudioFocus() {
        // Transient gain fits short ad playback; the same listener is later passed to
        // abandonAudioFocus so the system can match the request.
        if(audioManager != null)
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    // Abandon audio focus
    private void abandonAudioFocus() {
        if(audioManager != null)
            audioManager.abandonAudioFocus(audioFocusListener);
    }

    // Initialize the audio manager for handling audio focus
    private void setupAudioManager(Context context) {
        // Each focus change mirrors the new volume into the player, the listener and the control
        // layer's mute icon, so the three stay in agreement. Other focus changes, such as ducking,
        // fall through and change nothing.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Create listener for handling different audio focus events
        audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // Focus events can arrive before setMediaData or after release, when there is no
                // player.
                if (mediaPlayer == null)
                    return;
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        Logger.debug("MNGBlurVideoViewTAG", "AUDIOFOCUS_GAIN");
                        mediaPlayer.setVolume(savedVolume, savedVolume);
                        // A restored volume of 0 is not reported, because a loss would already
                        // have reported 0.
                        if(videoInfoListener != null && savedVolume != 0.0f)
                            videoInfoListener.volumeChange(savedVolume);
                        if(controlLayer != null) {
                            if (savedVolume == 0.0f)
                                controlLayer.mute();
                            else
                                controlLayer.unmute();
                        }
                        // Restores mediaVolume from the level saved at the last loss. Example:
                        // muting at 1.0 on loss saves 1.0, and gain puts both player and
                        // mediaVolume back to 1.0.
                        mediaVolume = savedVolume;
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS:
                        Logger.debug("MNGBlurVideoViewTAG", "AUDIOFOCUS_LOSS");
                        mediaPlayer.setVolume(0.0f, 0.0f);
                        // The 0 change is reported only when the player was audible, so a view
                        // already muted does not report it twice.
                        if (videoInfoListener != null && mediaVolume != 0.0f) {
                            videoInfoListener.volumeChange(0.0f);
                        }
                        if(controlLayer != null) {
                            controlLayer.mute();
                        }
                        // The save happens before mediaVolume is zeroed; reversing these two lines
                        // would make a later gain restore silence.
                        savedVolume = mediaVolume;
                        mediaVolume = 0.0f;
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        Logger.debug("MNGBlurVideoViewTAG", "AUDIOFOCUS_LOSS_TRANSIENT");
                        mediaPlayer.setVolume(0.0f, 0.0f);
                        if (videoInfoListener != null && mediaVolume != 0.0f) {
                            videoInfoListener.volumeChange(0.0f);
                        }

                        if(controlLayer != null) {
                            controlLayer.mute();
                        }

                        // Save actual volume
                        savedVolume = mediaVolume;
                        mediaVolume = 0.0f;
                        break;
                }
            }
        };
    }

    /**
     * The control layer fills the whole view. Its mute, unmute and replay events drive the player
     * and audio focus here, and taps not handled by a control fall back to videoClicked.
     */
    private void setupControlLayer(Context context) {
        controlLayer = new VideoControlLayer(context);
        controlLayer.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        // Handle control event
        controlLayer.addListener(new VideoControlLayer.EventListener() {
            @Override
            public void onEvent(String id) {
                // Control events before setMediaData or after release are ignored.
                if(mediaPlayer == null)
                    return;

                switch (id) {
                    case "video_audio_event_mute":
                        // Muting abandons focus, so a muted ad does not hold audio focus away from
                        // other apps.
                        mediaVolume = 0.0f;
                        mediaPlayer.setVolume(0.0f, 0.0f);
                        // Abandon audio focus when video is mute
                        abandonAudioFocus();
                        if(videoInfoListener != null)
                            videoInfoListener.volumeChange(0.0f);
                        break;

                    case "video_audio_event_unmute":
                        // Unmuting always sets full volume 1.0 rather than restoring a saved
                        // level, and asks for focus again.
                        mediaVolume = 1.0f;
                        mediaPlayer.setVolume(1.0f, 1.0f);
                        // Request audio focus when video is unmute
                        requestAudioFocus();
                        if(videoInfoListener != null)
                            videoInfoListener.volumeChange(1.0f);
                        break;

                    // Replay goes through play, so focus, resizing, the start flag and listener
                    // notification happen as on a first start, with played=true marking it a
                    // replay.
                    case "video_audio_event_replay":
                        play();
                        break;
                }
            }
        });

        controlLayer.setFallbackClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(videoListener != null)
                    videoListener.videoClicked();
            }
        });
    }

    /**
     * Builds the video texture and a transparent click mask with one shared LayoutParams object,
     * centered and WRAP_CONTENT wide until updateVideoSize sets the fitted size.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupTextureView(Context context) {
        textureView = new TextureView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        textureView.setLayoutParams(params);
        // The id set here is a resource id taken from Ids; this view does not read it back.
        textureView.setId(Ids.blurClickMaskId);

        clickMaskLayer = new FrameLayout(context);
        clickMaskLayer.setLayoutParams(params);
        clickMaskLayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("MNGBlurVideoViewTAG", "Video clicked.");
                if(videoListener != null) {
                    videoListener.videoClicked();
                }
            }
        });
    }


    /**
     * Each call posts the runnable again; it keeps rescheduling itself until stopProgressUpdates
     * removes it.
     */
    public void startProgressUpdates() {
        if (handler != null && progressRunnable != null) {
            handler.post(progressRunnable);
        }
    }

    /**
     * Position is in milliseconds; calls before setMediaData or after release do nothing.
     */
    public void seek(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * Forwards the VAST data to the control layer, which must already exist; it does from the
     * constructor until release.
     */
    public void setVastConfiguration(MNGVastConfiguration vastConfiguration, VastAdView vastAdView) {
        controlLayer.setVastConfiguration(vastConfiguration, vastAdView);
    }

    /**
     * Adds a second listener next to the view's own, so outside code sees the same mute, unmute
     * and replay ids.
     */
    public void setControlEventListener(VideoControlLayer.EventListener controlEventListener) {
        controlLayer.addListener(controlEventListener);
    }

    /**
     * The null checks let this run after release has cleared the handler and runnable.
     */
    public void stopProgressUpdates() {
        if (handler != null && progressRunnable != null) {
            handler.removeCallbacks(progressRunnable);
        }
    }


    /*
     * Don't forget to call this method when you are done with this instance !
     */
    public void release() {
        // The control layer is released first, while the player still exists for stop to use.
        controlLayer.release();

        // stop removes the pending progress callbacks before the handler is dropped below, so no
        // post runs against a cleared view.
        stop();

        progressRunnable = null; // Release the progressRunnable
        handler = null; // Release the handler

        // The player is released after stop, so no further prepared, error or completion callbacks
        // reach the cleared fields.
        if(mediaPlayer != null) {
            mediaPlayer.release();
        }

        mediaPlayer = null;

        videoListener = null;

        // Removing the children detaches textureView, and its surface-destroyed callback can then
        // fire while the player reference is already null, which that callback checks.
        removeAllViews();

        textureView = null;
        progressBar = null;
        imageView = null;

        // The bitmaps are recycled before the RenderScript allocations built on them are
        // destroyed.
        if(frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
        }
        frameBitmap = null;

        if(blurredBitmap != null && !blurredBitmap.isRecycled()) {
            blurredBitmap.recycle();
        }
        blurredBitmap = null;

        // The context is destroyed before the allocations and script created from it.
        if (renderScript != null)
            renderScript.destroy();
        renderScript = null;

        if (inputAllocation != null)
            inputAllocation.destroy();
        inputAllocation = null;

        if (outputAllocation != null)
            outputAllocation.destroy();
        outputAllocation = null;

        if (blurScript != null)
            blurScript.destroy();
        blurScript = null;

        progressBar = null;
        backgroundView = null;
        clickMaskLayer = null;
        audioManager = null;

        Logger.debug("MNGBlurVideoViewTAG", "destroyed blurred video view.");
    }

    /**
     * Starts or resumes playback. It asks for focus only when audible, resets the controls to the
     * video, refits the texture, and reports either a resume or a (re)play to the listener.
     */
    public void play() {
        Logger.debug("MNGBlurVideoViewTAG", "Execute media start command");
        // Muted playback does not ask for audio focus, in line with the mute handler abandoning
        // it.
        if (mediaVolume > 0.0f) {
            requestAudioFocus();
        }

        // Hides the end or companion screen, so that replay after completion shows the video
        // again.
        controlLayer.resetToVideo();
        updateVideoSize();

        // Set before a surface exists too; onSurfaceTextureAvailable resumes playback that a lost
        // surface paused.
        started = true;

        if(mediaPlayer != null) {
            mediaPlayer.start();
            startProgressUpdates(); // بدء تحديث التقدم
            // videoBufferStart is sent once per buffering cycle, and only when a VideoInfoListener
            // is present; the flag stays false otherwise, so the start can still be reported
            // later.
            if(!bufferingStarted) {
                if (videoInfoListener != null) {
                    videoInfoListener.videoBufferStart();
                    bufferingStarted = true;
                    bufferingEnded = false;
                }
            }
        }

        // Notify the listener about the video's state
        if(paused) {
            // Resuming from pause reports videoResumed instead of videoPlay, so the listener does
            // not count it as a new start.
            if(videoListener != null) {
                videoListener.videoResumed();
            }
        } else {
            if (videoListener != null) {
                videoListener.videoPlay(played);
            }
        }

        // The flags are updated after notifying, so videoPlay receives the previous played value:
        // false on the first start, true afterwards.
        paused = false;
        played = true;
    }


    /**
     * MediaPlayer.stop leaves the player in the stopped state, from which start cannot be called
     * again without preparing it anew.
     */
    public void stop() {
        if (mediaPlayer != null) {
            Logger.debug("MNGBlurVideoViewTAG", "Execute media stop command");
            mediaPlayer.stop();
        }
        stopProgressUpdates(); // إيقاف التحديث عند الإيقاف
        // Focus is given up even if there is no player, to release any focus taken while unmuted.
        abandonAudioFocus();
    }

    /**
     * paused is set even without a player, so a later play or a new surface treats the next start
     * as a resume.
     */
    public void pause() {
        paused = true;

        if (mediaPlayer != null) {
            Logger.debug("MNGBlurVideoViewTAG", "Execute media pause command");
            mediaPlayer.pause();
        }

        if(videoListener != null) {
            videoListener.videoPaused();
        }
        stopProgressUpdates();
    }

    // Getters

    public Boolean isAutoPlay() {
        // Returns a boxed Boolean, which is null rather than false when there are no settings.
        return settings != null ? settings.isAutoPlay() : null;
    }

    public MNGCompanionAdConfiguration getCompanionConfig() {
        return controlLayer.getCompanionConfig();
    }

    public int getMediaDuration() {
        // -1 marks that no player exists, as opposed to a real duration in milliseconds.
        return mediaPlayer != null? mediaPlayer.getDuration() : -1;
    }

    public int getMediaProgress() {
        // 0 when there is no player, so progress reads as the start of the video.
        return mediaPlayer != null? mediaPlayer.getCurrentPosition() : 0;
    }

    public float getMediaVolume() {
        return mediaVolume;
    }

    // Setters

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new orientation or screen size changes this view's dimensions, so the fit is redone
        // after the next layout.
        scheduleVideoSizeUpdate();
    }

    /**
     * Stored only; it is read when the video completes.
     */
    public void setCoverPlaceholder(Bitmap coverPlaceholder) {
        this.coverPlaceholder = coverPlaceholder;
    }

    /**
     * Must be called once, before play. It creates the player, sets the starting volume from the
     * audio mode, and registers every callback. The texture listener is attached here, so the
     * video surface is only handed over after this call.
     */
    public void setMediaData(String mediaFile) throws IOException {
        Logger.debug("MNGBlurVideoViewTAG", "setting media url: " + mediaFile);
        // The spinner stays visible from here until onPrepared; on error this method does not hide
        // it.
        progressBar.setVisibility(VISIBLE);

        mediaPlayer = new MediaPlayer();

        // An audio mode other than auto, muted or on leaves the player at its default volume and
        // mediaVolume at its previous value.
        switch (settings.getAudioMode()) {
            case "auto":
                // In auto mode, a ringer volume of 0 is taken as a silenced phone and the ad
                // starts muted; otherwise it starts at full volume.
                if (this.audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0) {
                    controlLayer.mute();
                    mediaVolume = 0.0f;
                    mediaPlayer.setVolume(0.0f, 0.0f);
                } else {
                    // Display the unmute mode to let the advertiser know the player is not muted
                    controlLayer.unmute();
                    mediaVolume = 1.0f;
                    mediaPlayer.setVolume(1.0f, 1.0f);
                }
                break;
            case "muted":
                controlLayer.mute();
                mediaVolume = 0.0f;
                mediaPlayer.setVolume(0.0f, 0.0f);
                break;
            case "on":
                controlLayer.unmute();
                mediaVolume = 1.0f;
                mediaPlayer.setVolume(1.0f, 1.0f);
                break;
        }

        // setDataSource can throw IOException, which this method passes on to the caller;
        // prepareAsync is not reached in that case.
        mediaPlayer.setDataSource(mediaFile);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                updateVideoSize();
                progressBar.setVisibility(GONE);

                // Without autoplay, the control layer shows the end screen after preparing, so the
                // user starts playback from there.
                if (settings.isAutoPlay())
                    controlLayer.resetToVideo();
                else
                    controlLayer.showEndScreen();

                if(videoListener != null) {
                    videoListener.videoPrepared();
                }
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                // Only the extra code is checked against the named MediaPlayer errors; both what
                // and extra are then logged as raw numbers.
                switch (extra) {
                    case MediaPlayer.MEDIA_ERROR_MALFORMED :
                        Logger.error("MNGBlurVideoViewTAG", "MEDIA_ERROR_MALFORMED");
                        break;
                    case MediaPlayer.MEDIA_ERROR_IO :
                        Logger.error("MNGBlurVideoViewTAG", "MEDIA_ERROR_IO");
                        break;
                    case MediaPlayer.MEDIA_ERROR_TIMED_OUT :
                        Logger.error("MNGBlurVideoViewTAG", "MEDIA_ERROR_TIMED_OUT");
                        break;
                    case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                        Logger.error("MNGBlurVideoViewTAG", "MEDIA_ERROR_UNSUPPORTED");
                        break;
                }

                Logger.error("MNGBlurVideoViewTAG", "Error code: " + what + ", code extra: " + extra);

                if(videoListener != null) {
                    videoListener.videoError();
                }

                // Returning false tells MediaPlayer the error was not handled, so it then calls
                // the completion listener, which shows the companion screen.
                return false;
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // The last frame is taken from the texture before the companion is shown, so the
                // end screen can show the final image.
                Bitmap lastFrame = null;
                if (controlLayer != null) {
                    if (textureView != null)
                        lastFrame = textureView.getBitmap();
                    // A recycled cover bitmap is replaced by null, so the control layer never
                    // receives a recycled bitmap.
                    controlLayer.showCompanion(
                        lastFrame,
                        (coverPlaceholder != null && !coverPlaceholder.isRecycled()) ? coverPlaceholder : null,
                        backgroundColor);
                }

                if (videoListener != null) {
                    videoListener.videoCompleted();
                }

                // Abandon audio focus.
                abandonAudioFocus();
            }
        });

        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // The end is reported once, when buffering first reaches 100%; clearing
                // bufferingStarted lets a later play report a new start.
                if(!bufferingEnded && percent == 100 && videoInfoListener != null) {
                    videoInfoListener.videoBufferEnd();
                    bufferingEnded = true;
                    bufferingStarted = false;
                }
            }
        });

        // These callbacks keep the player bound to whichever SurfaceTexture the TextureView
        // currently has, and trigger the blur on each new frame.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                Logger.debug("MNGBlurVideoViewTAG", "providing surface when available");

                // The player is detached before the old Surface is released, so it never renders
                // into a released Surface.
                mediaPlayer.setSurface(null);
                if (videoSurface != null) videoSurface.release();
                // The Surface wraps the new texture, and its reference is kept so it can be
                // released when replaced or destroyed.
                videoSurface = new Surface(surface);
                mediaPlayer.setSurface(videoSurface);

                // Playback paused when the previous surface went away is resumed now.
                if (started && paused) play();

                // تعيين الشفافية حسب إصدار الأندرويد
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && settings.isBlurEnabled()) {
                    // الأندرويد 4.2 وما فوق - تمويه
                    backgroundView.setAlpha(settings.getBackgroundAlpha());
                } else {
                    // بدون تمويه
                    backgroundView.setBackgroundColor(backgroundColor);
                    // Without blur the background is fully opaque in backgroundColor and hides
                    // imageView; with blur it stays translucent, so the blurred frame shows
                    // through tinted.
                    backgroundView.setAlpha(1.0f);
                }

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Playback pauses when the surface goes away. Returning true lets TextureView
                // release the SurfaceTexture itself.
                if (started) pause();
                // pause has already stopped the player, and now it is detached before its Surface
                // is released.
                if (mediaPlayer != null) mediaPlayer.setSurface(null);
                if (videoSurface != null) {
                    videoSurface.release();
                    videoSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // The surface is rebuilt only once playback has been started; before that, the
                // available callback has already supplied one.
                if(mediaPlayer != null && started) {
                    Logger.debug("MNGBlurVideoViewTAG", "providing surface when changed");
                    mediaPlayer.setSurface(null);
                    if (videoSurface != null) videoSurface.release();
                    videoSurface = new Surface(surface);
                    mediaPlayer.setSurface(videoSurface);
                }
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                // Called once per decoded frame, so the blur cost is paid at the video's frame
                // rate.
                updateBlurFrame(); // Update the blur frame on each surface update
            }
        });

        // Prepare the mediaPlayer asynchronously to avoid UI blocking
        mediaPlayer.prepareAsync();
    }

    /**
     * Receives the volume changes and the buffering start and end events; null disables them.
     */
    public void setVideoInfoListener(VideoInfoListener listener) {
        this.videoInfoListener = listener;
    }

    /**
     * Receives playback lifecycle, click and progress events; release clears it.
     */
    public void setVideoListener(VideoListener listener) {
        this.videoListener = listener;
    }

    /**
     * Playback events: videoPlay's flag is true for plays after the first, and videoProgress
     * receives the position in milliseconds every 50 ms while playing.
     */
    public interface VideoListener {
        void videoPrepared();
        void videoPlay(boolean replay);
        void videoError();
        void videoClicked();
        void videoCompleted();
        void videoPaused();
        void videoResumed();
        void videoProgress(int progress);
    }

    /**
     * volumeChange receives 0.0 for muted and the restored or full level otherwise; the buffer
     * events come in start and end pairs as tracked by the buffering flags.
     */
    public interface VideoInfoListener {
        void volumeChange(float v);
        void videoBufferStart();
        void videoBufferEnd();
    }
}
