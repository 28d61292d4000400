/*
 * An unbound service that posts one upload job on the main looper. The job sends analytics and
 * device data, reads the sync interval back, and then reposts itself or stops the service. A
 * static flag shared by all instances turns extra start commands into no-ops while it runs.
 * onDestroy removes the pending job and clears the flag.
 */
package com.soltebex.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.soltebex.util.DeviceSender;
import com.soltebex.util.analytics.AnalyticsSender;

/**
 * Sends the saved analytics and events at once when started, then again every sync interval
 * that the server gave, until the interval is no longer positive.
 */
public class MNGAnalyticsService extends Service {

    /**
     * Read and written only through the synchronized static methods, so it is guarded by the class
     * lock.
     */
    private static boolean running;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable upload = new Runnable() {
        @Override
        public void run() {
            AnalyticsSender.getInstance().sendDeviceData(MNGAnalyticsService.this);
            DeviceSender.getInstance().sendDeviceData(MNGAnalyticsService.this);
            // The interval is in seconds: 60 reschedules the job 60000 ms later, and 0 or -1 stops
            // the service.
            long interval = AnalyticsSender.getInstance().getSyncInterval(MNGAnalyticsService.this);
            if (interval > 0) {
                handler.postDelayed(this, interval * 1000L);
            } else {
                stopSelf();
            }
        }
    };

    public static synchronized boolean isRunning() {
        return running;
    }

    /**
     * Marks the service as not running, so that the next start runs it again.
     */
    public static synchronized void resetState() {
        running = false;
    }

    /**
     * Tests and sets the flag in one locked step, so two start commands cannot both see it as
     * false.
     */
    private static synchronized boolean markRunning() {
        boolean wasRunning = running;
        running = true;
        return wasRunning;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first start posts the job; later starts only return.
        if (!markRunning()) {
            handler.post(upload);
        }
        // If the process is killed, the system does not recreate the service on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(upload);
        resetState();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
