/*
 * Puts a downloaded bitmap into the activity's background view. It is called on the thread of the
 * handler the download was given.
 */
package com.privinex.sdk.ui;

import android.graphics.Bitmap;

import com.privinex.sdk.rest.callback.BitmapCallback;

class BackgroundImageCallback implements BitmapCallback {
    final RewardedVideoActivity activity;

    BackgroundImageCallback(RewardedVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        activity.backgroundView.setImageBitmap(bitmap);
    }
}
