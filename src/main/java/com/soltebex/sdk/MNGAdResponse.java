/*
 * Plain data holder: AdResponseParser, in the same package, writes the server fields directly, and
 * later fetch steps fill downloaded HTML, OM script and VAST configuration through setters.
 * Getters return the stored objects themselves.
 */
package com.soltebex.sdk;

import com.soltebex.sdk.util.AdFormat;
import com.soltebex.sdk.util.AdPosition;
import com.soltebex.sdk.util.ClickType;
import com.soltebex.sdk.vast.util.MNGVastConfiguration;
import com.soltebex.sdk.video.MNGVideoSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One ad as the ad server answered it (read by AdResponseParser), with what the fetch added:
 * downloaded HTML, the OM SDK script and the resolved VAST configuration. Serializable, so that
 * an interstitial activity receives it in its intent.
 */
public class MNGAdResponse implements Serializable {

    /**
     * Package-private so AdResponseParser writes them directly; it always sets format, click type
     * and both URL collections, so these defaults only hold for an object built without parsing.
     */
    AdFormat adFormat = AdFormat.HTML;
    String adUrl;
    String adContent;
    String baseUrl;
    String clickUrl;
    ClickType clickType = ClickType.BROWSER;
    boolean mraid;
    boolean vast;
    /**
     * Never null: an empty array means no native VAST, which isNativeVast checks by length.
     */
    String[] nativeVastUrls = new String[0];
    int duration;
    /**
     * ARGB int; 0, which is transparent, unless the answer gives a color.
     */
    int backgroundColor;
    int preferredHeight;
    int capping;
    int adId;
    String creativeId;
    String campaignId;
    String requestId;
    String impressionData;
    List<String> impressionUrls = new ArrayList<>();
    String adChoiceImageUrl;
    String adChoiceClickUrl;
    /**
     * Kept when the answer has no adChoice object.
     */
    AdPosition adChoicePosition = AdPosition.TOPRIGHT;
    String omScriptUrl;
    String omVerificationScript;
    String viewabilityVendor;
    String viewabilityScriptUrl;
    String viewabilityParameters;
    String viewabilityReferenceData;
    /**
     * Replaced only when the answer has a video object.
     */
    MNGVideoSettings videoSettings = new MNGVideoSettings();

    /**
     * Not from the server: null until a later step sets them.
     */
    private String downloadedHtml;
    private String omScript;
    private MNGVastConfiguration vastConfiguration;
    private boolean displayed;
    private boolean impression;

    public AdFormat getAdFormat() {
        return adFormat;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public String getAdContent() {
        return adContent;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getDownloadedHtml() {
        return downloadedHtml;
    }

    public void setDownloadedHtml(String downloadedHtml) {
        this.downloadedHtml = downloadedHtml;
    }

    /**
     * Where a click on a plain video ad leads.
     */
    public String getClickUrl() {
        return clickUrl;
    }

    public ClickType getClickType() {
        return clickType;
    }

    public boolean isMraid() {
        return mraid;
    }

    public boolean isVast() {
        return vast;
    }

    /**
     * True when at least one URL came in; only then does the parser accept an ad with neither
     * content nor URL.
     */
    public boolean isNativeVast() {
        return nativeVastUrls.length > 0;
    }

    public String[] getNativeVastUrls() {
        return nativeVastUrls;
    }

    /**
     * Seconds.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public MNGVastConfiguration getVastConfiguration() {
        return vastConfiguration;
    }

    public void setVastConfiguration(MNGVastConfiguration vastConfiguration) {
        this.vastConfiguration = vastConfiguration;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getPreferredHeight() {
        return preferredHeight;
    }

    public int getCapping() {
        return capping;
    }

    public int getAdId() {
        return adId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getImpressionData() {
        return impressionData;
    }

    /**
     * The stored list itself, so changes made through it change the response.
     */
    public List<String> getImpressionUrls() {
        return impressionUrls;
    }

    public String getAdChoiceImageUrl() {
        return adChoiceImageUrl;
    }

    public String getAdChoiceClickUrl() {
        return adChoiceClickUrl;
    }

    public AdPosition getAdChoicePosition() {
        return adChoicePosition;
    }

    public String getOmScriptUrl() {
        return omScriptUrl;
    }

    public String getOmScript() {
        return omScript;
    }

    public void setOmScript(String omScript) {
        this.omScript = omScript;
    }

    /**
     * URL of the verification script that HTML ads load beside the OM SDK script.
     */
    public String getOmVerificationScript() {
        return omVerificationScript;
    }

    public String getViewabilityVendor() {
        return viewabilityVendor;
    }

    public String getViewabilityScriptUrl() {
        return viewabilityScriptUrl;
    }

    public String getViewabilityParameters() {
        return viewabilityParameters;
    }

    public String getViewabilityReferenceData() {
        return viewabilityReferenceData;
    }

    public MNGVideoSettings getVideoSettings() {
        return videoSettings;
    }

    public void markDisplayed() {
        displayed = true;
    }

    public void markImpression() {
        impression = true;
    }
}
