/*
 * Reads the cached dispatcher configuration and starts each third-party tracking integration it
 * lists. handleDispatcherData loads the config text and passes it to handleTrackingJson, which
 * walks the "data" array and picks an initializer by key. initTracking clears every initializer's
 * one-time guard; calling it before handleDispatcherData lets the integrations start again, while
 * without it a second pass makes each init throw IllegalStateException, which is only logged.
 */
package com.soltebex.integrations;

import android.content.Context;

import com.soltebex.util.ConnectivityHelper;
import com.soltebex.sdk.util.Logger;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackingHandler {

    private static final String TAG = "MAdvertiseTrackingHandlerTAG";

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static TrackingHandler instance;

    public static TrackingHandler getInstance() {
        if (instance == null) {
            instance = new TrackingHandler();
        }
        return instance;
    }

    private void handleTrackingJson(String jsonString, Context context) throws JSONException {
        if (jsonString == null) {
            // handleDispatcherData catches only JSONException, so this IllegalArgumentException
            // reaches its caller.
            throw new IllegalArgumentException("Dispatcher is missing.");
        }

        JSONObject dispatcherData = new JSONObject(jsonString);

        JSONArray monetizationList = dispatcherData.getJSONArray("data");

        // Each element is an object whose keys name integrations, e.g.
        // {"vectaury":{...},"retency-data":{...}} starts two integrations from one element.
        for (int i = 0; i < monetizationList.length(); ++i) {
            JSONObject obj = monetizationList.getJSONObject(i);
            Iterator<String> keys = obj.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                Logger.debug(TAG, "tracking key: " + key);
                switch (key) {
                    case "vectaury":
                        // Each integration has its own try block, so one failure, such as a
                        // missing permission or library, is logged and the remaining keys still
                        // run.
                        try {
                            Logger.debug(TAG, "Handling vectaury.");
                            JSONObject vectauryParams = obj.getJSONObject(key);
                            VectauryInitializer initializer = new VectauryInitializer(context);
                            // The whole object under the key is passed on; the initializer reads
                            // its "params" member.
                            initializer.init(vectauryParams);
                        } catch (Exception exc) {
                            Logger.error(TAG, "Error: " + exc);
                        }
                        break;
                    case "retency-data":
                        Logger.debug(TAG, "Handling retency.");
                        try {
                            JSONObject retencyParams = obj.getJSONObject(key);
                            RetencyInitializer initializer = new RetencyInitializer(context);
                            initializer.init(retencyParams);
                        } catch (Exception exc) {
                            Logger.error(TAG, "Error: " + exc);
                        }
                        break;
                    case "madvertise-location":
                        Logger.debug(TAG, "Handling data location.");
                        try {
                            JSONObject dataLocationParams = obj.getJSONObject(key);
                            LocationTracker initializer = new LocationTracker(context);
                            initializer.init(dataLocationParams);
                        } catch (Exception exc) {
                            Logger.error(TAG, "Error: " + exc);
                        }
                        break;
                    // Unknown keys are logged and ignored.
                    default:
                        Logger.debug(TAG, key + " tracking is not supported..");
                }
            }
        }
    }

    public void handleDispatcherData(Context context) {
        try {
            String dispatcherData = new ConnectivityHelper(context).readConfig();
            handleTrackingJson(dispatcherData, context);
        } catch (JSONException exc) {
            Logger.error(TAG, "Error preparing tracking from dispatcher: " + exc);
        }
    }

    public void initTracking() {
        Logger.debug(TAG, "initializing tracking handler..");
        VectauryInitializer.reset();
        RetencyInitializer.reset();
        LocationTracker.reset();
    }

    public void release(Context context) {}

}
