/*
 * Exposes the combus settings held in a JSON node: the last message id seen, plus the "beacons"
 * and "msgstores" sections with host lists, ping period, per-signal download delays and downloader
 * settings. Each section is wrapped in its own config object on first access. That object is kept
 * in a field, so later calls return the same instance.
 */
package com.obrorio.android.combus;

import com.obrorio.android.configuration.ComponentConfig;
import com.obrorio.android.configuration.JsonInterface;
import com.obrorio.android.downloader.DownloaderConfig;

import org.json.JSONObject;

public class ComBusConfig extends ComponentConfig {
    private static final String CONFIG_KEY_MSGSTORES = "msgstores";
    private static final String CONFIG_KEY_BEACONS = "beacons";
    private static final String CONFIG_KEY_HOSTS = "hosts";
    private static final String CONFIG_KEY_LAST_ID = "last_id";

    public ComBusConfig(JsonInterface json) {
        super(json);
    }

    @Override
    public JSONObject getPaths() {
        return null;
    }

    public ComBusConfig cloneConfig() {
        return new ComBusConfig(node.cloneFiltered(getPaths()));
    }

    private BeaconsConfig beaconsConfig;

    public Long getCombusLastMsgId() {
        // Returns -1 until an id is stored, so a signal with an id of 0 or more counts as new in
        // ComBus.
        return node.getLong(CONFIG_KEY_LAST_ID, -1L);
    }

    public void setCombusLastMsgId(Long id) {
        node.setLong(CONFIG_KEY_LAST_ID, id);
    }

    static class MsgStoresConfig extends ComponentConfig {
        private static final String CONFIG_KEY_DOWNLOAD = "download";
        private static final String CONFIG_KEY_DELAYED_DOWNLOAD_SECS = "delayed_download_secs";
        private DownloaderConfig downloadConfig;

        public MsgStoresConfig(JsonInterface json) {
            super(json);
        }

        @Override
        public JSONObject getPaths() {
            return null;
        }

        public MsgStoresConfig cloneConfig() {
            return new MsgStoresConfig(node.cloneFiltered(getPaths()));
        }

        /**
         * Looks up the signal string s in the delayed_download_secs object; a missing object or
         * key gives null, which ComBus treats as no delay.
         */
        public Integer getDelayedDownloadSecs(String s) {
            return node.getJson(CONFIG_KEY_DELAYED_DOWNLOAD_SECS, "{}")
                    .getInteger(s, null);
        }

        /**
         * An empty array when hosts is absent, which makes ComBus.setConfig ignore the whole
         * config.
         */
        public String[] getHosts() {
            return node.getArray(CONFIG_KEY_HOSTS, new String[]{},
                    String.class);
        }

        /**
         * Built once from the download section, or from an empty object if that section is absent.
         */
        public DownloaderConfig getDownloadConfig() {
            if (downloadConfig == null) {
                downloadConfig = new DownloaderConfig(node.getJson(
                        CONFIG_KEY_DOWNLOAD, "{}"));
            }
            return downloadConfig;
        }
    }

    static class BeaconsConfig extends ComponentConfig {
        private static final String CONFIG_KEY_PING_FREQ_SECS = "ping_freq_secs";

        public BeaconsConfig(JsonInterface json) {
            super(json);
        }

        @Override
        public JSONObject getPaths() {
            return null;
        }

        public BeaconsConfig cloneConfig() {
            return new BeaconsConfig(node.cloneFiltered(getPaths()));
        }

        /**
         * Defaults to 30 seconds; ComBus uses it as both the beacon reply timeout and the pause
         * between pings.
         */
        public int getBeaconPingFreqSecs() {
            return node.getInteger(CONFIG_KEY_PING_FREQ_SECS, 30);
        }

        public String[] getHosts() {
            return node.getArray(CONFIG_KEY_HOSTS, new String[]{},
                    String.class);
        }
    }

    public BeaconsConfig getBeaconsConfig() {
        if (beaconsConfig == null) {
            beaconsConfig = new BeaconsConfig(node.getJson(
                    CONFIG_KEY_BEACONS, "{}"));
        }
        return beaconsConfig;
    }

    private MsgStoresConfig msgStoresConfig;

    public MsgStoresConfig getMsgStoresConfig() {
        if (msgStoresConfig == null) {
            msgStoresConfig = new MsgStoresConfig(node.getJson(
                    CONFIG_KEY_MSGSTORES, "{}"));
        }
        return msgStoresConfig;
    }
}
