/*
 * Builds a priority-sorted list of beacon entries from the cached dispatcher configuration and
 * passes each supported one to BeaconHandler. initBeacons is the entry point: it sets the shared
 * flag, rebuilds the static list through prepareBeacons, then walks that list in initAllBeacons,
 * so the list is always prepared before it is walked.
 */
package com.soltebex;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.soltebex.util.Beacon;
import com.soltebex.util.BeaconComparator;
import com.soltebex.util.ConnectivityHelper;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MAdvertiseBeaconAdapter {

    private static final String TAG = MAdvertiseBeaconAdapter.class.getSimpleName();
    private static ArrayList<Beacon> listBeacons;
    /**
     * Becomes true on the first initBeacons call that passes the context and API-level check, even
     * if the config then fails to parse; nothing shown sets it back to false.
     */
    private static boolean mNeedToInitBeacon = false;

    private static void initAllBeacons(Application context) {
        for (int i = 0; i < listBeacons.size(); i++) {
            Beacon b = listBeacons.get(i);
            // Only entries whose adapter is exactly "b4s" are dispatched, and only when the B4S
            // settings class can be loaded at runtime; other entries are skipped without logging.
            if (b.getAdapter().equals("b4s") && DeviceUtils.isClassAvailable("com.ezeeworld.b4s.android.sdk.B4SSettings")) {
                BeaconHandler.handle(b, context);
            }
        }
    }

    public static void initBeacons(Context context) {
        // Without an Application context or on API levels below 18 (JELLY_BEAN_MR2) the call does
        // nothing and the flag keeps its value.
        if (context instanceof Application && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mNeedToInitBeacon = true;
            prepareBeacons(context);
            initAllBeacons((Application) context);
        }
    }

    public static boolean isNeedToInitBeacon() {
        return mNeedToInitBeacon;
    }

    private static void prepareBeacons(Context context) {
        // The list is replaced on every call, so earlier entries are dropped rather than merged.
        listBeacons = new ArrayList<Beacon>();
        String dispatcherStringInCache = new ConnectivityHelper(context).readConfig();
        if (dispatcherStringInCache != null) {
            try {
                JSONObject dispatcherJsonObject = new JSONObject(dispatcherStringInCache);
                // On an array value getString returns the array's JSON text, so reparsing works
                // whether the field holds an array or a string containing one.
                JSONArray beaconsAray = new JSONArray(dispatcherJsonObject.getString("beacons"));
                if (beaconsAray != null) {
                    for (int i = 0; i < beaconsAray.length(); i++) {
                        JSONObject jsonObjectBecone = beaconsAray.getJSONObject(i);
                        // Each array element maps one or more UUID keys to a beacon definition,
                        // e.g. {"uuid-a":{...},"uuid-b":{...}} yields two beacons.
                        for (int j = 0; j < jsonObjectBecone.length(); j++) {
                            String uuid = (String) jsonObjectBecone.names().get(j);
                            JSONObject beaconJsonObject = jsonObjectBecone.getJSONObject(uuid);
                            int priority = beaconJsonObject.getInt("priority");
                            String adapterValue = beaconJsonObject.getString("adapter");
                            JSONObject paramsJsonObject = beaconJsonObject.getJSONObject("params");
                            HashMap<String, String> params = new HashMap<String, String>();
                            // An empty "params" object yields no entries, so names() is only
                            // read when there is at least one.
                            for (int k = 0; k < paramsJsonObject.length(); k++) {
                                params.put(paramsJsonObject.names().getString(k), paramsJsonObject.getString(paramsJsonObject.names().getString(k)));
                            }
                            Beacon beacon = new Beacon(priority, adapterValue, uuid, params);
                            listBeacons.add(beacon);
                        }
                    }
                    Collections.sort(listBeacons, new BeaconComparator());
                }
            } catch (JSONException e) {
                // A malformed entry stops parsing, leaving the beacons added so far in the list
                // without sorting.
                Logger.error(TAG, "JSONException :" + e.toString());
            }
        } else {
            Logger.error(TAG, "You have to Call SolteBexFactory.initialize(YOUR_APP_ID)");
        }
    }
}
