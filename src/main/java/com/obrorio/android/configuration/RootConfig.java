package com.obrorio.android.configuration;

import com.obrorio.android.adcolony.FlowThirdPartyAdColonyConfig;
import com.obrorio.android.assets.AssetConfig;
import com.obrorio.android.assets.AssetsConfig;
import com.obrorio.android.brain.BrainConfig;
import com.obrorio.android.combus.ComBusConfig;
import com.obrorio.android.downloader.DownloaderConfig;
import com.obrorio.android.events.EventConfig;
import com.obrorio.android.flows.FlowConfig;
import com.obrorio.android.flows.FlowFactory;
import com.obrorio.android.hyprmx.FlowThirdPartyHyprMXConfig;
import com.obrorio.android.logger.Logger;
import com.obrorio.android.logger.LoggerConfig;
import com.obrorio.android.rewards.RewardEventConfig;
import com.obrorio.android.state.StateBasicConfig;
import com.obrorio.android.state.StateCustomParamsConfig;
import com.obrorio.android.state.StateExtendedParamsConfig;
import com.obrorio.android.video.OfferVideoDataConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RootConfig object representing root level of ObroRio configuration callable.
 * <p/>
 * Provides common non Offer Event related config elements and also directs
 * to ComponentConfig classes responsible for each ObroRio SDK component.
 */
public class RootConfig extends ComponentConfig {
    // Root configuration object
    private AssetsConfig assetsConfig;
    private BrainConfig brainConfig;
    private ComBusConfig comBusConfig;
    private LoggerConfig loggerConfig;
    private DownloaderConfig rootDownloaderConfig;
    private StateBasicConfig stateBasicConfig;
    private StateCustomParamsConfig stateCustomParamsConfig;
    private StateExtendedParamsConfig stateExtendedParamsConfig;

    // Event configuration objects
    private HashMap<String, EventConfig> eventConfigs = new HashMap<>();

    private static final JSONObject eventsFilter;

    private Logger logger = Logger.getRootLogger().createChildLogger(this);

