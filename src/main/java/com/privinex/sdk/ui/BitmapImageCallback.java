/*
 * Puts a downloaded bitmap into the activity's icon view and requests a layout pass, since the new
 * image can change the view's size.
 */
package com.privinex.sdk.ui;

import android.graphics.Bitmap;

import com.privinex.sdk.rest.callback.BitmapCallback;

class BitmapImageCallback implements BitmapCallback {
    final RewardedVideoActivity activity;

    BitmapImageCallback(RewardedVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        activity.iconView.setImageBitmap(bitmap);
        activity.iconView.requestLayout();
    }
}
