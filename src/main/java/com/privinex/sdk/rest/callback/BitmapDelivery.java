/*
 * Carries a decoded bitmap from the download thread to the handler's thread, and hands it to the
 * downloader's callback there.
 */
package com.privinex.sdk.rest.callback;

import android.graphics.Bitmap;

class BitmapDelivery implements Runnable {
    final Bitmap bitmap;
    final BitmapDownloader downloader;

    BitmapDelivery(BitmapDownloader downloader, Bitmap bitmap) {
        this.downloader = downloader;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        downloader.callback.onBitmapLoaded(bitmap);
    }
}
