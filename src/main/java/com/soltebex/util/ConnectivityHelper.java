/*
 * Wraps one private SharedPreferences file under fixed keys. The config is stored as raw JSON text
 * and parsed again each time one of its fields is read, so a missing or unreadable config yields
 * defaults instead of an error. Every write uses commit, so the value is on disk before the call
 * returns. Consent is stored as a boolean plus a JSON object of strings.
 */
package com.soltebex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's store on the device: the dispatcher config and what is read from it (tracking end
 * point, sync state), the sync interval the server last gave, analytics and events waiting to be
 * sent, and the consent set through MAdvertiseConsent.
 */
public class ConnectivityHelper {

    private static final String TAG = ConnectivityHelper.class.getSimpleName();
    /**
     * File name shared by every instance; all keys used below live in this one file.
     */
    private static final String PREFERENCES = "soltebex_sdk";

    private final Context context;
    private final SharedPreferences preferences;

    public ConnectivityHelper(Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the file readable only by this app.
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public boolean isOffline() {
        return !DeviceUtils.isNetworkAvailable(context);
    }

    /**
     * The last dispatcher config received, or null before the first one.
     */
    public String readConfig() {
        return preferences.getString("config", null);
    }

    public void writeConfig(String config) {
        // commit writes before it returns, so calling it on the main thread blocks for the write;
        // the other setters behave the same.
        preferences.edit().putString("config", config).commit();
    }

    /**
     * The config's "syncState": 0 keeps analytics from being saved, above 0 syncs them through
     * the analytics service, -1 sends them at once. 0 without a config.
     */
    public long getSyncState() {
        // A config of {"syncState": -1} gives -1, while a config that is not JSON gives 0 through
        // the empty fallback object.
        return readConfigJson().optLong("syncState", 0L);
    }

    /**
     * The config's "trackingEndPoint", or null.
     */
    public String getTrackingEndPoint() {
        String endPoint = readConfigJson().optString("trackingEndPoint", "");
        // A missing key comes back from optString as "", which is turned into null so that callers
        // test only for null.
        return endPoint.isEmpty() ? null : endPoint;
    }

    /**
     * Seconds between analytics uploads as the server last gave them; -1 before the first.
     */
    public long getSyncInterval() {
        return preferences.getLong("sync_interval", -1L);
    }

    public void setSyncInterval(long syncInterval) {
        preferences.edit().putLong("sync_interval", syncInterval).commit();
    }

    /**
     * Events waiting to be sent, as a JSON array; "" when there are none.
     */
    public String readPendingEvents() {
        return preferences.getString("pending_events", "");
    }

    public void writeEvents(String events) {
        preferences.edit().putString("pending_events", events).commit();
    }

    /**
     * Analytics waiting to be sent, as a JSON array; "" when there are none.
     */
    public String getTrackingData() {
        return preferences.getString("tracking_data", "");
    }

    public void setTrackingData(String trackingData) {
        preferences.edit().putString("tracking_data", trackingData).commit();
    }

    /**
     * The consent set through MAdvertiseConsent, or null when none was set.
     */
    public MAdvertiseConsent getConsent() {
        // consent_gdpr is the marker: without it, no consent counts as set, even if
        // consent_strings exists.
        if (!preferences.contains("consent_gdpr")) {
            return null;
        }
        Map<String, String> strings = new HashMap<>();
        try {
            // Rebuilds the map from stored JSON; for example, {"a":"x"} becomes a map with the one
            // entry a=x.
            JSONObject json = new JSONObject(preferences.getString("consent_strings", "{}"));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                strings.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            // On a parse error the consent is still returned, holding whatever entries were read
            // before the error.
            Logger.error(TAG, "Stored consent strings unreadable: " + e);
        }
        return new MAdvertiseConsent(preferences.getBoolean("consent_gdpr", false), strings);
    }

    public void setConsent(MAdvertiseConsent consent) {
        Map<String, String> strings = consent.getConsentStrings();
        preferences.edit()
                .putBoolean("consent_gdpr", consent.isInGdprScope())
                .putString("consent_strings", new JSONObject(strings != null ? strings : new HashMap<String, String>()).toString())
                .commit();
    }

    /**
     * Returns a new empty object when nothing is stored or the text is not JSON, so every opt call
     * falls back to its default.
     */
    private JSONObject readConfigJson() {
        String config = readConfig();
        if (config != null) {
            try {
                return new JSONObject(config);
            } catch (JSONException e) {
                Logger.error(TAG, "Stored config unreadable: " + e);
            }
        }
        return new JSONObject();
    }
}
