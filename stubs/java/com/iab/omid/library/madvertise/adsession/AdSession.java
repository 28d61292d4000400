package com.iab.omid.library.madvertise.adsession;

import android.util.Log;
import android.view.View;

/**
 * Plain stand-in for an OM SDK ad session: it keeps its ad view and logs its obstructions, start
 * and finish; nothing is measured.
 */
public final class AdSession {

    private View adView;
    private boolean started;
    private boolean finished;

    private AdSession() {
    }

    /**
     * This stub does not check activation, unlike the OM SDK, which throws IllegalStateException
     * before Omid is activated.
     */
    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        if (configuration == null || context == null) {
            throw new IllegalArgumentException("Configuration and context are required");
        }
        return new AdSession();
    }

    public void registerAdView(View view) {
        if (finished) {
            throw new IllegalStateException("AdSession is finished");
        }
        adView = view;
    }

    public void addFriendlyObstruction(View view) {
        if (finished) {
            throw new IllegalStateException("AdSession is finished");
        }
        Log.i("OmidAdSession", "friendly obstruction: " + view);
    }

    public void start() {
        if (!finished) {
            started = true;
            Log.i("OmidAdSession", "started for " + adView);
        }
    }

    public void finish() {
        finished = true;
        adView = null;
        Log.i("OmidAdSession", "finished");
    }

    boolean isStarted() {
        return started && !finished;
    }
}
