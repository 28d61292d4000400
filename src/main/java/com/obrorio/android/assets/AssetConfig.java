/*
 * Wraps one asset's JSON node: when it was last downloaded, how long until a refresh is due, when
 * the stored copy expires, a validity flag and the download queue name, plus nested configs for
 * the URL and the downloader. init builds both nested configs once in the constructor, so later
 * changes to them must go through their update methods. update copies a sample's ttl values, URL,
 * downloader settings, validity and queue name into this node. It leaves updated_on alone, so the
 * recorded download time survives a config refresh.
 */
package com.obrorio.android.assets;

import com.obrorio.android.configuration.ComponentConfig;
import com.obrorio.android.configuration.JsonInterface;
import com.obrorio.android.configuration.UrlConfig;
import com.obrorio.android.downloader.DownloaderConfig;

import org.json.JSONObject;

public class AssetConfig extends ComponentConfig {

    private static final String CONFIG_KEY_UPDATED_ON        = "updated_on";
    private static final String CONFIG_KEY_TTL_SECS          = "ttl";
    private static final String CONFIG_KEY_EXPIRATION_TTL_SECS = "expiration_ttl";
    private static final String CONFIG_KEY_IS_VALID = "is_valid";
    private static final String CONFIG_KEY_QUEUE_NAME = "download_strategy";
    private static final String CONFIG_KEY_DOWNLOAD = "download";

    private UrlConfig url;
    private DownloaderConfig downloaderConfig;

    public AssetConfig(JsonInterface node) {
        super(node);
        init();
    }

    private void init() {
        // When "url" is not a JSON child, the URL fields are read from the asset node itself, so a
        // flat asset node can hold its URL keys next to the timing keys.
        url = new UrlConfig(node.isJson("url") ? node.getJson("url", "{}") : node);
        downloaderConfig = new DownloaderConfig(node.getJson(CONFIG_KEY_DOWNLOAD, "{}"));
    }

    @Override
    public JSONObject getPaths() {
        return null;
    }

    public AssetConfig cloneConfig() {
        return new AssetConfig(node.cloneFiltered(getPaths()));
    }

    public void update(AssetConfig sample) {
        // The sample's values are read with a null default, so a key missing in the sample is
        // passed on as null instead of keeping this node's old value.
        node.setInteger(CONFIG_KEY_TTL_SECS, sample.node.getInteger(CONFIG_KEY_TTL_SECS, null));
        node.setInteger(CONFIG_KEY_EXPIRATION_TTL_SECS, sample.node.getInteger(CONFIG_KEY_EXPIRATION_TTL_SECS, null));

        url.update(sample.getUrl());
        downloaderConfig.update(sample.getDownloaderConfig());

        // Goes through setIsValid so that true is stored as a missing key, which is the form
        // getIsValid expects.
        setIsValid(sample.getIsValid());

        node.setString(CONFIG_KEY_QUEUE_NAME, sample.node.getString(CONFIG_KEY_QUEUE_NAME, null));
    }

    public void updateUrl(UrlConfig url) {
        this.url.update(url);
    }

    public void updateDownloaderConfig(DownloaderConfig config) {
        this.downloaderConfig.update(config);
    }

    public DownloaderConfig getDownloaderConfig() {
        return downloaderConfig;
    }

    public UrlConfig getUrl() {
        return this.url;
    }

    public String getQueueName() {
        // A missing key reads as "default", the same string as
        // AssetsConfig.ASSETS_DOWNLOAD_STRATEGY_DEFAULT.
        return node.getString(CONFIG_KEY_QUEUE_NAME, "default");
    }

    public void setQueueName(String hint) {
        node.setString(CONFIG_KEY_QUEUE_NAME, hint);
    }

    public Long getUpdatedOnTimestampSecs() {
        // Null means the asset was never downloaded; AssetsManager.scheduleWorker then picks that
        // asset for download right away.
        return node.getLong(CONFIG_KEY_UPDATED_ON, null);
    }

    public void setUpdatedOnTimestampSecs(Long seconds) {
        node.setLong(CONFIG_KEY_UPDATED_ON, seconds);
    }

    /**
     * @return null if there are no ttl restrictions, otherwise value in seconds
     */
    public Integer getTtlSecs() {
        return node.getInteger(CONFIG_KEY_TTL_SECS, null);
    }

    public void setTtlSecs(Integer ttl) {
        node.setInteger(CONFIG_KEY_TTL_SECS, ttl);
    }

    /**
     * @return null if there are no ttl restrictions, otherwise value in sec
     */
    public Integer getExpirationTtlSecs() {
        return node.getInteger(CONFIG_KEY_EXPIRATION_TTL_SECS, null);
    }

    public void setExpirationTtlSecs(Integer ttl) {
        node.setInteger(CONFIG_KEY_EXPIRATION_TTL_SECS, ttl);
    }

    /**
     * null in config means value is TRUE
     */
    public boolean getIsValid() {
        // Stored as an integer, and any non-zero value counts as valid: a missing key reads as 1
        // and gives true, 0 gives false, and 5 gives true.
        return node.getInteger(CONFIG_KEY_IS_VALID, 1) != 0;
    }

    public void setIsValid(boolean isValid) {
        if (isValid) {
            // In config remove isValid key to reduce config size
            node.removeChild(CONFIG_KEY_IS_VALID);
        } else {
            // Only the false case is written, as 0, which getIsValid reads back as false.
            node.setInteger(CONFIG_KEY_IS_VALID, 0);
        }
    }
}
