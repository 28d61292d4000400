/*
 * Wraps one JSON offer entry, read through the node inherited from ComponentConfig, and gives
 * typed getters for its keys, each falling back to a default when the key is absent. The URL
 * getters replace the URL-encoded vic placeholder with a value the caller supplies. validate()
 * checks that every key in REQUIRED_PARAMS is present, and getIsAvailable returns that same check,
 * so VideoManager uses it to decide whether an offer's video is requested or shown.
 */
package com.obrorio.android.video;

import com.obrorio.android.configuration.ComponentConfig;
import com.obrorio.android.configuration.JsonInterface;
import com.obrorio.android.internal.Utils;

import org.json.JSONObject;

public class OfferVideoDataConfig extends ComponentConfig {

    private static final String CONFIG_KEY_OPT_IS_AVAILABLE = "is_available";
    private static final String CONFIG_KEY_OPT_TOI_URL = "toi_url";
    private static final String CONFIG_KEY_OPT_DURATION_SECS = "duration";

    private static final String CONFIG_KEY_REQ_DL_URL = "dl_url";
    private static final String CONFIG_KEY_REQ_CK_URL = "ck_url";
    private static final String CONFIG_KEY_REQ_CN_URL = "cn_url";
    private static final String CONFIG_KEY_REQ_EC_SLCB = "ec_slcb";
    private static final String CONFIG_KEY_REQ_EC_TO = "ec_to";
    private static final String CONFIG_KEY_REQ_EC_URL = "ec_url";
    private static final String CONFIG_KEY_REQ_EC_CK_URL = "ec_ck_url";
    private static final String CONFIG_KEY_REQ_APP_ID = "app_id";
    private static final String CONFIG_KEY_REQ_COMPL_TIME_SECS = "completion_time";
    private static final String CONFIG_KEY_REQ_EXIT_DELAY_SECS = "exit_delay";
    private static final String CONFIG_KEY_REQ_USE_CD = "use_cd";
    private static final String CONFIG_KEY_REQ_CD_TEXT = "cd_text";
    private static final String CONFIG_KEY_REQ_TC = "tc";
    private static final String CONFIG_KEY_REQ_EXP_SECS = "exp";
    private static final String CONFIG_KEY_REQ_OID = "oid";

    /**
     * validate() walks these keys in this order and stops at the first one that is missing;
     * cd_text is the only key it may skip.
     */
    private static final String[] REQUIRED_PARAMS =
            new String[] {
                CONFIG_KEY_REQ_DL_URL,
                CONFIG_KEY_REQ_CK_URL,
                CONFIG_KEY_REQ_CN_URL,
                CONFIG_KEY_REQ_EC_SLCB,
                CONFIG_KEY_REQ_EC_TO,
                CONFIG_KEY_REQ_EC_URL,
                CONFIG_KEY_REQ_EC_CK_URL,
                CONFIG_KEY_REQ_APP_ID,
                CONFIG_KEY_REQ_COMPL_TIME_SECS,
                CONFIG_KEY_REQ_EXIT_DELAY_SECS,
                CONFIG_KEY_REQ_USE_CD,
                CONFIG_KEY_REQ_CD_TEXT,
                CONFIG_KEY_REQ_TC,
                CONFIG_KEY_REQ_EXP_SECS,
                CONFIG_KEY_REQ_OID,
            };

    private static final String[] OPTIONAL_PARAMS =
            new String[] {CONFIG_KEY_OPT_IS_AVAILABLE, CONFIG_KEY_OPT_TOI_URL, CONFIG_KEY_OPT_DURATION_SECS};

    public OfferVideoDataConfig(JsonInterface jsonNode) {
        super(jsonNode);
    }

    private Boolean getBoolean(String key, Boolean defaultValue) {
        return Utils.parseBooleanKey(node, key, defaultValue);
    }

    /**
     * Reads the key as an integer first and, if that gives null, as a string parsed with
     * Integer.parseInt, so both 30 and "30" give 30. A string that is not a decimal integer, such
     * as "30s", throws NumberFormatException instead of returning the default; the default comes
     * back only when neither read finds a value.
     */
    private Integer getInt(String key, Integer defaultValue) {
        Integer result = node.getInteger(key, null);
        if (result == null) {
            String resultStr = node.getString(key, null);
            if (resultStr == null) {
                return defaultValue;
            } else {
                result = Integer.parseInt(resultStr);
            }
        }
        return result != null ? result : defaultValue;
    }

