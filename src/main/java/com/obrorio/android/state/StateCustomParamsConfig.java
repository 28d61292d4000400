/*
 * Stores arbitrary string parameters under caller-chosen keys in the node, with no fixed key list.
 * getPaths returns null, and that null is what cloneConfig hands to cloneFiltered.
 */
package com.obrorio.android.state;

import com.obrorio.android.configuration.ComponentConfig;
import com.obrorio.android.configuration.JsonInterface;

import java.util.Set;

import org.json.JSONObject;

// Behold, the do-it-all class; This class can contain all the parameters
public class StateCustomParamsConfig extends ComponentConfig {

    public StateCustomParamsConfig(JsonInterface config) {
        super(config);
    }

    public StateCustomParamsConfig cloneConfig() {
        return new StateCustomParamsConfig(this.node.cloneFiltered(this.getPaths()));
    }

    public synchronized String getCustomParam(String customParamName) {
        // Returns null when the parameter is absent.
        return node.getString(customParamName, null);
    }

    public Set<String> getCustomParamKeys() {
        return node.getKeys();
    }

    @Override
    public JSONObject getPaths() {
        return null;
    }

    public synchronized void setCustomParam(String customParamName, String customParamValue) {
        node.setString(customParamName, customParamValue);
    }
}
