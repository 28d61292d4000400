/*
 * Downloads an image over HTTP on a worker thread and decodes it. It then posts a BitmapDelivery
 * to the handler, which passes the bitmap to the callback on the handler's thread.
 */
package com.privinex.sdk.rest.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

class BitmapDownloader implements Runnable {
    final RestClient client;
    final BitmapCallback callback;
    final Handler handler;
    final String url;

    BitmapDownloader(RestClient client, String url, Handler handler, BitmapCallback callback) {
        this.client = client;
        this.url = url;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Load Bitmap
            URL aURL = new URL(url);
            URLConnection conn = aURL.openConnection();
            HttpURLConnection httpURLConnection = (HttpURLConnection) conn;

            int imgResponseCode = httpURLConnection.getResponseCode();
            // Only a 200 reply delivers anything. Any other status ends without calling the
            // callback, and so does an exception caught below.
            if (imgResponseCode == 200) {
                InputStream is = httpURLConnection.getInputStream();

                BitmapFactory.Options options = new BitmapFactory.Options();
                // decodeStream returns null when the bytes are not a decodable image, and that
                // null is still delivered.
                Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);

                handler.post(new BitmapDelivery(this, bitmap));
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
}
