/*
 * Builds request URLs from SDK state. A cached map of parameter values is filled from the basic,
 * extended, reward and system configs and the video provider. buildUrl then replaces %key%
 * placeholders in the configured URL and appends the query parameters picked by each UrlInfo
 * entry. setConfig and setRewardEventConfig clear that map, so the next buildUrl rebuilds it,
 * while setSystemInfo rebuilds it at once. Every URL that is built is recorded in a static set
 * that all instances share.
 */
package com.obrorio.android.services;

import android.net.Uri;

import com.obrorio.android.configuration.UrlConfig;
import com.obrorio.android.internal.SystemInfo;
import com.obrorio.android.internal.ObrorioThread;
import com.obrorio.android.internal.Utils;
import com.obrorio.android.logger.Logger;
import com.obrorio.android.rewards.RewardEventConfig;
import com.obrorio.android.state.StateBasicConfig;
import com.obrorio.android.state.StateCustomParamsConfig;
import com.obrorio.android.state.StateExtendedParamsConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UrlManager {

    private Logger logger = Logger.getRootLogger().createChildLogger(this);

    private StateBasicConfig basicConfig;
    private StateCustomParamsConfig customParamsConfig;
    private StateExtendedParamsConfig extendedParamsConfig;
    private RewardEventConfig rewardEventConfig;
    private VideoDataProvider videoDataProvider;

    private SystemInfo systemInfo;

    /**
     * Cached parameter values. A null value means the map is stale and buildUrl will rebuild it
     * through regenerateParams. Once built, it is reused across builds, and buildUrl overwrites
     * its "ts" entry on every call.
     */
    Map<String, String> params;

    /**
     * Static, so URLs from all UrlManager instances land in one set. A URL that is built twice is
     * stored only once.
     */
    public static HashSet<String> urls = new HashSet<String>();

    public interface VideoDataProvider {

        public Set<String> getLoadedVideoOfferIds();
    }

    /**
     * Each later element is inserted at the front, which reverses the order. For {1,2,3}: "1",
     * then "2,1", then "3,2,1". An empty array gives "".
     */
    private <T> String arrayToStringReversed(T[] vals) {
        StringBuilder sb = new StringBuilder();

        for (T v: vals) {

            if (sb.length() == 0) {
                sb.append(v);
            }
            else {
                sb.insert(0, ",");
                sb.insert(0, v);
            }
        }

        return sb.toString();
    }

    private ObrorioThread getObrorioThread() {
        return ObrorioThread.getInstance();
    }

    /**
     * Generates a copy of the set of all requested URLs
     * @return copy of the set of all requested URLs
     */
    public static HashSet<String> getUrlSet() {
        // Returns a shallow clone, so callers can change their copy without touching the shared
        // static set.
        return (HashSet<String>)urls.clone();
    }

    private void populateUrlWithParams(Url url, Map<String, String> params, String[] keys) {
        populateUrlWithParams(url, params, keys, true);
    }

    /**
     * Keys are appended in the order of the keys array. A key that is absent from the map is
     * skipped, with a verbose log when log is true, so a missing config simply drops its
     * parameters.
     */
    private void populateUrlWithParams(Url url, Map<String, String> params, String[] keys, boolean log) {

        for (String k: keys) {

            String val = params.get(k);

            if (val == null) {
                if (log) {
                    logger.v("Unknown param " + k + ", skip");
                }
            }
            else {
                url.addQueryParam(k, val);
            }
        }
    }

    /**
     * Gender and payer profile are always written. Age, level and creation time are written only
     * when non-null, balance only when there is at least one currency, and the visit arrays only
     * when non-empty. Keys left out are later skipped by populateUrlWithParams.
     */
    private void regenerateExtendedStateConfigParams() {

        getObrorioThread().check();

        params.put("tp_gender", String.valueOf(extendedParamsConfig.getGender().getUrlChar()));

        Integer age = extendedParamsConfig.getAge();

        if (age != null) {
            params.put("tp_age", String.valueOf(age));
        }

        Integer level = extendedParamsConfig.getLevel();

        if (level != null) {
            params.put("current_level", String.valueOf(level));
        }

        params.put("payer_profile", extendedParamsConfig.getPayerProfile().getValue());


        if (extendedParamsConfig.getBalanceCurrencies().size() > 0) {
            params.put("balance", extendedParamsConfig.getBalancesAsJsonString());
        }

        Long creationTs = extendedParamsConfig.getUserCreationTime();
        if (creationTs != null) {
            params.put("user_creation_timestamp", String.valueOf(creationTs));
        }

        Long[] visitTimestamps = extendedParamsConfig.getVisitTimestamps();
        if (visitTimestamps != null && visitTimestamps.length > 0) {
            params.put("visit_timestamps", arrayToStringReversed(visitTimestamps));
        }

        Integer[] visitLengths = extendedParamsConfig.getVisitLengths();
        if (visitLengths != null && visitLengths.length > 0) {
            params.put("visit_lengths", arrayToStringReversed(visitLengths));
        }
    }

    private void regenerateParams() {

        getObrorioThread().check();

        // A fresh map replaces the old one, so values from a previous config that are now absent,
        // such as an age that became null, do not linger.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tp_base_page", "1");

        // Assigned to the field before the helper calls, because regenerateSystemInfoParams,
        // regenerateExtendedStateConfigParams and regenerateVideoParams all write into
        // this.params.
        this.params = params;

        if (systemInfo != null) {
            regenerateSystemInfoParams();
        }

        // When a config is missing, only a warning is logged, and its keys stay out of the map.
        if (basicConfig == null) {
            logger.w("no basic config was provided");
        }
        else {

            params.put("app_id", basicConfig.getAppKey());
            params.put("sid", basicConfig.getSid());
        }

        if (extendedParamsConfig == null) {
            logger.w("no extended params config was provided");
        }
        else {
            regenerateExtendedStateConfigParams();
        }

        if (rewardEventConfig != null) {

            Set<Long> ids = rewardEventConfig.getIssuedCompletionIds();

            // Completion ids are written as a bracketed list with null ids dropped. {5,7} gives
            // "[5,7]" and an empty set gives "[]". The order follows the set's iteration order.
            StringBuffer sb = new StringBuffer("[");
            for (Long id: ids) {
                if (id != null) {
                    if (sb.length() > 1) {
                        sb.append(",");
                    }
                    sb.append(id);
                }
            }
            sb.append("]");

            params.put("completion_ids", sb.toString());
        }
        else {

            logger.w("no reward event config was provided");
        }

        if (videoDataProvider != null) {
            regenerateVideoParams();
        }
    }

    /**
     * Has no thread check of its own; it is reached only through regenerateParams, which performs
     * it. Numeric values become strings by concatenation with "".
     */
    private void regenerateSystemInfoParams() {

        params.put("sdkver", systemInfo.getSdkVerion());
        params.put("os", systemInfo.getOsType());
        params.put("os_version", systemInfo.getOsVersion());
        params.put("ua", systemInfo.getUserAgent());
        params.put("gaid", systemInfo.getGaid());
        params.put("gaid_en", systemInfo.isTrackingEnabled() ? "1" : "0");
        params.put("width", "" + systemInfo.getWidth());
        params.put("height", "" + systemInfo.getHeight());
        params.put("appver", systemInfo.getAppVer());
        params.put("appvercode", "" + systemInfo.getAppVerCode());
    }

    /**
     * Loaded video offer ids are joined with "-". {"a","b"} gives "a-b" and an empty set gives "".
     */
    private void regenerateVideoParams() {

        getObrorioThread().check();

        Set<String> ids = videoDataProvider.getLoadedVideoOfferIds();

        StringBuilder sb = new StringBuilder();

        for (String id: ids) {

            if (sb.length() > 0) {
                sb.append("-");
            }

            sb.append(id);
        }

        params.put("loaded_vts", sb.toString());
    }

    /**
     * Copies str and replaces each separator-delimited key that has a value in params. With a=1,
     * "x%a%y" becomes "x1y". A lone or trailing separator is copied as is. For an unknown key,
     * "%key" is copied and the closing separator is reused as the opening of the next placeholder.
     * So "%zz%a%" becomes "%zz1".
     */
    public static String replaceAllPlaceholdersInStr(String str, Map<String, String> params, char separator) {

        //replacing all %param% in str
        StringBuffer sb = new StringBuffer();
        for (int i=0; i < str.length();) {

            int pos = str.indexOf(separator, i);
            if (pos == -1) {

                sb.append(str.substring(i));
                break;
            }

            sb.append(str.substring(i, pos));
            i  = pos;

            int nextTokenPos = str.indexOf(separator, i + 1);

            if (nextTokenPos == -1) {
                sb.append(str.substring(i));
                break;
            }

            // Two adjacent separators give an empty key, which is looked up like any other.
            String paramKey = str.substring(i + 1, nextTokenPos);
            String paramValue = params.get(paramKey);

            if (paramValue == null) {
                sb.append(str.substring(i, nextTokenPos));
                i = nextTokenPos;
            }
            else {
                sb.append(paramValue);
                i = nextTokenPos + 1;
            }
        }

        return sb.toString();
    }

    /**
     * Performs the actual URL building
     * @param urlForm the UrlConfig object that describes how to format the resulting URL
     * @return A fully formed URL ready to be retrieved
     */
    public String buildUrl(UrlConfig urlForm) {

        getObrorioThread().check();

        logger.d("buildUrl");

        // The map is rebuilt lazily only when a setter has cleared it, so repeated builds share
        // one snapshot of the state.
        if (params == null) {

            regenerateParams();
        }

        String urlStr = urlForm.getUrl();
        logger.v("urlStr", urlStr);

        //replacing all placeholders in the url itself
        urlStr = replaceAllPlaceholdersInStr(urlStr, params, '%');

        logger.v("urlStr(replaced)", urlStr);

        // Any query already present in the substituted URL is kept, and parameters added below are
        // joined to it with "&".
        Url result = new Url(urlStr);

        UrlConfig.UrlInfo[] infos = urlForm.getUrlInfo();

        // Written into the shared map just before the UrlInfo loop, so the Timestamp entry carries
        // the current Unix seconds for this build.
        params.put("ts", "" + Utils.getUnixTimestampSecs());

        for (UrlConfig.UrlInfo info: infos) {

            logger.v("info", info.toString());

            switch (info) {
                case System:
                {
                    populateUrlWithParams(result, params, new String[] {
                            "sdkver",
                            "os",
                            "os_version",
                            "ua"
                    });
                }
                break;

                case SdkVersion:
                {
                    populateUrlWithParams(result, params, new String[] {
                            "sdkver"
                    });
                }
                break;

                case UserAgent:
                {
                    populateUrlWithParams(result, params, new String[] {
                            "ua"
                    });
                }
                break;

                case Os:
                {
                    populateUrlWithParams(result, params, new String[] {
                            "os"
                    });
                }
                break;

                case OsVersion:
                {
                    populateUrlWithParams(result, params, new String[] {
                            "os_version"
                    });
                }
                break;

                case DeviceIds:
                {
                    // Device ids are added only when the gaid is present and non-empty. In that
                    // case both gaid and its tracking flag are added.
                    if (params.get("gaid") == null || "".equals(params.get("gaid"))) {

                        logger.w("gaid was not provided, skip");

                    }
                    else {

                        populateUrlWithParams(result, params, new String[]{
                                "gaid",
                                "gaid_en",
                        });

                    }
                }
                break;

                case Completions:
                {
                    populateUrlWithParams(result, params, new String[] {
                           "completion_ids"
                    });
                }
                break;

                case Video:
                    populateUrlWithParams(result, params, new String[] {
                            "loaded_vts"
                    });
                    break;

                case CustomParams:
                {
                    // Custom params go straight into the URL instead of through the map. Their
                    // keys and values are encoded, and a null value drops its pair.
                    if (customParamsConfig == null) {
                        logger.e("state is not provided, skip");
                    }
                    else {
                        for (String key: customParamsConfig.getCustomParamKeys()) {
                            String v = customParamsConfig.getCustomParam(key);

                            result.addQueryParam(key, v);
                        }
                    }
                }
                break;

                case ExtendedApi:
                    populateUrlWithParams(result, params, new String[] {
                            "tp_gender",
                            "tp_age",
                            "current_level",
                            "payer_profile",
                            "balance",
                            "user_creation_timestamp",
                            "visit_timestamps",
                            "visit_lengths"
                    });
                    break;

                case Timestamp:
                {
                    populateUrlWithParams(result, params, new String[] {
                            "ts"
                    });
                }
                break;

                case Base:
                    populateUrlWithParams(result, params, new String[] {
                            "tp_base_page"
                    });
                    break;

                case Display:
                    populateUrlWithParams(result, params, new String[] {
                            "width",
                            "height"
                    });
                    break;

                case App:
                    populateUrlWithParams(result, params, new String[] {
                            "app_id",
                            "appver",
                            "appvercode"
                    });
                    break;

                case AppVersion:
                    populateUrlWithParams(result, params, new String[] {
                            "appver",
                    });
                    break;

                case AppId:
                    populateUrlWithParams(result, params, new String[] {
                            "app_id"
                    });
                    break;

                // User and Sid both emit the same "sid" parameter.
                case User:
                case Sid:
                {
                    populateUrlWithParams(result, params, new String[] {
                            "sid"
                    });
                }
                break;

                default:
                    logger.e("Unknown url_info " + info + ", skip");
                    break;
            }
        }

        // toString runs twice here, and each run logs the URL at verbose level.
        UrlManager.urls.add(result.toString());

        return result.toString();
    }

    /**
     * Keeps the path and the query apart so that parameters can be appended after construction.
     * Query text taken from the constructor is kept verbatim and is not re-encoded.
     */
    public static class Url {

        private final StringBuilder path = new StringBuilder();

        private final StringBuilder queryString = new StringBuilder();

        private Logger logger = Logger.getRootLogger().createChildLogger(this);

        /**
         * Null and empty input both give "".
         */
        public static String getDecodedString(String str) {

            if (str == null || str.equals("")) {
                return "";
            }

            return Uri.decode(str);
        }

        /**
         * Null or empty input gives "". Uri.encode leaves ( ) ! ' * unescaped, so these are
         * escaped afterwards. Uri.encode has already turned every existing % into %25, so the
         * added escapes are not encoded twice.
         */
        public static String getEncodedString(String str) {

            if (str == null || str.equals("")) {
                return "";
            }

            //Note: there are few non-compatible issues in the Android code (no support for ! ' ( ) *)

            str = Uri.encode(str);
            str = str.replace("(", "%28");
            str = str.replace(")", "%29");
            str = str.replace("!", "%21");
            str = str.replace("'", "%27");
            str = str.replace("*", "%2A");

            return str;
        }

        public Url addQueryParam(String key, char value) {
            return addQueryParam(key, String.valueOf(value));
        }

        public Url addQueryParam(String key, long value) {
            return addQueryParam(key, String.valueOf(value));
        }

        public Url addQueryParam(String key, String value) {
            // A null value drops the whole pair, key included.
            if (value != null) {
                String encodedKey = getEncodedString(key);
                String encodedValue = getEncodedString(value);
                // An "&" is added only when the query already has content, so the first parameter
                // is not preceded by a separator.
                if (queryString.length() > 0) {
                    queryString.append("&");
                }
                queryString.append(encodedKey).append('=').append(encodedValue);
            }
            return this;
        }

        public Url(String str) {
            if (str != null) {
                // Splits at the first '?'. "a?b?c" gives path "a" and query "b?c". A null str
                // leaves both parts empty.
                if (str.contains("?")) {
                    path.append(str.substring(0, str.indexOf('?')));
                    queryString.append(str.substring(str.indexOf('?') + 1));
                } else {
                    path.append(str);
                }
            }
        }

        /**
         * The text joins the path, so it comes before the query in toString however many
         * parameters were added already.
         */
        public Url appendPath(String str, boolean escaped) {
            path.append(escaped ? getEncodedString(str) : str);
            return this;
        }

        @Override
        public String toString() {
            String urlStr;
            // The '?' is written only when there is a query, so a URL without parameters ends with
            // its path.
            if (queryString.length() > 0) {
                urlStr = path.toString() + "?" + queryString.toString();
            } else {
                urlStr = path.toString();
            }

            logger.v("URL", urlStr);

            return urlStr;
        }
    }

    public void setConfig(StateBasicConfig basicConfig, StateCustomParamsConfig customParamsConfig, StateExtendedParamsConfig extendedParamsConfig) {

        // Like buildUrl, setRewardEventConfig and the regenerate methods, this calls
        // ObrorioThread's check before touching the cached map.
        getObrorioThread().check();

        this.basicConfig = basicConfig;
        this.customParamsConfig = customParamsConfig;
        this.extendedParamsConfig = extendedParamsConfig;

        // Clears the cache instead of rebuilding it; the next buildUrl rebuilds it with these
        // configs.
        this.params = null;
    }

    public void setRewardEventConfig(RewardEventConfig rewardConfig) {

        getObrorioThread().check();

        this.rewardEventConfig = rewardConfig;
        this.params = null;
    }

    /**
     * Rebuilds the map at once instead of clearing it. There is no check here, but
     * regenerateParams performs it at its start.
     */
    public void setSystemInfo(SystemInfo systemInfo) {
        this.systemInfo = systemInfo;

        //probably we need to keep them and do lazy initialization only when needed
        regenerateParams();
    }

    /**
     * Leaves the cache alone, so loaded_vts reflects this provider only after the next rebuild of
     * the map.
     */
    public void setVideoDataProvider(VideoDataProvider videoDataProvider) {
        this.videoDataProvider = videoDataProvider;
    }
}
