/*
 * Keeps two string settings, the sid and app_id keys, in the ComponentConfig node. PATHS lists
 * those two keys and is the filter handed to cloneFiltered when copying. isAffected reports
 * whether a server section or a patch contains either key.
 */
package com.obrorio.android.state;

import com.obrorio.android.configuration.ComponentConfig;
import com.obrorio.android.configuration.JsonInterface;

import org.json.JSONException;
import org.json.JSONObject;

//
// This class contains all user-related basic parameters
//

public class StateBasicConfig extends ComponentConfig {

    private final static String CONFIG_KEY_APP_ID = "app_id";
    private final static String CONFIG_KEY_SID = "sid";

    /**
     * Each key maps to an empty object; this map is the key filter for cloneConfig.
     */
    public static final JSONObject PATHS = new JSONObject();

    static {
        try {
            PATHS.put(CONFIG_KEY_SID, new JSONObject());
            PATHS.put(CONFIG_KEY_APP_ID, new JSONObject());
        } catch (JSONException e) {
            // Turns the checked JSONException into an unchecked one so the static initializer
            // compiles.
            throw new RuntimeException(e);
        }
    }

    public StateBasicConfig(JsonInterface config) {
        super(config);
    }

    public static boolean isAffected(JSONObject serverConfigSection, JSONObject configPatch) {
        // True when either key appears in either object.
        return serverConfigSection.has(CONFIG_KEY_SID) || serverConfigSection.has(CONFIG_KEY_APP_ID) || configPatch.has(CONFIG_KEY_SID) || configPatch.has(CONFIG_KEY_APP_ID);
    }

    public StateBasicConfig cloneConfig() {
        return new StateBasicConfig(this.node.cloneFiltered(this.getPaths()));
    }

    public synchronized String getAppKey() {
        // A missing key gives an empty string; getSid does the same.
        return node.getString(CONFIG_KEY_APP_ID, "");
    }

    @Override
    public JSONObject getPaths() {
        return PATHS;
    }

    public synchronized String getSid() {
        return node.getString(CONFIG_KEY_SID, "");
    }

    public synchronized void setAppKey(String appKey) {
        node.setString(CONFIG_KEY_APP_ID, appKey);
    }

    public synchronized void setSid(String sid) {
        node.setString(CONFIG_KEY_SID, sid);
    }
}
