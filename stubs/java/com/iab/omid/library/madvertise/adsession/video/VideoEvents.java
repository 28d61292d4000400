package com.iab.omid.library.madvertise.adsession.video;

import android.util.Log;

import com.iab.omid.library.madvertise.adsession.AdSession;

/** Plain stand-in for OM SDK video events: each event is logged. */
public final class VideoEvents {

    private static final String TAG = "OmidVideoEvents";

    private VideoEvents() {
    }

    /**
     * This stub keeps no session; each event is only logged and never reaches the OM SDK's
     * verification scripts.
     */
    public static VideoEvents createVideoEvents(AdSession adSession) {
        if (adSession == null) {
            throw new IllegalArgumentException("Ad session is required");
        }
        return new VideoEvents();
    }

    public void loaded(VastProperties properties) {
        Log.i(TAG, "loaded");
    }

    public void start(float duration, float volume) {
        if (duration <= 0 || volume < 0 || volume > 1) {
            throw new IllegalArgumentException("Invalid duration or volume");
        }
        Log.i(TAG, "start: " + duration + " s, volume " + volume);
    }

    public void firstQuartile() {
        Log.i(TAG, "firstQuartile");
    }

    public void midpoint() {
        Log.i(TAG, "midpoint");
    }

    public void thirdQuartile() {
        Log.i(TAG, "thirdQuartile");
    }

    public void complete() {
        Log.i(TAG, "complete");
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void bufferStart() {
        Log.i(TAG, "bufferStart");
    }

    public void bufferFinish() {
        Log.i(TAG, "bufferFinish");
    }

    public void volumeChange(float volume) {
        if (volume < 0 || volume > 1) {
            throw new IllegalArgumentException("Invalid volume");
        }
        Log.i(TAG, "volumeChange: " + volume);
    }
}