    static {
        eventsFilter = new JSONObject();

        try {
            eventsFilter.put("events", new JSONObject());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Constructor
     *
     * @param config a JsonInterface object containing the configuration
     */
    public RootConfig(JsonInterface config) {
        super(config);
    }

    /**
     * Provides a map of flow_name to AdColonyConfig objects covering the whole event configuration
     *
     * @param optionsConfig a flowfactory object for current configuration
     * @return a map containing the event data
     */
    public Map<String, FlowThirdPartyAdColonyConfig> getAdColonyConfig(FlowFactory optionsConfig) {
        Map<String, FlowThirdPartyAdColonyConfig> configs = new HashMap<>();
        // getEventConfigs builds or reuses the cached EventConfig for every event name, so this
        // call fills the event cache as a side effect.
        HashMap<String, EventConfig> events = getEventConfigs(optionsConfig);
        FlowConfig flowConfig = null;

        for (EventConfig eventConfig : events.values()) {
            for (String flowName : eventConfig.getFlowNames()) {
                flowConfig = eventConfig.getFlowConfig(flowName);

                if (flowConfig != null) {
                    FlowThirdPartyAdColonyConfig flowThirdPartyAdColonyConfig = flowConfig.getAdColonyConfig();
                    if (flowThirdPartyAdColonyConfig != null) {
                        // Flow names are keys across all events, so when two events share a flow
                        // name, the one visited last wins, and HashMap order decides which that
                        // is.
                        configs.put(flowName, flowThirdPartyAdColonyConfig);
                    }
                } else {
                    logger.d("flowConfig was null - getAdColonyConfig");
                }
            }
        }

        return configs;
    }

    /**
     * Retrieves the ObroRio Assets configuration object (may be blank JSON object)
     *
     * @param includeUrls flag (true to also load the Urls and their TTLs)
     * @return the Assets configuration instance
     */
    public AssetsConfig getAssetsConfig(boolean includeUrls) {
        if (assetsConfig == null) {
            // Built once and cached, so includeUrls only matters on the first call; a later call
            // with true cannot add URLs to a cache first built with false.
            assetsConfig = new AssetsConfig(node.getJson("assets", "{}"));
            if (includeUrls) {
                // The three scopes are merged in this fixed order; each one present in "urls" gets
                // its own asset keyed by the scope name, and scopes absent from "urls" are
                // skipped.
                for (Configuration.Scope scope : new Configuration.Scope[]{
                        Configuration.Scope.APP_CONFIG,
                        Configuration.Scope.DEFAULT_CONFIG,
                        Configuration.Scope.USER_CONFIG
                }) {

                    // A missing "urls" object falls back to an empty one, so the null check below
                    // is the only guard needed.
                    JsonInterface config = node.getJson("urls", "{}").getJson(scope.toString(), null);

                    if (config != null) {
                        UrlConfig urlConfig = new UrlConfig(config);
                        // The TTL is read from a root-level key named by the scope, not from
                        // inside "urls"; a null TTL is passed on unchanged.
                        Integer ttlSecs = node.getInteger(scope.getTtlKey(), null);

                        AssetConfig asset = assetsConfig.getAssetConfig(scope.toString());

                        // When the assets JSON has no entry for this scope, a blank asset is
                        // registered first and then fetched back, so the updates below act on the
                        // instance held by assetsConfig.
                        if (asset == null) {
                            assetsConfig.updateAsset(scope.toString(), new AssetConfig(null));
                            asset = assetsConfig.getAssetConfig(scope.toString());

                        }

                        asset.updateUrl(urlConfig);
                        asset.setTtlSecs(ttlSecs);
                    }
                }

                JsonInterface offersApiUrlInterface = node.getJson("urls", "{}").getJson("offers_api", null);
                JsonInterface offersApiInterface = node.getJson("offers_api", null);
                // The offers API asset needs both the URL under "urls" and the "offers_api" block;
                // with either one missing, no offers scope asset is created or updated.
                if (offersApiUrlInterface != null && offersApiInterface != null) {
                    UrlConfig urlConfig = new UrlConfig(offersApiUrlInterface);


                    Integer ttlSecs = offersApiInterface.getInteger("ttl", null);
                    // A missing "download" block yields a downloader built from an empty object
                    // instead of null.
                    DownloaderConfig downloaderConfig = new DownloaderConfig(offersApiInterface.getJson("download", "{}"));

                    AssetConfig asset = assetsConfig.getAssetConfig(Configuration.Scope.OFFERS_API_CONFIG.toString());
                    if (asset == null) {
                        assetsConfig.updateAsset(Configuration.Scope.OFFERS_API_CONFIG.toString(), new AssetConfig(null));
                        asset = assetsConfig.getAssetConfig(Configuration.Scope.OFFERS_API_CONFIG.toString());

                    }
                    asset.setTtlSecs(ttlSecs);
                    asset.updateUrl(urlConfig);
                    asset.updateDownloaderConfig(downloaderConfig);
                }

            }
        }

        return assetsConfig;
    }

    /**
     * Retrieves the total Brain configuration object
     *
     * @param brainConfigurationJson the Brain configuration in JSON format
     * @return the Brain configuration instance
     */
    public BrainConfig getBrainConfig(String brainConfigurationJson) {
        if (brainConfig == null) {
            brainConfig = new BrainConfig(brainConfigurationJson);
        }

        return brainConfig;
    }

    /**
     * Retrieves the ComBus configuration object (may be blank JSON object)
     *
     * @return the ComBus configuration instance
     */
    public ComBusConfig getComBusConfig() {
        if (comBusConfig == null) {
            comBusConfig = new ComBusConfig(node.getJson("combus_config", "{}"));
        }

        return comBusConfig;
    }

    /**
     * Retrieves named Event configuration object
     *
     * @param eventName    the name of the Offer Event requested
     * @param optionsParam a flowfactory object for the flow information
     * @return the Event configuration instance
     */
    public EventConfig getEventConfig(String eventName, FlowFactory optionsParam) {
        EventConfig result = eventConfigs.get(eventName);

        if (result == null) {
            // Only the event named exactly "rewards" gets the RewardEventConfig subtype; eventName
            // must be non-null or equals throws.
            if (eventName.equals("rewards")) {
                // An event missing from "events" still gets a config built from an empty object,
                // and that config is cached like any other.
                result = new RewardEventConfig(node.getJson("events", "{}").getJson(eventName, "{}"), optionsParam);
            } else {
                result = new EventConfig(node.getJson("events", "{}").getJson(eventName, "{}"), optionsParam);
            }
            // The first FlowFactory passed for a name is kept; later calls for the same event
            // return the cached config and ignore their optionsParam.
            eventConfigs.put(eventName, result);
        }

        return result;
    }

    /**
     * @param optionsParam a flowfactory object for the flow information
     * @return the HashMap object with the Event Config
     */
    public HashMap<String, EventConfig> getEventConfigs(FlowFactory optionsParam) {
        Set<String> eventNames = getEventNames();
        HashMap<String, EventConfig> map = new HashMap<>();

        for (String eventName : eventNames) {
            map.put(eventName, getEventConfig(eventName, optionsParam));
        }

        return map;
    }

    /**
     * @return a Set<String> object with the Event Names
     */
    public Set<String> getEventNames() {
        // Names come straight from the keys of "events"; no "events" key gives an empty set.
        return node.getJson("events", "{}").getKeys();
    }

    /**
     * Provides a map of flow_name to HyprMXConfig objects covering the whole event configuration
     *
     * @param optionsConfig a flowfactory object for current configuration
     * @return a map containing the event data
     */
    public Map<String, FlowThirdPartyHyprMXConfig> getHyprMXConfig(FlowFactory optionsConfig) {
        Map<String, FlowThirdPartyHyprMXConfig> configs = new HashMap<>();
        HashMap<String, EventConfig> events = getEventConfigs(optionsConfig);
        FlowConfig flowConfig = null;

        for (EventConfig eventConfig : events.values()) {
            for (String flowName : eventConfig.getFlowNames()) {
                flowConfig = eventConfig.getFlowConfig(flowName);

                if (flowConfig != null) {
                    FlowThirdPartyHyprMXConfig flowThirdPartyConfig = flowConfig.getHyprMXConfig();
                    if (flowThirdPartyConfig != null) {
                        // Same rule as getAdColonyConfig: a flow name repeated across events keeps
                        // only the value from the last event visited.
                        configs.put(flowName, flowThirdPartyConfig);
                    }
                } else {
                    logger.d("flowConfig was null - getHyprMXConfig");
                }
            }
        }

        return configs;
    }

    /**
     * Retrieves the ObroRio Logger configuration object (may be blank JSON object)
     *
     * @return the Logger configuration instance
     */
    public LoggerConfig getLoggerConfig() {
        if (loggerConfig == null) {
            loggerConfig = new LoggerConfig(node);
        }

        return loggerConfig;
    }

    /**
     * @return null, the root configuration has no path filter
     */
    @Override
    public JSONObject getPaths() {
        return null;
    }

    /**
     * Retrieves generic Downloader configuration object (may be blank JSON object)
     *
     * @return the Downloader configuration instance
     */
    public DownloaderConfig getRootDownloaderConfig() {
        if (rootDownloaderConfig == null) {
            rootDownloaderConfig = new DownloaderConfig(node.getJson("download", "{}"));
        }

        return rootDownloaderConfig;
    }

    /**
     * Retrieves the basic state configuration object (may contain null values)
     *
     * @return the StateBasicConfig instance
     */
    public StateBasicConfig getStateBasicConfig() {
        if (stateBasicConfig == null) {
            stateBasicConfig = new StateBasicConfig(node);
        }

        return stateBasicConfig;
    }

    /**
     * Retrieves the CustomParams configuration object (may be blank JSON object)
     *
     * @return the StateCustomParamsConfig instance
     */
    public StateCustomParamsConfig getStateCustomParamsConfig() {
        if (stateCustomParamsConfig == null) {
            stateCustomParamsConfig = new StateCustomParamsConfig(node.getJson("custom_params", "{}"));
        }

        return stateCustomParamsConfig;
    }

    /**
     * Retrieves the extended state configuration object
     *
     * @return the StateExtendedParamsConfig instance
     */
    public StateExtendedParamsConfig getStateExtendedApiConfig() {
        if (stateExtendedParamsConfig == null) {
            stateExtendedParamsConfig = new StateExtendedParamsConfig(node);
        }

        return stateExtendedParamsConfig;
    }

    /**
     * @param optionsConfig a flowfactory object for current configuration
     * @return a set OfferVideoDataConfig object, populated with video data configuration for each subflow
     */
    public Set<OfferVideoDataConfig> getVideoManagerConfig(FlowFactory optionsConfig) {
        Set<OfferVideoDataConfig> offerVideoConfigs = new HashSet<>();
        HashMap<String, EventConfig> events = getEventConfigs(optionsConfig);
        FlowConfig flowConfig = null;

        for (EventConfig eventConfig : events.values()) {
            for (String flowName : eventConfig.getFlowNames()) {
                flowConfig = eventConfig.getFlowConfig(flowName);

                if (flowConfig != null) {
                    // Videos are gathered from every subflow of every flow; a HashSet keeps one
                    // copy of each config, as judged by OfferVideoDataConfig equality.
                    for (String subflow : flowConfig.getSubflowOids()) {
                        OfferVideoDataConfig offerVideo = flowConfig.getSubflowOfferVideoDataConfig(subflow);

                        if (offerVideo != null) {
                            offerVideoConfigs.add(offerVideo);
                        }
                    }
                } else {
                    logger.d("flowConfig was null - getVideoManagerConfig");
                }
            }
        }

        return offerVideoConfigs;
    }

    /**
     * Checks if the adcolony event configuration has changed
     *
     * @param oldObject the old object JSON
     * @param newObject the new object JSON
     * @return true if an adcolony configuration part has changed
     */
    public boolean isAdColonyAffected(JSONObject oldObject, JSONObject newObject) {
        return isEventsConfigAffected(oldObject, newObject);
    }

    /**
     * Checks if the assets configuration has changed
     *
     * @param oldObject the old object JSON
     * @param newObject the new object JSON
     * @return true if an asset configuration part has changed
     */
    public boolean isAssetsConfigAffected(JSONObject oldObject, JSONObject newObject) {
        // True when either side merely contains one of the three asset-related keys; the values
        // are never compared, so identical content still counts as affected.
        return (oldObject.has("assets") || oldObject.has("urls") || oldObject.has("offers_api")
                || newObject.has("assets") || newObject.has("urls") || newObject.has("offers_api"));
    }

    /**
     * Checks if the brain event configuration has changed
     *
     * @param oldObject the old object JSON
     * @param newObject the new object JSON
     * @return always true
     */
    public boolean isBrainConfigAffected(JSONObject oldObject, JSONObject newObject) {
        // The brain config is always treated as affected, whatever the two objects hold.
        return true;
    }

    /**
     * Checks if the combus configuration has changed
     *
     * @param oldObject the old object JSON
     * @param newObject the new object JSON
     * @return true if an combus configuration part has changed
     */
    public boolean isComBusConfigAffected(JSONObject oldObject, JSONObject newObject) {
        return oldObject.has("combus_config") || newObject.has("combus_config");
    }

    /**
     * Checks if the event configuration has changed
     *
     * @param oldObject the old object JSON
     * @param newObject the new object JSON
     * @param eventName the name of the event to check
     * @return true if an event configuration part has changed
     */
    public boolean isEventConfigAffected(JSONObject oldObject, JSONObject newObject, String eventName) {
        boolean result = false;

        try {
            // The event counts as affected when either the old or the new object lists it under
            // "events"; a null or event-less object contributes nothing.
            if (oldObject != null && oldObject.has("events")) {
                // The cast expects "events" to be a JSONObject; any other type throws
                // ClassCastException, which the catch below does not handle.
                result = ((JSONObject) oldObject.get("events")).has(eventName);
            }
            if (!result && newObject != null && newObject.has("events")) {
                result = ((JSONObject) newObject.get("events")).has(eventName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Checks if the events configuration has changed
     *
     * @param oldObject the old object JSON
     * @param newObject the new object JSON
     * @return true if an events configuration part has changed
     */
    public boolean isEventsConfigAffected(JSONObject oldObject, JSONObject newObject) {
        // Unlike isEventConfigAffected, this check dereferences both arguments, so neither may be
        // null.
        return oldObject.has("events") || newObject.has("events");
    }

    /**
     * Checks if the hyprmx event configuration has changed
     *
     * @param oldObject the old object JSON
     * @param newObject the new object JSON
     * @return true if an hyprmx configuration part has changed
     */
    public boolean isHyprMXAffected(JSONObject oldObject, JSONObject newObject) {
        return isEventsConfigAffected(oldObject, newObject);
    }

    /**
     * Checks if the log configuration has changed
     *
     * @param oldObject the old object JSON
     * @param newObject the new object JSON
     * @return true if an log configuration part has changed
     */
    public boolean isLogConfigAffected(JSONObject oldObject, JSONObject newObject) {
        return LoggerConfig.isAffected(oldObject, newObject);
    }

    /**
     * Checks if the root downloader configuration has changed
     *
     * @param oldObject the old object JSON
     * @param newObject the new object JSON
     * @return true if an root downloader configuration part has changed
     */
    public boolean isRootDownloaderConfigAffected(JSONObject oldObject, JSONObject newObject) {
        return oldObject.has("download") || newObject.has("download");
    }

    /**
     * Checks if the current state configuration has changed
     *
     * @param oldObject the old object JSON
     * @param newObject the new object JSON
     * @return true if an current state configuration part has changed
     */
    public boolean isStateBasicConfigAffected(JSONObject oldObject, JSONObject newObject) {
        return StateBasicConfig.isAffected(oldObject, newObject);
    }

    /**
     * Checks if the custom params configuration has changed
     *
     * @param oldObject the old object JSON
     * @param newObject the new object JSON
     * @return true if an custom params configuration part has changed
     */
    public boolean isStateCustomParamsConfigAffected(JSONObject oldObject, JSONObject newObject) {
        return oldObject.has("custom_params") || newObject.has("custom_params");
    }

    /**
     * Checks if the extended params configuration has changed
     *
     * @param oldObject the old object JSON
     * @param newObject the new object JSON
     * @return true if an extended params configuration part has changed
     */
    public boolean isStateExtendedApiConfigAffected(JSONObject oldObject, JSONObject newObject) {
        return StateExtendedParamsConfig.isAffected(oldObject, newObject);
    }

    /**
     * Checks if the video manager configuration has changed
     *
     * @param oldObject the old object JSON
     * @param newObject the new object JSON
     * @return true if an video manager configuration part has changed
     */
    public boolean isVideoManagerConfigAffected(JSONObject oldObject, JSONObject newObject) {
        return isEventsConfigAffected(oldObject, newObject);
    }
}
