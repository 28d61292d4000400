/*
 * Base ad layout that decides when its ad has been seen and reports that once, first to OmManager
 * and then to the ImpressionListener. Attaching to a window runs a check that reposts itself every
 * 500 ms. To pass, the view must be shown, have no ancestor faded to alpha 0.6 or below, and
 * expose at least 30×30 pixels and 60% of its area. Two passing checks in a row report the
 * impression and stop the polling, and a failed second check starts over. Detaching removes the
 * pending check, and subclasses call addAdChoice to overlay the choice icon.
 */
package com.soltebex.sdk;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltebex.sdk.nativead.MNGAdChoiceView;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.viewability.OmManager;

public abstract class MNGBaseAdContainer extends RelativeLayout{

    private MNGAdResponse adResponse;
    private Context context;

    /**
     * Only this constructor sets context and adResponse; with the two-argument one, addAdChoice
     * finds no response and adds nothing.
     */
    public MNGBaseAdContainer(Context context, MNGAdResponse adResponse, ImpressionListener listener)
    {
        this(context, listener);
        this.context = context;
        this.adResponse = adResponse;
    }

    public MNGBaseAdContainer(Context context, ImpressionListener listener) {
        super(context);
        this.listener = listener;
    }
    /**
     * Walks up through ViewGroup parents and returns true at the first alpha of 0.6 or less, when
     * the depth budget reaches zero, or when reading throws. The first non-ViewGroup parent ends
     * the walk with false. Example: a container at alpha 1 inside a parent at 0.5 counts as
     * obscured.
     */
    private boolean isObscured(ViewGroup view, int remainingDepth) {
        try {
            if (remainingDepth == 0) {
                return true;
            }
            if (view.getAlpha() <= 0.6) {
                return true;
            }
            if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
                return isObscured((ViewGroup)view.getParent(), remainingDepth - 1);
            }
            return false;
        } catch (Exception e) {
            Logger.debug(MNGBaseAdContainerTAG,
                    "Getting view transparency failed because the view is no longer available: " + e);
            return true;
        }
    }

    /**
     * The same instance is posted each time, which lets removeCallbacks drop a pending check.
     */
    private Runnable impressionRunnable = new Runnable() {

        @Override
        public void run() {
            Logger.debug(MNGBaseAdContainerTAG, "Scheduling impression");
            checkImpression();
        }
    };

    public interface ImpressionListener {
        void onImpression();
    }
    private static final String MNGBaseAdContainerTAG = "MNGBaseAdContainerTAG";
    private ImpressionListener listener;
    /**
     * 0 means not yet seen, 1 means seen on the last check, and 2 means the impression was
     * reported; it starts at 0.
     */
    private int impressionState;

    private void checkImpression() {
        synchronized (this) {
            Logger.debug(MNGBaseAdContainerTAG, "Check for impression");
            boolean currentImpressionState = false;
            Rect dummyRect = new Rect();
            if (isShown() && !isObscured(this, 100)) {
                if (getGlobalVisibleRect(dummyRect)) {
                    if ((dummyRect.width() >= 30) && (dummyRect.height() >= 30)) {
                        int areaVisibleOnScreen = dummyRect.width() * dummyRect.height();
                        // Integer math on the full size: a 320×50 view needs at least 320*50*6/10
                        // = 9600 visible pixels, so a visible 320×30 strip just passes.
                        if (areaVisibleOnScreen >= (this.getWidth() * this.getHeight() * 6 / 10)) {
                            currentImpressionState = true;
                        } else {
                            currentImpressionState = false;
                        }
                    } else {
                        currentImpressionState = false;
                    }
                } else {
                    currentImpressionState = false;
                }
            }
            // Dropping the queued check first keeps at most one pending; the switch posts the next
            // one only where needed.
            cancelScheduledChecks();

            switch (impressionState) {
                case 0: //initial state
                    if (currentImpressionState) {
                        impressionState = 1;
                        postDelayed(impressionRunnable, 500);
                    } else {
                        impressionState = 0;
                        postDelayed(impressionRunnable, 500);
                    }
                    break;
                case 1: // going impressed state
                    if (currentImpressionState) {
                        impressionState = 2;
                        // fire impression
                        reportImpression();
                    } else {
                        impressionState = 0;
                        postDelayed(impressionRunnable, 500);
                    }
                    break;
                // No new check is posted from here, so once reported this instance never reports
                // again, even after reattaching.
                default: // impressed state
                    break;
            }
        }
    }

    private void cancelScheduledChecks() {
        synchronized (this) {
            // clear all other checks.
            Logger.debug(MNGBaseAdContainerTAG, "Removing all scheduled tasks");
            removeCallbacks(impressionRunnable);
        }
    }

    private void reportImpression() {
        OmManager.getInstance().signalImpression(this);
        if (listener != null) {
            listener.onImpression();
        }
    }

    public void detachFromParent() {
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup)getParent()).removeView(this);
        }
    }

    protected void addAdChoice() {
        if (adResponse != null && adResponse.getAdChoiceImageUrl() != null && !adResponse.getAdChoiceImageUrl().isEmpty()) {
            final MNGAdChoiceView mngAdChoiceView = new MNGAdChoiceView(context, adResponse.getAdChoiceImageUrl(), adResponse.getAdChoiceClickUrl());
            final LayoutParams layoutParams = DeviceUtils.createLayoutParams(adResponse.getAdChoicePosition());
            addView(mngAdChoiceView, layoutParams);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        checkImpression();
    }

    @Override
    protected void onDetachedFromWindow() {
        // impressionState is kept, so reattaching resumes from where it stopped through
        // onAttachedToWindow.
        cancelScheduledChecks();
        super.onDetachedFromWindow();
    }

}
