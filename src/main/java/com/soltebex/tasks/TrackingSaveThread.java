/*
 * Merges one analytics record into the stored tracking data, then triggers delivery based on the
 * sync state: 0 cancels, a positive state starts the analytics service unless sync is disabled,
 * and -1 uploads directly when online. The work runs under the sender's lock, so saves that share
 * a sender cannot overwrite each other's data.
 */
package com.soltebex.tasks;

import android.content.Context;
import android.content.Intent;

import com.soltebex.service.MNGAnalyticsService;
import com.soltebex.util.ConnectivityHelper;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Logger;
import com.soltebex.util.analytics.AnalyticsData;
import com.soltebex.util.analytics.AnalyticsFormatter;
import com.soltebex.util.analytics.AnalyticsSender;

public final class TrackingSaveThread extends Thread {

    private static final String TAG = TrackingSaveThread.class.getSimpleName();

    private AnalyticsSender sender;
    private final AnalyticsData data;
    private Context context;

    public TrackingSaveThread(AnalyticsSender sender, AnalyticsData data, Context context) {
        this.sender = sender;
        this.data = data;
        this.context = context;
    }

    @Override
    public void run() {
        super.run();
        synchronized(sender) {
            ConnectivityHelper connectivityHelper = new ConnectivityHelper(context);

            long syncState = connectivityHelper.getSyncState();
            // A state of 0 skips saving entirely, so the record is dropped.
            if (syncState == 0L) {
                Logger.debug(TAG, "This operation has been cancelled");
            } else  {
                // AnalyticsFormatter combines the stored text with the new record, and the result
                // replaces the stored value.
                String currentTrackingData = AnalyticsFormatter.addTrackingData(
                        connectivityHelper.getTrackingData(),
                        data);
                connectivityHelper.setTrackingData(currentTrackingData);
                Logger.debug(TAG, "+++Saved tracking data: " + currentTrackingData);

                if (!DeviceUtils.isSyncDisabled() && syncState > 0) {
                    try {
                        context.startService(new Intent(context, MNGAnalyticsService.class));
                    } catch (IllegalStateException exc) {
                        // If the service cannot be started, its state is reset and the data stays
                        // stored for a later run.
                        MNGAnalyticsService.resetState();
                        Logger.error(TAG, "Unable to start analytics: " + exc);
                    }
                } else if (syncState == -1L) {
                    if (DeviceUtils.isNetworkAvailable(context)) {
                        sender.uploadDeviceData(context);
                    }
                }
            }
        }
    }
}
