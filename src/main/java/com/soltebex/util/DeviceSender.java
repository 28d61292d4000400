/*
 * Uploads the device events that ConnectivityHelper keeps pending as one JSON POST to the event
 * end point, and clears them on success. sendDeviceData is the asynchronous entry: each call
 * starts its own thread, and the instance lock makes uploads run one after another rather than
 * overlap.
 */
package com.soltebex.util;

import android.content.Context;

import com.soltebex.dispatcher.DispatcherConfig;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Logger;

import java.util.HashMap;

/**
 * Sends the pending device events to the dispatcher's event end point. Uploads and the appends
 * of TrackingAppendThread lock on the one instance, so no event is lost between them.
 */
public class DeviceSender {

    private static final String TAG = DeviceSender.class.getSimpleName();
    /**
     * Created lazily under the class lock in getInstance and never replaced, so every caller locks
     * on the same object.
     */
    private static DeviceSender instance;

    private DeviceSender() {
    }

    public static synchronized DeviceSender getInstance() {
        if (instance == null) {
            instance = new DeviceSender();
        }
        return instance;
    }

    public void sendDeviceData(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // When two calls come close together, the second thread waits here until the first
                // upload ends, then reads the pending events again and sends only what the first
                // left behind.
                synchronized (DeviceSender.this) {
                    uploadDeviceData(context);
                }
            }
        }).start();
    }

    /**
     * Not thread safe: call it holding the lock, as sendDeviceData does. The events are cleared
     * only when the server answers 200.
     */
    public void uploadDeviceData(Context context) {
        ConnectivityHelper helper = new ConnectivityHelper(context);
        String events = helper.readPendingEvents();
        String endPoint = helper.getTrackingEndPoint();
        // With no events or no end point nothing is sent, and the events stay pending for a later
        // call.
        if (events.isEmpty() || endPoint == null) {
            return;
        }
        try {
            HashMap<String, String> headers = new HashMap<>();
            // A null Android id is left out, since HttpClient skips headers whose value is null.
            headers.put("android-id", DeviceUtils.getAndroidId(context));
            HttpResponse response = HttpClient.sendRequest(DispatcherConfig.UrlBuilder.buildEventUrl(endPoint), headers, events, null);
            // Any other status, 201 or 204 included, keeps the events pending, so the next upload
            // sends them again.
            if (response.getStatusCode() == 200) {
                helper.writeEvents("");
                Logger.debug(TAG, "Events delivered");
            } else {
                Logger.error(TAG, "Sending events failed with status " + response.getStatusCode());
            }
        } catch (Exception e) {
            // Network errors and an events string that is not JSON both end here; the events are
            // kept in either case.
            Logger.error(TAG, "Sending events failed: " + e);
        }
    }
}
