/*
 * Typed access to the HyprMX settings held in the JSON node inherited from ComponentConfig: the
 * availability check interval, the currency reward fields, the distributor and property ids, and
 * an availability flag. Each getter reads one key and falls back to a default. Each setter writes
 * the same key that its getter reads. HyprMXManager keeps clones of these objects, flips the
 * availability flag on them, and passes one of them to HyprMXWrapper.init.
 */
package com.obrorio.android.hyprmx;

import com.obrorio.android.configuration.ComponentConfig;
import com.obrorio.android.configuration.JsonInterface;
import com.obrorio.android.internal.Utils;

import org.json.JSONObject;

public class FlowThirdPartyHyprMXConfig extends ComponentConfig {
    private static final String CONFIG_KEY_AVAILABILITY_INTERVAL = "availability_check_interval";
    private static final String CONFIG_KEY_CURRENCY_MAX = "currency_max";
    private static final String CONFIG_KEY_CURRENCY_TITLE = "currency_title";
    private static final String CONFIG_KEY_CURRENCY_VALUE = "currency_value";
    private static final String CONFIG_KEY_DISTRIBUTOR_ID = "distributor_id";
    private static final String CONFIG_KEY_IS_AVAILABLE = "is_available";
    private static final String CONFIG_KEY_PROPERTY_ID = "property_id";

    public FlowThirdPartyHyprMXConfig(final JsonInterface node) {
        super(node);
    }

    public FlowThirdPartyHyprMXConfig cloneConfig() {
        // Wraps the node returned by cloneFiltered(null) in a new config object.
        // HyprMXManager.setConfig stores these clones instead of the caller's objects.
        return new FlowThirdPartyHyprMXConfig(node.cloneFiltered(null));
    }

    public Integer getAvailabilityInterval() {
        // The value is in seconds and defaults to 60. HyprMXManager multiplies it by 1000 to get
        // its refresh delay, so 60 gives 60000 ms.
        return node.getInteger(CONFIG_KEY_AVAILABILITY_INTERVAL, 60);
    }

    public Integer getCurrencyMax() {
        // With no value set, this returns Integer.MAX_VALUE. HyprMXWrapper.init passes the result
        // as the reward maximum.
        return node.getInteger(CONFIG_KEY_CURRENCY_MAX, Integer.MAX_VALUE);
    }

    public String getCurrencyTitle() {
        return node.getString(CONFIG_KEY_CURRENCY_TITLE, "");
    }

    public String getCurrencyValue() {
        // This must be numeric text before HyprMXWrapper.init runs, because init parses it with
        // Float.valueOf, which throws NumberFormatException on non-numeric text such as the empty
        // default.
        return node.getString(CONFIG_KEY_CURRENCY_VALUE, "");
    }

    public String getDistributorId() {
        return node.getString(CONFIG_KEY_DISTRIBUTOR_ID, "");
    }

    public JSONObject getPaths() {
        return null;
    }

    public String getPropertyId() {
        return node.getString(CONFIG_KEY_PROPERTY_ID, "");
    }

    public boolean isAvailable() {
        // Reads the flag through Utils.parseBooleanKey and falls back to false. HyprMXManager.fire
        // only logs when this is false and still asks the wrapper to show.
        return Utils.parseBooleanKey(node, CONFIG_KEY_IS_AVAILABLE, false);
    }

    public void setAvailabilityInterval(Integer value) {
        node.setInteger(CONFIG_KEY_AVAILABILITY_INTERVAL, value);
    }

    public void setCurrencyMax(Integer value) {
        node.setInteger(CONFIG_KEY_CURRENCY_MAX, value);
    }

    public void setCurrencyTitle(String value) {
        node.setString(CONFIG_KEY_CURRENCY_TITLE, value);
    }

    public void setCurrencyValue(String value) {
        node.setString(CONFIG_KEY_CURRENCY_VALUE, value);
    }

    public void setDistributorId(String value) {
        node.setString(CONFIG_KEY_DISTRIBUTOR_ID, value);
    }

    public void setIsAvailable(boolean value) {
        if (value) {
            node.setBoolean(CONFIG_KEY_IS_AVAILABLE, true);
        } else {
            node.setBoolean(CONFIG_KEY_IS_AVAILABLE, false);
        }
    }

    public void setPropertyId(String value) {
        node.setString(CONFIG_KEY_PROPERTY_ID, value);
    }
}
