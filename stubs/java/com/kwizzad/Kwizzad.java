// Plain stand-in for the outside Kwizzad SDK: ad requests that go REQUESTING_AD, then RECEIVED_AD (NOFILL before init), then AD_READY after prepare, on the main looper.
package com.kwizzad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.kwizzad.model.PlacementModel;
import com.kwizzad.model.UserData;

import java.util.HashMap;
import java.util.Map;

public final class Kwizzad {

    private static final Map<String, PlacementModel> placements = new HashMap<>();
    private static final UserData userData = new UserData();
    private static volatile Configuration configuration;

    private Kwizzad() {
    }

    public static void init(Configuration configuration) {
        Kwizzad.configuration = configuration;
        Log.d("Kwizzad", "init " + configuration.context.getPackageName() + " key " + configuration.apiKey + " (stand-in)");
    }

    public static boolean isInitialized() {
        return configuration != null;
    }

    public static UserData getUserData() {
        return userData;
    }

    public static synchronized PlacementModel getPlacementModel(String placementId) {
        PlacementModel model = placements.get(placementId);
        if (model == null) {
            model = new PlacementModel();
            placements.put(placementId, model);
        }
        return model;
    }

    /**
     * Starts a new request; its state replaces that of the placement's last ad at once.
     */
    public static void requestAd(String placementId) {
        final PlacementModel model = getPlacementModel(placementId);
        model.setState(PlacementModel.AdState.REQUESTING_AD);
        final boolean filled = isInitialized();
        Log.d("Kwizzad", "requestAd " + placementId + " for user " + userData.getUserId() + " (stand-in)");
        // Nothing is fetched, unlike the Kwizzad SDK, which asks its server for an ad: here the
        // fill depends only on whether init has run.
        new Handler(Looper.getMainLooper()).post(() -> model.setState(filled ? PlacementModel.AdState.RECEIVED_AD : PlacementModel.AdState.NOFILL));
    }

    public static void prepare(String placementId, Activity activity) {
        final PlacementModel model = getPlacementModel(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (model.getAdState() == PlacementModel.AdState.RECEIVED_AD) {
                model.setState(PlacementModel.AdState.AD_READY);
            }
        });
    }

    public static AdViewBuilder createAdViewBuilder() {
        return new AdViewBuilder();
    }
}
