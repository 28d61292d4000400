/*
 * Typed accessors over a JSON configuration node for an ad network integration. Each getter reads
 * one key with a fallback default, and each setter writes that key back to the same node. Flags
 * that default to false are stored only when true and are removed when false, which keeps the node
 * small while reads still give false. getPaths returns null, and cloneConfig passes that result to
 * cloneFiltered and wraps the node it returns in a new instance of this class.
 */
package com.obrorio.android.adcolony;

import com.obrorio.android.configuration.ComponentConfig;
import com.obrorio.android.configuration.JsonInterface;
import com.obrorio.android.internal.Utils;

import org.json.JSONObject;

public class FlowThirdPartyAdColonyConfig extends ComponentConfig {

    private static final String CONFIG_KEY_IS_AVAILABLE = "is_available";

    private static final String CONFIG_KEY_APP_ID = "app_id";
    private static final String CONFIG_KEY_ZONE_ID = "zone_id";
    private static final String CONFIG_KEY_CLIENT_OPTIONS = "client_options";

    private static final String CONFIG_KEY_IS_SHOW_PREPOPUP = "is_show_v4vc_prepopup";
    private static final String CONFIG_KEY_IS_SHOW_POSTPOPUP = "is_show_v4vc_postpopup";
    private static final String CONFIG_KEY_IS_NOTIFY_REWARDS = "is_notify_rewards_delegate";

    public FlowThirdPartyAdColonyConfig(JsonInterface node) {
        super(node);
    }

    @Override
    public JSONObject getPaths() {
        // N/A by default
        return null;
    }

    public FlowThirdPartyAdColonyConfig cloneConfig() {
        return new FlowThirdPartyAdColonyConfig(node.cloneFiltered(getPaths()));
    }

    public boolean isAvailable() {
        // A missing key gives false, because false is the default passed to parseBooleanKey.
        return Utils.parseBooleanKey(node, CONFIG_KEY_IS_AVAILABLE, false);
    }

    public void setIsAvailable(boolean isAvailable) {
        // Removing the key instead of storing false works only because the read default is false;
        // the two popup setters below rely on the same pairing.
        if (isAvailable)
            node.setBoolean(CONFIG_KEY_IS_AVAILABLE, true);
        else
            node.removeChild(CONFIG_KEY_IS_AVAILABLE);
    }

    public String getAppId() {
        // An unset app id comes back as an empty string, not null, so callers see the same value
        // for unset and for an explicit empty string.
        return node.getString(CONFIG_KEY_APP_ID, "");
    }

    public void setAppId(String appId) {
        node.setString(CONFIG_KEY_APP_ID, appId);
    }

    public String getZoneId() {
        return node.getString(CONFIG_KEY_ZONE_ID, "");
    }

    public void setZoneId(String zoneId) {
        node.setString(CONFIG_KEY_ZONE_ID, zoneId);
    }

    /**
     * Unlike the other string getters, an absent key yields a fixed option string rather than an
     * empty one, so a node without this key still produces options.
     */
    public String getClientOptions() {
        // Need to provide default version here
        return node.getString(CONFIG_KEY_CLIENT_OPTIONS, "version:2.1,store:google");
    }

    public void setClientOptions(String clientOptions) {
        node.setString(CONFIG_KEY_CLIENT_OPTIONS, clientOptions);
    }

    public boolean isShowPrePopup() {
        return Utils.parseBooleanKey(node, CONFIG_KEY_IS_SHOW_PREPOPUP, false);
    }

    public void setIsShowPrePopup(boolean isActive) {
        if (isActive)
            node.setBoolean(CONFIG_KEY_IS_SHOW_PREPOPUP, true);
        else
            node.removeChild(CONFIG_KEY_IS_SHOW_PREPOPUP);
    }

    public boolean isShowPostPopup() {
        return Utils.parseBooleanKey(node, CONFIG_KEY_IS_SHOW_POSTPOPUP, false);
    }

    public void setIsShowPostPopup(boolean isActive) {
        if (isActive)
            node.setBoolean(CONFIG_KEY_IS_SHOW_POSTPOPUP, true);
        else
            node.removeChild(CONFIG_KEY_IS_SHOW_POSTPOPUP);
    }

    public boolean isNotifyRewards() {
        // The only flag here whose default is true, so a node with no such key turns notification
        // on; this is why its setter writes false instead of removing the key.
        return Utils.parseBooleanKey(node, CONFIG_KEY_IS_NOTIFY_REWARDS, true);
    }

    /**
     * False is stored explicitly, since removing the key would make a later read return the
     * default true, not false.
     */
    public void setIsNotifyRewards(boolean isActive) {
        node.setBoolean(CONFIG_KEY_IS_NOTIFY_REWARDS, isActive);
    }
}
