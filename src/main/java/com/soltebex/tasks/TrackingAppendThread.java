/*
 * Adds one event to the stored list of pending events, then triggers delivery based on the stored
 * sync state. The work runs under the sender's lock, so threads sharing a sender update the stored
 * events one at a time. A state of 0 cancels; a positive state starts the analytics service unless
 * sync is disabled; -1 uploads device data directly when the network is up.
 */
package com.soltebex.tasks;

import android.content.Context;
import android.content.Intent;

import com.soltebex.service.MNGAnalyticsService;
import com.soltebex.util.ConnectivityHelper;
import com.soltebex.util.DeviceSender;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.util.EventSource;
import com.soltebex.sdk.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;

public class TrackingAppendThread extends Thread {

    private static final String TAG = TrackingAppendThread.class.getSimpleName();

    private EventSource eventSource;
    private DeviceSender sender;
    private Context context;

    public TrackingAppendThread(DeviceSender sender, EventSource eventSource, Context context){
        this.sender = sender;
        this.eventSource = eventSource;
        this.context = context;
    }

    private void saveEvent(ConnectivityHelper helper) throws JSONException {
        JSONArray events = new JSONArray();
        events.put(eventSource.getEvent());
        helper.writeEvents(events.toString());
    }

    private void appendEvent(String jsonString, ConnectivityHelper helper) throws JSONException {
        JSONArray events = new JSONArray(jsonString);
        events.put(eventSource.getEvent());
        helper.writeEvents(events.toString());
    }

    @Override
    public void run() {
        super.run();
        synchronized (sender) {
            try {
                ConnectivityHelper connectivityHelper = new ConnectivityHelper(context);
                long syncState = connectivityHelper.getSyncState();
                if (syncState == 0L) {
                    Logger.debug(TAG, "This operation has been cancelled");
                } else {
                    String pendingEvents = connectivityHelper.readPendingEvents();
                    // An empty stored value starts a new one-element array; otherwise the stored
                    // JSON array is parsed and the event appended, e.g. "[e1]" becomes "[e1,e2]".
                    if (!pendingEvents.isEmpty()) {
                        appendEvent(pendingEvents, connectivityHelper);
                    } else {
                        saveEvent(connectivityHelper);
                    }

                    // With sync disabled, a positive state falls through to the -1 test and
                    // nothing is sent, and other negative values only store the event; in both
                    // cases it stays stored.
                    if (!DeviceUtils.isSyncDisabled() && syncState > 0) {
                        try {
                            context.startService(new Intent(context, MNGAnalyticsService.class));
                        } catch (IllegalStateException exc) {
                            MNGAnalyticsService.resetState();
                            Logger.error(TAG, "Unable to start analytics: " + exc);
                        }
                    } else if (syncState == -1L) {
                        if (DeviceUtils.isNetworkAvailable(context)) {
                            sender.uploadDeviceData(context);
                        }
                    }

                }
            } catch (JSONException exc) {
                Logger.error(TAG, exc.toString());
            } catch (Exception exc) {
                Logger.error(TAG, exc.toString());
            }
        }
    }
}
