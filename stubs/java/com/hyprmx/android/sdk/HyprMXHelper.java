package com.hyprmx.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.hyprmx.android.sdk.api.data.Offer;

/**
 * Stand-in for the HyprMX SDK's helper (the ad network is not to be had here): one instance per
 * process for a distributor, property and user. It has no content, so an offer activity's result
 * is reported as no content available.
 */
public class HyprMXHelper {
    private static HyprMXHelper instance;

    public interface HyprMXListener {
        void onOfferCompleted(Offer offer);

        void onOfferCancelled(Offer offer);

        void onNoContentAvailable();

        void onUserOptedOut();
    }

    private HyprMXHelper() {
    }

    public static synchronized HyprMXHelper getInstance() {
        return instance;
    }

    public static synchronized HyprMXHelper getInstance(Context context, String distributorId, String propertyId, String userId) {
        if (instance == null) {
            instance = new HyprMXHelper();
        }
        return instance;
    }

    public static synchronized void resetInstance() {
        instance = null;
    }

    public static void handleOnCreate(Activity activity, Bundle savedInstanceState) {
    }

    public static void processActivityResult(Activity activity, int requestCode, int resultCode, Intent data, HyprMXListener listener) {
        listener.onNoContentAvailable();
    }

    public static void handleOnBackPressed() {
    }
}
