/*
 * Handles the postback reply. Success sets the activity result to RESULT_OK for its caller, and
 * failure shows a connectivity error instead.
 */
package com.privinex.sdk.ui;

import android.app.Activity;
import android.util.Log;

import com.privinex.sdk.rest.callback.ResponseCallback;

class PostbackCallback implements ResponseCallback {

    final RewardedVideoActivity activity;

    PostbackCallback(RewardedVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Object responseObject) {
        Log.d(activity.tag, "postback onSuccess()");
        activity.setResult(Activity.RESULT_OK);
    }

    @Override
    public void onFailure(int statusCode, Object responseObject) {
        Log.d(activity.tag, "postback onFailure()");
        activity.showError("Connectivity Issue", "Unable to contact server, please check your connection");
    }
}
