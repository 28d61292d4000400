/*
 * Keeps one lazily created shared instance through which a shown ad's view is subscribed;
 * subscribe only checks whether the engine class can be loaded, and logs the ad id when it cannot.
 */
package com.soltebex.sdk.umoove;

import android.view.View;

import com.soltebex.sdk.MNGAdResponse;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Logger;

/**
 * Face detection over shown ads. It needs the face detection engine on the class path (requests
 * then carry c_facedetection=1); this build has none, so an ad shown is only logged.
 */
public class MAdvertiseFaceDetection {

    private static final String TAG = MAdvertiseFaceDetection.class.getSimpleName();
    private static MAdvertiseFaceDetection instance;

    /**
     * Synchronized so that two threads asking at the same moment cannot each create an instance.
     */
    public static synchronized MAdvertiseFaceDetection getInstance() {
        if (instance == null) {
            instance = new MAdvertiseFaceDetection();
        }
        return instance;
    }

    public void subscribe(View adView, MNGAdResponse adResponse) {
        if (!DeviceUtils.isClassAvailable("com.umoove.all.UmooveEngine")) {
            // adResponse is dereferenced here, so it must not be null whenever the engine class is
            // absent.
            Logger.debug(TAG, "Face detection engine missing, ad " + adResponse.getAdId() + " not subscribed.");
        }
    }
}
