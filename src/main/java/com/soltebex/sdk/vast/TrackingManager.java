/*
 * Fires VAST tracking requests in the background. fireTracking fills the macros in each tracker's
 * URL and writes the result back into the tracker. It then hands the list to sendUrls, which
 * queues one request per eligible tracker on a shared thread pool. The pool is static but is
 * created by the private constructor, so it exists only after the first getInstance call.
 */
package com.soltebex.sdk.vast;

import com.soltebex.sdk.util.ConnectionFactory;
import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.vast.util.MNGTracker;
import com.soltebex.sdk.vast.util.VastError;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import static java.util.concurrent.TimeUnit.HOURS;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.MINUTES;
import static java.util.concurrent.TimeUnit.SECONDS;

public class TrackingManager {

    private static TrackingManager instance;
    private static ThreadPoolExecutor executor;

    private TrackingManager() {
        int size = Runtime.getRuntime().availableProcessors();
        // Fixed pool of twice the processor count with an unbounded queue, so execute never
        // rejects a task. Because the core and maximum sizes are equal, the 15-second keep-alive
        // does not retire threads.
        executor = new ThreadPoolExecutor(size * 2, size * 2, 15, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public static TrackingManager getInstance() {
        if (instance == null) {
            instance = new TrackingManager();
        }
        return instance;
    }

    /**
     * A tracker goes out if it was never sent or is repeatable. It is marked tracked before its
     * request runs, so a later call skips a non-repeatable tracker even when that request failed.
     */
    private void sendUrls(List<MNGTracker> trackers) {
        for (MNGTracker url : trackers) {
            if (!url.isTracked() || url.isRepeatable()) {
                url.setTracked();
                final String vastUrl = url.getUrl();
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        HttpURLConnection urlConnection = null;
                        try {
                            Logger.debug("MNGTrackingManagerTAG", "vast url execute " + vastUrl);
                            urlConnection = ConnectionFactory.open(vastUrl);
                            // Getting the input stream sends the request; the body is never read,
                            // and any failure is only logged.
                            urlConnection.getInputStream();

                        } catch (Exception e) {
                            Logger.error("MNGTrackingManagerTAG", "call Vast url failed " + e.toString());
                        } finally {
                            if (urlConnection != null) {
                                urlConnection.disconnect();
                            }
                        }
                    }
                };
                executor.execute(task);
            } else {
                Logger.debug("MNGTrackingManagerTAG", "ignore tracked url : " + url.getUrl());
            }
        }
    }

    /**
     * Each null argument leaves its macro untouched, and trackers with a null URL are still passed
     * on to sendUrls. Because the substituted URL is stored back with setUrl, a repeatable tracker
     * fired again finds no macros left and resends its first values.
     */
    public void fireTracking(List<MNGTracker> trackers, VastError vastError, Integer
            playHead, String asset) {
        for (MNGTracker tracker : trackers) {
            String url = tracker.getUrl();
            if (url != null) {
                if (vastError != null) {
                    url = url.replace("[ERRORCODE]", vastError.getCode());
                }
                if (playHead != null) {
                    // Formats milliseconds as hh:mm:ss:mmm. For 3723456 ms this gives 1 hour,
                    // 62-60=2 minutes, 3723-3720=3 seconds and 456 ms, so the result is
                    // 01:02:03:456.
                    url = url.replace("[CONTENTPLAYHEAD]", String.format(Locale.FRANCE, "%02d:%02d:%02d:%03d",
                            MILLISECONDS.toHours(playHead),
                            MILLISECONDS.toMinutes(playHead) - HOURS.toMinutes(MILLISECONDS.toHours(playHead)),
                            MILLISECONDS.toSeconds(playHead) - MINUTES.toSeconds(MILLISECONDS.toMinutes(playHead)),
                            playHead - SECONDS.toMillis(MILLISECONDS.toSeconds(playHead))));
                }
                if (asset != null) {
                    url = url.replace("[ASSETURI]", asset);
                }
                // A random whole number below 1E8, zero-padded to eight digits; 12345 becomes
                // 00012345.
                url = url.replace("[CACHEBUSTING]", String.format(Locale.US,
                        "%08d", Math.round(Math.random() * 1E08)));
                tracker.setUrl(url);
            }
        }
        Logger.debug("MNGTrackingManagerTAG", "Vast tracking: " + trackers);
        sendUrls(trackers);
    }
}
