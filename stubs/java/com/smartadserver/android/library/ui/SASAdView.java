package com.smartadserver.android.library.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASReward;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SAS ad SDK (an outside ad SDK): the view an ad is shown in. loadAd fills it with
 * a placeholder that shows the network's name and answers through the handler on the main looper;
 * it requests nothing. Its MRAID state ("loading", "default", "hidden") is told to the state
 * change listeners.
 */
public class SASAdView extends FrameLayout {

    public interface AdResponseHandler {
        void adLoadingCompleted(SASAdElement adElement);

        void adLoadingFailed(Exception e);
    }

    public interface OnStateChangeListener {
        void onStateChanged(StateChangeEvent stateChangeEvent);
    }

    public static class StateChangeEvent {
    }

    public class MRAIDController {
        private String state = "loading";

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
            for (OnStateChangeListener listener : new ArrayList<>(stateChangeListeners)) {
                listener.onStateChanged(new StateChangeEvent());
            }
        }

        /**
         * Empty here, so the close control is never changed; under MRAID, useCustomClose says the
         * ad draws its own close control instead of the container's.
         */
        public void setExpandUseCustomCloseProperty(boolean useCustomClose) {
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnStateChangeListener> stateChangeListeners = new ArrayList<>();
    private final MRAIDController mraidController = new MRAIDController();

    public SASAdView(Context context) {
        super(context);
    }

    public MRAIDController getMRAIDController() {
        return mraidController;
    }

    public void addStateChangeListener(OnStateChangeListener listener) {
        stateChangeListeners.add(listener);
    }

    public void loadAd(final int siteId, final String pageId, final int formatId, boolean master, String target,
                       final AdResponseHandler handler) {
        mraidController.setState("loading");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                TextView placeholder = new TextView(getContext());
                placeholder.setText("Smart AdServer");
                placeholder.setTextColor(Color.WHITE);
                placeholder.setBackgroundColor(Color.DKGRAY);
                placeholder.setGravity(Gravity.CENTER);
                addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                mraidController.setState("default");
                if (handler != null) {
                    handler.adLoadingCompleted(new SASAdElement("sas://" + siteId + "/" + pageId + "/" + formatId));
                }
            }
        });
    }

    /** Drops the ad shown and any load whose answer is still to come. */
    public void reset() {
        mainHandler.removeCallbacksAndMessages(null);
        removeAllViews();
        mraidController.setState("loading");
    }

    public void executeOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void close() {
        removeAllViews();
        mraidController.setState("hidden");
    }

    public void fireReward(SASReward reward) {
        Log.i("SASAdView", "Reward: " + reward);
    }
}
