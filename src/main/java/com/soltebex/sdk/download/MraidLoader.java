/*
 * Downloads the text at a URL on its own thread and passes the body and the URL to a listener, or
 * passes the exception if anything fails. Delivery and cancel() lock the same object, so once
 * cancel() returns no new callback starts. The listener runs on the loader thread while holding
 * that lock.
 */
package com.soltebex.sdk.download;

import com.soltebex.sdk.util.ConnectionFactory;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Logger;

import java.net.HttpURLConnection;

/**
 * Loads MRAID content from a URL on a background thread.
 */
public class MraidLoader extends Thread {

    private static final String TAG = MraidLoader.class.getSimpleName();

    private String url;
    private MraidLoadListener listener;
    private HttpURLConnection connection = null;
    private String content = "";

    public MraidLoader(String url) {
        this.url = url;
    }

    public void cancel() {
        synchronized (this) {
            listener = null;
        }
    }

    /**
     * This setter is unsynchronized, so the listener is set before start() for run() to be sure to
     * see it.
     */
    public void setListener(MraidLoadListener listener) {
        this.listener = listener;
    }

    @Override public void run() {
        super.run();
        try {
            connection = ConnectionFactory.open(url);
            content = DeviceUtils.readStream(connection.getInputStream());
            synchronized (this) {
                if (listener != null) {
                    listener.onLoaded(content, url);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "Mraid loadUrl failed (Exception): " + e.toString());
            synchronized (this) {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        } finally {
            // Disconnects on both paths, after the listener has returned.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public interface MraidLoadListener {

        void onLoaded(String source, String baseUrl);
        void onError(Exception e);
    }
}
