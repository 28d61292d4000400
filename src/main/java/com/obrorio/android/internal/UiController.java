/*
 * Contract between the SDK's screens and the SDK. Screens report their creation by class and their
 * destruction by instance, pass on rewards that a web view reports, and reach video work through a
 * VideoController. Listeners can subscribe to the activity events and to the rewards.
 */
package com.obrorio.android.internal;

import android.app.Activity;

import com.obrorio.android.video.VideoManager;

import org.json.JSONObject;

/**
 * What the SDK's screens report to the SDK, and what they may ask of it.
 */
public interface UiController {

    interface OnActivityStateChangeListener {
        void onActivityCreated(Class<? extends Activity> activityClass);

        void onActivityDestroyed(Activity activity);
    }

    interface OnRewardReceivedListener {
        void onRewardReceived(JSONObject parsed);
    }

    /**
     * Video requests of the SDK's screens, handled by the VideoManager.
     */
    interface VideoController {
        void fireCompletionPixel(String completionUrl);

        void fireEndcapPixel(String url, VideoManager.FirePixelCallback callback);

        void fireVideoPixel(String url);

        /**
         * Takes the download url the video is known by, as VideoContainerActivity passes it after
         * a playback error.
         */
        void markVideoAsInvalid(String videoDownloadUrl);

        void playVideo(String videoDownloadUrl, String vic, boolean shouldFireImpressionOnStart);
    }

    void addRewardIssuedListener(OnRewardReceivedListener listener);

    void addStateChangeListener(OnActivityStateChangeListener listener);

    VideoController getVideoController();

    void onSdkActivityCreated(Class<? extends Activity> activityClass);

    void onSdkActivityDestroyed(Activity activity);

    void onWebViewRewardReceived(JSONObject parsed);

    void removeStateChangeListener(OnActivityStateChangeListener listener);
}
