package com.obrorio.android.configuration;

import com.obrorio.android.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UrlConfig class of ObroRio - this class describes the url configuration
 * for ObroRio's urls used by the SDK
 */
public class UrlConfig extends ComponentConfig {
    /**
     * Created lazily in getPathsStatic and shared by every instance; it lists the only keys
     * cloneConfig keeps.
     */
    private static JSONObject PATHS;

    private final static String CONFIG_KEY_URL_INFO = "url_info";
    private final static String CONFIG_KEY_URL = "url";

    private UrlInfo[] urlInfo;

    /**
     * Constructor
     *
     * @param config object
     */
    public UrlConfig(JsonInterface config) {
        super(config);
    }

    /**
     * @return a static url configuration object
     */
    public static JSONObject getPathsStatic() {
        // The null check is not synchronized, so two threads may each build an equivalent object
        // and the later assignment wins.
        if (null == PATHS) {
            JSONObject paths = new JSONObject();
            try {
                paths.put(CONFIG_KEY_URL, new JSONObject());
                paths.put(CONFIG_KEY_URL_INFO, new JSONObject());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            PATHS = paths;
        }
        return PATHS;
    }

    private void resolveUrlInfos() {
        ArrayList<UrlInfo> result = new ArrayList<>();
        if (node.contains(CONFIG_KEY_URL_INFO)) {
            // Entries that do not match a UrlInfo string are logged and dropped, so the array may
            // be shorter than the JSON list.
            String[] urls = node.getArray(CONFIG_KEY_URL_INFO, new String[0], String.class);
            for (String url : urls) {
                UrlInfo resolved = UrlInfo.resolve(url);
                if (resolved != null) {
                    result.add(resolved);
                }
            }
        }
        // Always yields a non-null array, empty when "url_info" is absent, so getUrlInfo never has
        // to re-resolve because of a missing key.
        urlInfo = new UrlInfo[result.size()];
        result.toArray(urlInfo);
    }

    /**
     * Adds a URL info element to any existing values
     *
     * @param value the URL info to add
     */
    public void addUrlInfo(UrlInfo value) {
        // Clearing the cache makes the next getUrlInfo re-read the array, which now includes the
        // appended value.
        urlInfo = null;
        node.appendArray(CONFIG_KEY_URL_INFO, value.str);
    }

    public UrlConfig cloneConfig() {
        return new UrlConfig(node.cloneFiltered(getPaths()));
    }

    /**
     * @return the json object with the URL path info
     */
    @Override
    public JSONObject getPaths() {
        return getPathsStatic();
    }

    /**
     * @return the Url String
     */
    public String getUrl() {
        return node.getString(CONFIG_KEY_URL, "");
    }

    /**
     * @return Url info enum array (MODIFIABLE - handle with care)
     */
    public UrlInfo[] getUrlInfo() {
        if (urlInfo == null)
            resolveUrlInfos();
        return urlInfo;
    }

    /**
     * Set's the URL string
     *
     * @param url ObroRio's URL
     */
    public void setUrl(String url) {
        node.setString(CONFIG_KEY_URL, url);
    }

    /**
     * URL config update
     *
     * @param urlConfig the URL Config where to update the values from
     */
    public void update(UrlConfig urlConfig) {
        setUrl(urlConfig.getUrl());
        // The url_info list is replaced rather than merged; a source without one leaves this
        // config with an empty list.
        node.setArray(CONFIG_KEY_URL_INFO, urlConfig.node.getArray(CONFIG_KEY_URL_INFO, new String[0], String.class));
        urlInfo = null;
    }

    public enum UrlInfo {
        App("app"),
        Base("base"),
        Completions("completions"),
        CustomParams("custom_params"),
        DeviceIds("device_ids"),
        Display("display"),
        ExtendedApi("extended_api"),
        System("system"),
        Timestamp("timestamp"),
        User("user"),
        Video("video"),
        SdkVersion("sdkver"),
        UserAgent("ua"),
        Os("os"),
        OsVersion("os_version"),
        AppVersion("appver"),
        AppId("app_id"),
        Sid("sid");

        String str;

        UrlInfo(String str) {
            this.str = str;
        }

        static HashMap<String, UrlInfo> resolve;

        /**
         * Synchronized so the lookup map is built once even under concurrent first calls; matching
         * is exact and case-sensitive on str, and unknown values return null.
         */
        public static synchronized UrlInfo resolve(String value) {
            if (resolve == null) {
                resolve = new HashMap<>();
                for (UrlInfo urlinfo : UrlInfo.values()) {
                    resolve.put(urlinfo.str, urlinfo);
                }
            }

            UrlInfo urlinfo = resolve.get(value);
            if (urlinfo == null) {
                Logger.getRootLogger().createChildLogger(App).e(
                        "Unable to resolve " + value + " to UrlInfo");
            }
            return urlinfo;
        }
    }
}
