/*
 * Drives a horizontal lock slider. Dragging the lock icon moves it and its circle, enlarges the
 * icon on the side it moves toward, and fades the lock out near the edge. Releasing past a
 * threshold reports unlock (right) or offer wall (left) to a SliderCallback. The constructor binds
 * the views from the given container before initViews sets animation defaults and attaches the
 * touch listener. A main-looper Handler schedules the delayed fades used by both
 * playRippleAnimation and a touch press.
 */
package com.symedex.mylockscreen.lockscreen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andexert.library.RippleView;
import com.symedex.mylockscreen.R;

public class LockscreenSliderUtil {

    private final static String TAG = LockscreenSliderUtil.class.getSimpleName();

    private final Context context;
    private final SliderCallback callback;
    private final Handler handler;


    @BindView(R.id.lock_screen_slide_background)
    View iconContainer;
    @BindView(R.id.lock_screen_slide_lock)
    View lockIcon;
    @BindView(R.id.lock_screen_slide_lock_circle)
    View lockCircleIcon;
    @BindView(R.id.lock_screen_slide_lock_ring)
    View lockRingIcon;
    @BindView(R.id.lock_screen_slide_offer_wall)
    View offerWallIcon;
    @BindView(R.id.lock_screen_slide_unlock)
    View unlockIcon;
    @BindView(R.id.lock_screen_slide_ripple)
    RippleView ripple;

    public LockscreenSliderUtil(ViewGroup sliderContainer, SliderCallback listener) {
        this.callback = listener;
        this.context = sliderContainer.getContext();
        // The main looper makes the delayed runnables change views on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        // Binding must come before initViews, which dereferences the bound views.
        ButterKnife.bind(this, sliderContainer);
        initViews();
    }

    private void initViews() {
        // A view's animator keeps its duration between calls, so iconContainer fades take 500 ms
        // from here on. lockCircleIcon keeps 300 ms only until a drag sets 0 or a release sets
        // 200.
        iconContainer.animate().setDuration(500);
        lockCircleIcon.animate().setDuration(300);
        iconContainer.animate().alpha(0);
        lockCircleIcon.animate().alpha(0).scaleX(1).scaleY(1);
        lockIcon.setOnTouchListener(new TouchHandler());
        ripple.setCentered(false);
        ripple.setRippleAlpha(64);
        ripple.setRippleType(RippleView.RippleType.RECTANGLE);
        ripple.setRippleDuration(300);
        ripple.setRippleColor(R.color.lockscreen_slider_blackground);
    }

    /**
     * Replays the press feedback without a touch: a ripple from the centre, the circle shown, the
     * container faded in at 200 ms, and both faded out again at 700 ms.
     */
    public void playRippleAnimation() {
        lockCircleIcon.animate().scaleX(1).scaleY(1);
        ripple.animateRipple(ripple.getWidth() / 2,ripple.getHeight() / 2);
        lockCircleIcon.animate().alpha(1);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                iconContainer.animate().alpha(1);
            }
        }, 200);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                iconContainer.animate().alpha(0);
                lockCircleIcon.animate().alpha(0);
            }
        }, 700);
    }

    private class TouchHandler implements View.OnTouchListener {
        /**
         * State persists between gestures and is recomputed only on move events, so a release acts
         * on the result of the latest move.
         */
        private SlideState state = SlideState.LOCKED;
        float downX;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            boolean handled = true;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getRawX();
                ripple.animateRipple(ripple.getWidth() / 2,ripple.getHeight() / 2);
                lockCircleIcon.animate().alpha(1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iconContainer.animate().alpha(1);
                    }
                }, 200);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // LOCKED snaps every icon back over 200 ms; the other two states only notify the
                // callback and leave the views where the drag left them.
                switch (state) {
                    case LOCKED:
                        iconContainer.animate().alpha(0);
                        lockCircleIcon.animate().alpha(0);
                        lockIcon.animate().translationX(0).setDuration(200);
                        lockCircleIcon.animate().translationX(0).setDuration(200);
                        offerWallIcon.animate().scaleX(1).scaleY(1).setDuration(200);
                        unlockIcon.animate().scaleX(1).scaleY(1).setDuration(200);
                        lockIcon.animate().alpha(1).setDuration(200);
                        break;
                    case UNLOCKED:
                        callback.onUnlock();
                        break;
                    case OFFER_WALL:
                        callback.onOfferWall();
                        break;
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float translation = event.getRawX() - downX;
                float maxSpeedBonus = 0.5f;
                // Growth is half the drag's fraction of the container's half width. With a 400 px
                // container, a 100 px drag gives 1 + 0.5 × 100 / 200 = 1.25. The half width is
                // integer-divided before the float division.
                float scale = 1 + maxSpeedBonus * Math.abs(translation / (iconContainer.getWidth() / 2));
                lockCircleIcon.animate().translationX(translation).scaleX(scale).scaleY(scale).setDuration(0);
                lockIcon.animate().translationX(translation).setDuration(0);
                if (translation > 0) {
                    unlockIcon.animate().scaleX(scale).scaleY(scale).setDuration(0);
                    offerWallIcon.animate().scaleX(1).scaleY(1).setDuration(0);
                } else {
                    offerWallIcon.animate().scaleX(scale).scaleY(scale).setDuration(0);
                    unlockIcon.animate().scaleX(1).scaleY(1).setDuration(0);
                }
                // Fading starts one and a half icon widths inside the half width and reaches zero
                // one icon width later. With a 400 px container and a 40 px icon it starts at 140
                // px, so a 160 px drag gives alpha 1 - 20 / 40 = 0.5.
                float alphaStartMargin = iconContainer.getWidth() / 2 - lockIcon.getWidth() * 1.5f;
                float maxAlphaDistance = lockIcon.getWidth();
                if (Math.abs(translation) > alphaStartMargin) {
                    float alpha = 1.0f - ((Math.abs(translation) - alphaStartMargin) / maxAlphaDistance);
                    lockCircleIcon.animate().alpha(alpha).setDuration(0);
                    lockIcon.animate().alpha(alpha).setDuration(0);
                } else {
                    lockCircleIcon.animate().alpha(1).setDuration(0);
                    lockIcon.animate().alpha(1).setDuration(0);
                }

                // Past this distance, releasing unlocks (right) or opens the offer wall (left)
                float unlockStartMargin = iconContainer.getWidth() / 2 - lockIcon.getWidth() * 1.0f;
                // With the same sizes the threshold is 160 px, so a release acts only once the
                // lock has faded below half alpha.
                if (Math.abs(translation) > unlockStartMargin) {
                    if (translation < 0) {
                        state = SlideState.OFFER_WALL;
                    } else if (translation > 0) {
                        state = SlideState.UNLOCKED;
                    } else {
                        state = SlideState.LOCKED;
                    }
                } else {
                    state = SlideState.LOCKED;
                }
            } else {
                // Other actions return false, so they are not consumed.
                handled = false;
            }
            return handled;
        }
    }


    public interface SliderCallback {
        void onUnlock();
        void onOfferWall();
    }

    private enum SlideState {
        LOCKED, UNLOCKED, OFFER_WALL;
    }

}
