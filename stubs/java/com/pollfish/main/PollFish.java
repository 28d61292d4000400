// Plain stand-in for the outside Pollfish SDK: answers through the registered listeners on the main looper; no survey is available unless setStandInSurvey(true), and then a plain survey panel opens.
package com.pollfish.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pollfish.constants.Position;
import com.pollfish.interfaces.PollfishClosedListener;
import com.pollfish.interfaces.PollfishOpenedListener;
import com.pollfish.interfaces.PollfishSurveyCompletedListener;
import com.pollfish.interfaces.PollfishSurveyNotAvailableListener;
import com.pollfish.interfaces.PollfishSurveyReceivedListener;
import com.pollfish.interfaces.PollfishUserNotEligibleListener;

public final class PollFish {

    private static volatile boolean surveyAvailable;

    private PollFish() {
    }

    /**
     * For tests and the start: true makes the next inits receive a survey and open it.
     */
    public static void setStandInSurvey(boolean available) {
        surveyAvailable = available;
    }

    /**
     * Without a survey: not available. With one: received (not playful, price 0), then a plain
     * survey panel for the request's user opens; its "Complete" button completes the survey, and closing it reports
     * closed. The stand-in user is always eligible.
     */
    public static void initWith(final Activity activity, final ParamsBuilder params) {
        final boolean available = surveyAvailable;
        Log.d("PollFish", "initWith " + params.apiKey + " for " + params.requestUUID + " at " + params.position
                + " (stand-in): " + (available ? "survey" : "no survey"));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!available) {
                if (params.surveyNotAvailableListener != null) params.surveyNotAvailableListener.onPollfishSurveyNotAvailable();
                return;
            }
            if (params.surveyReceivedListener != null) params.surveyReceivedListener.onPollfishSurveyReceived(false, 0);
            if (activity.isFinishing()) return;
            new AlertDialog.Builder(activity)
                    .setTitle("Pollfish")
                    .setMessage("Survey for " + params.requestUUID)
                    .setPositiveButton("Complete", (dialog, which) -> {
                        if (params.surveyCompletedListener != null) params.surveyCompletedListener.onPollfishSurveyCompleted(false, 0);
                    })
                    .setNegativeButton("Close", null)
                    .setOnDismissListener(dialog -> {
                        if (params.closedListener != null) params.closedListener.onPollfishClosed();
                    })
                    .show();
            if (params.openedListener != null) params.openedListener.onPollfishOpened();
        });
    }

    /**
     * Only logs here, while Pollfish's hide takes its indicator and survey panel off the screen.
     */
    public static void hide() {
        Log.d("PollFish", "hide (stand-in)");
    }

    /**
     * Collects the settings and listeners of one init; build() hands back the finished set.
     */
    public static class ParamsBuilder {
        private final String apiKey;
        private Position position;
        private String requestUUID;
        private PollfishSurveyReceivedListener surveyReceivedListener;
        private PollfishSurveyNotAvailableListener surveyNotAvailableListener;
        private PollfishSurveyCompletedListener surveyCompletedListener;
        private PollfishOpenedListener openedListener;
        private PollfishClosedListener closedListener;

        public ParamsBuilder(String apiKey) {
            this.apiKey = apiKey;
        }

        public ParamsBuilder indicatorPosition(Position position) {
            this.position = position;
            return this;
        }

        public ParamsBuilder requestUUID(String requestUUID) {
            this.requestUUID = requestUUID;
            return this;
        }

        public ParamsBuilder pollfishSurveyReceivedListener(PollfishSurveyReceivedListener listener) {
            surveyReceivedListener = listener;
            return this;
        }

        public ParamsBuilder pollfishSurveyNotAvailableListener(PollfishSurveyNotAvailableListener listener) {
            surveyNotAvailableListener = listener;
            return this;
        }

        public ParamsBuilder pollfishSurveyCompletedListener(PollfishSurveyCompletedListener listener) {
            surveyCompletedListener = listener;
            return this;
        }

        public ParamsBuilder pollfishOpenedListener(PollfishOpenedListener listener) {
            openedListener = listener;
            return this;
        }

        public ParamsBuilder pollfishClosedListener(PollfishClosedListener listener) {
            closedListener = listener;
            return this;
        }

        /**
         * Never called: the stand-in user is always eligible.
         */
        public ParamsBuilder pollfishUserNotEligibleListener(PollfishUserNotEligibleListener listener) {
            return this;
        }

        public ParamsBuilder build() {
            return this;
        }
    }
}
