package com.privinex.sdk.ui;

import android.view.View;

import com.privinex.sdk.rest.callback.VideoOffer;
import com.privinex.sdk.rest.callback.VideoOfferCallback;

/**
 * Sends the result of the video offer request to the activity it reaches through the task.
 */
class AvailabilityCallback implements VideoOfferCallback {

    final AdIdTask task;

    AvailabilityCallback(AdIdTask task)
    {
        this.task = task;
    }

    @Override
    public void onFailure()
    {
        task.activity.showAlert("Sorry", "Not Available At This Time. Returning to Previous Screen");
        task.activity.loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSuccess(VideoOffer offer)
    {
        // Stored before onOfferLoaded runs so the activity can read the offer there.
        task.activity.videoOffer = offer;
        task.activity.onOfferLoaded();
    }
}
