/*
 * VideoView that reports prepare, play, completion, error and tap events to a VideoListener, each
 * skipped while the listener is null. The constructor installs the touch and media listeners, sets
 * the path and gives up focus. Touches run a small state machine that tells a tap from a drag, so
 * only a press and release without moving beyond the system touch slop counts as a click.
 */
package com.soltebex.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.VideoView;

public class MNGVideoView extends VideoView {

    private TouchState touchState = TouchState.FINGER_RELEASED;
    private VideoListener listener;
    private float touchDownX;
    private float touchDownY;
    private int touchSlop;

    public MNGVideoView(Context context, String path, VideoListener listener) {
        super(context);
        this.listener = listener;
        // Distance in pixels a finger may move before the gesture counts as a drag, scaled for the
        // screen.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setupTouchListener();
        setVideoPath(path);
        setupCompletionListener();
        setupErrorListener();
        setupPreparedListener();
        setFocusable(false);
        clearFocus();
    }

    /**
     * Notifies videoPlay after every start, including the one the player activity issues on
     * prepare.
     */
    @Override
    public void start() {
        super.start();
        if (listener != null) {
            listener.videoPlay();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down returns true so the view keeps getting this gesture's events; up and move
                // return false, so the view's own touch handling still runs for them.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        if (touchState == TouchState.FINGER_RELEASED) {
                            touchState = TouchState.FINGER_TOUCHED;
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        // An up without a drag counts as a click; either way the state returns to
                        // released.
                        if (touchState != TouchState.FINGER_DRAGGING) {
                            touchState = TouchState.FINGER_RELEASED;
                            if (listener != null)
                                listener.videoClicked();
                        } else {
                            touchState = TouchState.FINGER_RELEASED;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        final float absDifferenceX = Math.abs(touchDownX - event.getX());
                        final float absDifferenceY = Math.abs(touchDownY - event.getY());
                        final float biggerDifference = Math.max(absDifferenceX, absDifferenceY);

                        // The larger axis distance decides. With a slop of 16 pixels, moving from
                        // (100,100) to (110,120) gives max(10,20) = 20 > 16, so the state becomes
                        // dragging and the later up is not a click.
                        if (biggerDifference > touchSlop &&
                                (touchState == TouchState.FINGER_TOUCHED || touchState == TouchState.FINGER_DRAGGING)) {
                            touchState = TouchState.FINGER_DRAGGING;
                        }
                        break;
                }
                return false;
            }
        });
    }

    private void setupPreparedListener() {
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer aMp) {
                if (listener != null) {
                    listener.videoPrepared();
                }
            }
        });
    }

    private void setupErrorListener() {
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    listener.videoError();
                }
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and does not call the completion listener.
                return true;
            }
        });
    }

    private void setupCompletionListener() {
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null)
                    listener.videoCompleted();
            }
        });

    }

    /**
     * States of the tap-versus-drag check in the touch listener.
     */
    private enum TouchState {
        FINGER_RELEASED,
        FINGER_TOUCHED,
        FINGER_DRAGGING
    }

    /**
     * Custom listener to get video events back
     *
     */
    public interface VideoListener {

        void videoPrepared();

        void videoError();

        void videoCompleted();

        void videoPlay();

        void videoClicked();

    }

}
