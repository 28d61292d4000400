package com.smartadserver.android.library.mediation;

import android.content.Context;

import com.smartadserver.android.library.ui.SASAdView;

import java.util.HashMap;

/**
 * Stand-in for the SAS ad SDK (an outside ad SDK): the plug-in interface that the SDK loads a
 * mediation adapter through. Only the members that the adapter and the app call.
 */
public interface SASMediationSDKAdapter {

    /** What the adapter reports back to the SDK about one ad request. */
    interface AdRequestHandler {
        /** Returns whether the SDK takes the ad. */
        boolean adRequestSucceeded();

        void adRequestFailed(String message);

        void adWasClicked();
    }

    boolean isSDKAvailable();

    void requestAd(Context context, SASAdView sasAdView, HashMap<String, String> parameters, AdRequestHandler adRequestHandler);

    SASMediationAdContent getMediationAdContent();

    void destroy();
}
