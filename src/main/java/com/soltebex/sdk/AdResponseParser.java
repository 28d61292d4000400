/*
 * Takes the body that AdResponseFetcher.loadUrl accepted, copies each known key into
 * MNGAdResponse's package-private fields with a default for missing ones, then checks that
 * something can be shown. JSON and value errors all end as AdRequestException. No answer is
 * cached, so parseCachedResponse always throws.
 */
package com.soltebex.sdk;

import android.graphics.Color;

import com.soltebex.sdk.util.AdFormat;
import com.soltebex.sdk.util.AdPosition;
import com.soltebex.sdk.util.ClickType;
import com.soltebex.sdk.video.MNGVideoSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the ad server's JSON answer into an MNGAdResponse. An answer with an "error" (no fill)
 * or without any content to show is refused with an AdRequestException.
 */
public class AdResponseParser extends AdResponseFetcher {

    @Override
    public Object parseCachedResponse() throws AdRequestException {
        throw new AdRequestException("No cached ad response");
    }

    @Override
    public Object parseResponse(String response, MNGRequestBuilder requestBuilder) throws AdRequestException {
        try {
            JSONObject json = new JSONObject(response);
            // The server's error text becomes the message; AdRequestException isn't caught by the
            // catch below, so it leaves unchanged.
            if (json.has("error")) {
                throw new AdRequestException(json.getString("error"));
            }
            MNGAdResponse ad = new MNGAdResponse();
            ad.adId = json.optInt("adId");
            ad.creativeId = optString(json, "creativeId");
            ad.campaignId = optString(json, "campaignId");
            ad.requestId = optString(json, "requestId");
            // A missing format means HTML; the name is upper-cased, so "html" gives AdFormat.HTML,
            // and a name with no matching constant throws IllegalArgumentException, which the
            // catch turns into an invalid response.
            ad.adFormat = AdFormat.valueOf(json.optString("format", "html").toUpperCase(Locale.US));
            ad.mraid = json.optBoolean("mraid");
            ad.vast = json.optBoolean("vast");
            ad.adContent = optString(json, "content");
            ad.adUrl = optString(json, "url");
            ad.baseUrl = optString(json, "baseUrl");
            ad.clickUrl = optString(json, "clickUrl");
            // Only the exact text "inapp" opens clicks in the app; a missing or any other value
            // falls back to the browser.
            ad.clickType = "inapp".equals(json.optString("clickType")) ? ClickType.INAPP : ClickType.BROWSER;
            ad.duration = json.optInt("duration");
            // A missing color gives TRANSPARENT; a present one must be a form Color.parseColor
            // reads, such as "#RRGGBB" or "#AARRGGBB", or the response is invalid.
            ad.backgroundColor = json.has("backgroundColor") ? Color.parseColor(json.getString("backgroundColor")) : Color.TRANSPARENT;
            ad.preferredHeight = json.optInt("preferredHeight");
            ad.capping = json.optInt("capping");
            ad.impressionData = optString(json, "impressionData");
            // A missing array gives an empty one, never null, which isNativeVast relies on.
            ad.nativeVastUrls = strings(json.optJSONArray("nativeVastUrls")).toArray(new String[0]);
            ad.impressionUrls = strings(json.optJSONArray("impressionUrls"));
            ad.omScriptUrl = optString(json, "omScriptUrl");
            ad.omVerificationScript = optString(json, "omVerificationScript");

            JSONObject adChoice = json.optJSONObject("adChoice");
            if (adChoice != null) {
                ad.adChoiceImageUrl = optString(adChoice, "imageUrl");
                ad.adChoiceClickUrl = optString(adChoice, "clickUrl");
                ad.adChoicePosition = AdPosition.from(adChoice.optString("position"));
            }
            JSONObject viewability = json.optJSONObject("viewability");
            if (viewability != null) {
                ad.viewabilityVendor = optString(viewability, "vendor");
                ad.viewabilityScriptUrl = optString(viewability, "scriptUrl");
                ad.viewabilityParameters = optString(viewability, "parameters");
                ad.viewabilityReferenceData = optString(viewability, "referenceData");
            }
            JSONObject video = json.optJSONObject("video");
            if (video != null) {
                // Keys missing inside a present "video" object take defaults: alpha 0.5, blur on
                // with radius 20, autoplay on, audio mode "auto". Without the object the response
                // keeps its default settings.
                ad.videoSettings = new MNGVideoSettings((float) video.optDouble("backgroundAlpha", 0.5),
                        video.optBoolean("blur", true), (float) video.optDouble("blurRadius", 20),
                        video.optBoolean("autoPlay", true), video.optString("audioMode", "auto"));
            }

            // Refused unless inline content, a URL or at least one native VAST URL is present; a
            // body with only a format key ends here.
            if (isEmpty(ad.adContent) && isEmpty(ad.adUrl) && !ad.isNativeVast()) {
                throw new AdRequestException("Ad response has no content");
            }
            return ad;
        } catch (JSONException | IllegalArgumentException e) {
            throw new AdRequestException("Invalid ad response: " + e.getMessage());
        }
    }

    /**
     * isNull is true for an absent key and for JSON null, so both give null rather than text;
     * otherwise the value as a string.
     */
    private static String optString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key, null);
    }

    /**
     * A null array gives an empty list; an element getString can't read throws JSONException and
     * invalidates the whole response.
     */
    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> result = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            result.add(array.getString(i));
        }
        return result;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
