/*
 * Titles the offers screen from the profile reply, so a currency name of Coins gives the title
 * Earn Coins. A failure only logs.
 */
package com.privinex.sdk.ui;

import android.util.Log;

import com.privinex.sdk.rest.callback.ResponseCallback;
import com.privinex.sdk.rest.response.ADProfileResponse;

class ProfileCallback implements ResponseCallback {
    final AdIdLoadTask task;

    ProfileCallback (AdIdLoadTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(int statusCode, Object responseObject) {
        // The reply must be an ADProfileResponse, or the cast throws.
        ADProfileResponse profileResponse = (ADProfileResponse)responseObject;
        task.activity.setTitle("Earn " + profileResponse.currencyName);
    }

    @Override
    public void onFailure(int statusCode, Object responseObject) {
        Log.d(task.activity.logTag, "Failed fetchProfile");
    }
}
