/*
 * Keeps one shared instance that stages a single pending tracking record and uploads the tracking
 * JSON stored through ConnectivityHelper. setPendingData stages a record, and flushPending adds a
 * status and hands the record to a TrackingSaveThread. sendDeviceData runs uploadDeviceData on a
 * new thread while holding the instance lock, which getSyncInterval and getPendingCount also take.
 * A successful upload clears the stored data, stores the sync interval from the response, and may
 * start the analytics service.
 */
package com.soltebex.util.analytics;

import android.content.Context;
import android.content.Intent;

import com.soltebex.dispatcher.DispatcherConfig;
import com.soltebex.service.MNGAnalyticsService;
import com.soltebex.tasks.TrackingSaveThread;
import com.soltebex.util.ConnectivityHelper;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.util.HttpClient;
import com.soltebex.util.HttpResponse;
import com.soltebex.sdk.util.Logger;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Helper class for analytics used for send device data and upload saved pending data
 */
public class AnalyticsSender {

    private static AnalyticsSender instance;
    private static final String TAG = AnalyticsSender.class.getSimpleName();

    private AnalyticsSender() {

    }

    public static AnalyticsSender getInstance() {
        if (instance == null)
            instance = new AnalyticsSender();
        return instance;
    }

    private void logSendFailure() {
        Logger.error(TAG, "Send data did fail");
    }

    private void logSendSuccess() {
        Logger.debug(TAG, "Successfully delivered device data to server");
    }
    
    /**
     * This is a single slot: each setPendingData replaces any record not yet flushed.
     */
    private AnalyticsData pendingData;




    public void sendDeviceData(final Context context) {
        // Each call starts its own thread, and the lock makes concurrent uploads and the counter
        // reads run one at a time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (instance) {
                    uploadDeviceData(context);
                }
            }
        }).start();
    }

    public void flushPending(Context context, String placement, String adServerName, int adServerPriority, int adServerStatus){
        // Placement, name and priority must equal the staged record; status is not compared
        // because it is being set here. On a mismatch the record stays pending. Clearing the slot
        // after the handoff stops the same record from being saved twice.
        if(pendingData != null && pendingData.getPlacement().equals(placement) && pendingData.getAdServerName().equals(adServerName) && pendingData.getAdServerPriority() == adServerPriority) {
            pendingData.setAdServerStatus(adServerStatus);
            new TrackingSaveThread(instance, pendingData, context).start();
            pendingData = null;
        }
    }

    public void setPendingData(String placement, String adServerName, int adServerPriority){
        // A null placement or name leaves the previous pending record in place.
        if(placement!=null && adServerName!=null) {
            pendingData = new AnalyticsData(placement, adServerName, adServerPriority);
        }
    }

    /**
     * Helper method for uploading saved device and app data to server for analytics
     * Not thread safe, use sendDeviceData
     *
     * @param context Any context
     */
    public void uploadDeviceData(Context context) {
        try {
            ConnectivityHelper helper = new ConnectivityHelper(context);
            String trackingData = helper.getTrackingData();
            String trackingEndPoint = helper.getTrackingEndPoint();

            // A missing or empty endpoint or tracking payload counts as a failure and nothing is
            // sent.
            if (trackingEndPoint != null && !trackingEndPoint.isEmpty() && trackingData != null && !trackingData.isEmpty()) {

                HashMap<String, String> headers = new HashMap<>();
                headers.put("android-id",DeviceUtils.getAndroidId(context));
                Logger.debug(TAG,"Sending data to server " + trackingData);
                HttpResponse response = HttpClient.sendRequest(DispatcherConfig.UrlBuilder.buildAdRequestUrl(trackingEndPoint), headers, trackingData, "Adrequest-Rsync-Interval");
                if (response.getStatusCode() == 200) {
                    Logger.debug(TAG, "--- Removing saved requests.");
                    // Stored data is cleared only on 200; any other status keeps it for the next
                    // upload.
                    helper.setTrackingData("");
                    // A missing or non-numeric header throws here, after the stored data has
                    // already been cleared, and the exception ends in the catch below.
                    long syncInterval = Long.parseLong(response.getHeaderValue());
                    long currentSyncInterval = helper.getSyncInterval();
                    helper.setSyncInterval(syncInterval);

                    // For example, with a previous interval of -1 and a new one of 60, the service
                    // is started even if it is running. With a previous 30 and a new 60 while it
                    // is running, nothing is started.
                    if (syncInterval > 0 && (!DeviceUtils.isServiceRunning() || currentSyncInterval == -1)) {
                        //Start analytics service
                        try {
                            context.startService(new Intent(context, MNGAnalyticsService.class));
                            logSendSuccess();
                        } catch (IllegalStateException e) {
                            // Reached when the platform refuses to start the service.
                            MNGAnalyticsService.resetState();
                            Logger.error(TAG, "Unable to start analytics: " + e);
                            logSendFailure();
                        }
                    }
                } else {
                    logSendFailure();
                }
            } else {
                logSendFailure();
            }
        } catch (JSONException | IOException e) {
            // Every failure is only logged; nothing reaches the caller.
            logSendFailure();
        } catch (Exception e) {
            logSendFailure();
        }
    }

    public long getSyncInterval(Context context) {
        synchronized (instance) {
            ConnectivityHelper connectivityHelper = new ConnectivityHelper(context);
            return connectivityHelper.getSyncInterval();
        }
    }

    public int getPendingCount(Context context) {
        synchronized (instance) {
            ConnectivityHelper connectivityHelper = new ConnectivityHelper(context);
            String trackingData = connectivityHelper.getTrackingData();

            int size = 0;
            // This counts placements in the stored array, not requests. Unparsable data counts as
            // 0.
            if (!trackingData.isEmpty()) {
                try {
                    JSONArray array = new JSONArray(trackingData);
                    size = array.length();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return size;

        }
    }
}
