/*
 * Fetches a URL's body as text on a new thread for each execute call and posts the result to the
 * main thread. Each call starts its own thread, so one task can run several requests, and the
 * listener may receive their results in any order. Any reply other than 200, and any I/O failure,
 * becomes an onError call with the exception's message.
 */
package com.lanrovo.cmp.gdpr;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs one URL on its own thread and hands the body, or the error, to the listener on the main
 * looper.
 */
public class HttpGetTask {

    public interface ResultListener {
        void onSuccess(String response);

        void onError(String errorMessage);
    }

    private final ResultListener listener;
    /**
     * Bound to the main looper, so both callbacks always run on the main thread, whichever thread
     * called execute.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpGetTask(ResultListener listener) {
        this.listener = listener;
    }

    public void execute(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = get(url);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(body);
                        }
                    });
                } catch (final Exception ex) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // String.valueOf turns a null message into the text "null", so onError
                            // is never passed null.
                            listener.onError(String.valueOf(ex.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Both waits are capped at 15 s, so an unresponsive server ends in onError rather than
            // a stalled thread.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            // Every code except 200, including other 2xx codes, becomes an IOException and so an
            // onError.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
