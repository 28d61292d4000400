/*
 * Receives the downloaded bitmap, which is null if decoding failed.
 */
package com.privinex.sdk.rest.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {
    public void onBitmapLoaded(Bitmap bitmap);
}
