/*
 * Maps asset keys to AssetConfig objects, built once from the top-level keys of a JSON node by
 * wrapping each key's child node. The map and the node change together: updateAsset wraps a child
 * node for a key it has not seen, and deleteAsset and remove drop the key from both. toFilteredMap
 * picks the assets that belong to one download queue.
 */
package com.obrorio.android.assets;

import com.obrorio.android.configuration.ComponentConfig;
import com.obrorio.android.configuration.JsonInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class AssetsConfig extends ComponentConfig {

    public static final String ASSETS_DOWNLOAD_STRATEGY_DEFAULT = "default";

    private HashMap<String, AssetConfig> assets = new HashMap<String, AssetConfig>();

    public AssetsConfig(JsonInterface node) {
        super(node);
        init();
    }

    private void init() {
        for (String k : node.getKeys()) {
            // Each top-level key becomes one asset; getJson gets "{}" as its default for the key's
            // child.
            this.assets.put(k, new AssetConfig(node.getJson(k, "{}")));
        }
    }

    public AssetsConfig cloneConfig() {
        return new AssetsConfig(node.cloneFiltered(getPaths()));
    }

    @Override
    public JSONObject getPaths() {
        return null;
    }

    public void updateAsset(String key, AssetConfig config) {
        AssetConfig old = assets.get(key);
        if (null != old) {
            // For a known key, the existing object is updated in place, so its node and nested URL
            // and downloader configs keep their identity.
            old.update(config);
        } else {
            // For a new key, a fresh AssetConfig is built over the key's child node, and the given
            // config is then copied into it through update.
            JsonInterface node = this.node.getJson(key, "{}");
            AssetConfig assetConfig = new AssetConfig(node);
            assetConfig.update(config);
            assets.put(key, assetConfig);
        }
    }

    public Set<String> getKeys() {
        return assets.keySet();
    }

    public AssetConfig getAssetConfig(String key) {
        return assets.get(key);
    }

    public Map<String, AssetConfig> toFilteredMap(String queueName) {
        Map<String, AssetConfig> map = new HashMap<String, AssetConfig>();
        for (Map.Entry<String, AssetConfig> entry : assets.entrySet()) {
            AssetConfig assetConfig = entry.getValue();

            // An asset matches when its queue name equals queueName, and an asset whose name is
            // null also matches a null or "default" request. Example: a request for "default" and
            // an asset with no download_strategy key match, because getQueueName falls back to
            // "default". A null request against that same asset does not match, because
            // "default".equals(null) is false.
            if (
                    (assetConfig.getQueueName() == null && (
                        queueName == null || queueName.equals(ASSETS_DOWNLOAD_STRATEGY_DEFAULT)))
                    ||
                    (assetConfig.getQueueName() != null && assetConfig.getQueueName().equals(queueName))
                    ) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        return map;
    }

    /**
     * Drops the key from both the in-memory map and the JSON node; remove below does the same
     * steps.
     */
    public void deleteAsset(String key) {
        assets.remove(key);
        node.removeChild(key);
    }

    public void remove(String key) {
        assets.remove(key);
        node.removeChild(key);
    }
}
