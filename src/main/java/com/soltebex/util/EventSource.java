/*
 * Builds one device event as a JSON object for the event end point, tagging it with the app's
 * package name, the device model, the OS release and the connection type.
 */
package com.soltebex.util;

import android.content.Context;
import android.os.Build;

import com.soltebex.sdk.util.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One device event for the dispatcher's event end point: what happened, when, and on which
 * device and app.
 */
public class EventSource {

    private final Context context;
    private final String name;
    private final long time;

    public EventSource(Context context, String name) {
        this.context = context;
        this.name = name;
        // Taken at construction, so getEvent reports when the event was created, and calling it
        // twice gives the same time.
        this.time = System.currentTimeMillis();
    }

    public JSONObject getEvent() throws JSONException {
        JSONObject event = new JSONObject();
        event.put("event", name);
        event.put("time", time);
        event.put("bundleId", context.getPackageName());
        event.put("model", Build.MODEL);
        event.put("osVersion", Build.VERSION.RELEASE);
        // Read when getEvent runs, not when the event was made, so a later call can report a
        // different connection.
        event.put("connection", DeviceUtils.getConnectionType(context));
        return event;
    }
}
