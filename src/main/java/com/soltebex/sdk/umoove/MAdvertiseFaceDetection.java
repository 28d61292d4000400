package com.soltebex.sdk.umoove;

import android.view.View;

import com.soltebex.sdk.MNGAdResponse;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the ad views shown while the face detection engine is on the class path (requests then
 * carry c_facedetection=1). Without the engine nothing is subscribed.
 */
public class MAdvertiseFaceDetection {

    private static final String TAG = MAdvertiseFaceDetection.class.getSimpleName();
    private static MAdvertiseFaceDetection instance;

    private final List<WeakReference<View>> subscribers = new ArrayList<>();

    public static synchronized MAdvertiseFaceDetection getInstance() {
        if (instance == null) {
            instance = new MAdvertiseFaceDetection();
        }
        return instance;
    }

    public synchronized void subscribe(View adView, MNGAdResponse adResponse) {
        if (!DeviceUtils.isClassAvailable("com.umoove.all.UmooveEngine")) {
            Logger2.debug(TAG, "Face detection engine missing, ad " + adResponse.getAdId() + " not subscribed.");
            return;
        }
        for (Iterator<WeakReference<View>> it = subscribers.iterator(); it.hasNext(); ) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
        subscribers.add(new WeakReference<>(adView));
    }
}
