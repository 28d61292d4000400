/*
 * Sends an HTTP POST with no body on a worker thread, then reads the reply and drops it. It posts
 * one of three notifiers to the handler: success for 200 or 201, failure for any other status, and
 * error when anything throws.
 */
package com.privinex.sdk.rest.callback;

import android.os.Handler;
import android.util.Log;

import com.privinex.sdk.util.IoUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class PostRequest implements Runnable {
    final RestClient client;
    final String url;
    final Handler handler;
    final ResponseCallback callback;

    PostRequest(RestClient client, String url, Handler handler, ResponseCallback callback) {
        this.client = client;
        this.url = url;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Make HTTP POST request
            URL postURL = new URL(url);

            HttpURLConnection postURLConnection = (HttpURLConnection) postURL.openConnection();
            postURLConnection.setRequestMethod("POST");

            int responseCode = postURLConnection.getResponseCode();
            Log.d(client.logTag, "makePOST " + responseCode);

            // HttpURLConnection throws here for 4xx and 5xx statuses, so those replies reach the
            // catch and PostErrorNotifier rather than PostFailureNotifier. The body itself is read
            // and discarded.
            InputStream responseInputStream = postURLConnection.getInputStream();
            IoUtils.readStream(responseInputStream);

            // getResponseCode returns the status it already read, so this matches responseCode.
            if (postURLConnection.getResponseCode() == 200 || postURLConnection.getResponseCode() == 201) {
                handler.post(new PostSuccessNotifier(this, responseCode));
            }
            else {
                handler.post(new PostFailureNotifier(this, responseCode));
            }
        }catch(Exception e) {
            e.printStackTrace();
            handler.post(new PostErrorNotifier(this));
        }
    }
}