    private String getString(String key, String defaultValue) {
        return node.getString(key, defaultValue);
    }

    /**
     * Every occurrence is replaced, not just the first: url "a?v=%25vic%25&w=%25vic%25" with value
     * "ab" gives "a?v=ab&w=ab". A null url or a null value returns url unchanged.
     */
    private static String replaceVicPlaceholder(String url, String value) {
        if (url != null && value != null) {
            // the placeholder is URL-encoded: %vic% -> %25vic%25
            return url.replace("%25vic%25", value);
        } else {
            return url;
        }
    }

    public OfferVideoDataConfig cloneConfig() {
        return new OfferVideoDataConfig(node.cloneFiltered(getPaths()));
    }

    @Override
    public JSONObject getPaths() {
        return null;
    }

    /**
     * The result is exactly validate(), whatever the argument, so an offer that lacks any required
     * key reports false.
     */
    public Boolean getIsAvailable(Boolean defaultValue) {
        return validate();
    }

    public String getAppId() {
        return getString(CONFIG_KEY_REQ_APP_ID, "");
    }

    public String getCdText() {
        return getString(CONFIG_KEY_REQ_CD_TEXT, "");
    }

    public String getCkUrl(String vic) {
        return replaceVicPlaceholder(getString(CONFIG_KEY_REQ_CK_URL, ""), vic);
    }

    public String getCnUrl(String vic) {
        return replaceVicPlaceholder(getString(CONFIG_KEY_REQ_CN_URL, ""), vic);
    }

    @Override
    public String toJSONString() {
        return node.toJSONString();
    }

    /**
     * -1 marks an absent key; the unboxing cannot fail because getInt falls back to this non-null
     * default.
     */
    public int getCompletionTimeSecs() {
        return getInt(CONFIG_KEY_REQ_COMPL_TIME_SECS, -1);
    }

    public int getDurationSecs() {
        return getInt(CONFIG_KEY_OPT_DURATION_SECS, -1);
    }

    public String getEcCkUrl(String vic) {
        return replaceVicPlaceholder(getString(CONFIG_KEY_REQ_EC_CK_URL, ""), vic);
    }

    public String getEcUrl(String vic) {
        return replaceVicPlaceholder(getString(CONFIG_KEY_REQ_EC_URL, ""), vic);
    }

    public int getExitDelaySecs() {
        return getInt(CONFIG_KEY_REQ_EXIT_DELAY_SECS, -1);
    }

    public Integer getExpSecs() {
        // The default is 60 * 60 * 24 * 7 = 604800 seconds; VideoManager passes this value on as
        // the download entry's expiration ttl.
        return getInt(CONFIG_KEY_REQ_EXP_SECS, 60 * 60 * 24 * 7); // default one week
    }

    public String getOid() {
        return getString(CONFIG_KEY_REQ_OID, "");
    }

    public String getTc() {
        return getString(CONFIG_KEY_REQ_TC, "");
    }

    public String getToiUrl(String vic) {
        return replaceVicPlaceholder(getString(CONFIG_KEY_OPT_TOI_URL, ""), vic);
    }

    public boolean getUseCountdownFlag() {
        // A missing use_cd key counts as true, and that makes cd_text required in validate().
        return getBoolean(CONFIG_KEY_REQ_USE_CD, true);
    }

    public String getVideoUrl() {
        return getString(CONFIG_KEY_REQ_DL_URL, "");
    }

    /**
     * Example: a node with every required key except cd_text and with use_cd false returns true;
     * the same node without use_cd, or with use_cd true, returns false at cd_text.
     */
    public boolean validate() {
        for (String key : REQUIRED_PARAMS) {
            if (!node.contains(key)) {
                if (CONFIG_KEY_REQ_CD_TEXT.equals(key) && !getUseCountdownFlag()) {
                    // optional if no countdown is used
                    continue;
                }
                return false;
            }
        }
        return true;
    }
}
