package com.iab.omid.library.madvertise.adsession;

import android.util.Log;

/** Plain stand-in for OM SDK ad events: an impression is logged once per started session. */
public final class AdEvents {

    private final AdSession adSession;
    private boolean impressed;

    private AdEvents(AdSession adSession) {
        this.adSession = adSession;
    }

    public static AdEvents createAdEvents(AdSession adSession) {
        if (adSession == null) {
            throw new IllegalArgumentException("Ad session is required");
        }
        return new AdEvents(adSession);
    }

    public void impressionOccurred() {
        if (!adSession.isStarted()) {
            throw new IllegalStateException("AdSession is not started");
        }
        if (impressed) {
            throw new IllegalStateException("Impression already occurred");
        }
        impressed = true;
        // The OM SDK passes the impression on to its measurement scripts; this stub only logs it.
        Log.i("OmidAdEvents", "impression");
    }
}
