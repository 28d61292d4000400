package com.smartadserver.android.library.model;

/**
 * Stand-in for the SAS ad SDK (an outside ad SDK): the ad that a load delivered, with its URLs.
 */
public class SASAdElement {

    private final String baseUrl;

    public SASAdElement(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getClickPixelUrl() {
        return baseUrl + "/clickpixel";
    }

    public String getClickUrl() {
        return baseUrl + "/click";
    }

    public String getScriptUrl() {
        return baseUrl + "/script";
    }

    public String getImpressionUrlString() {
        return baseUrl + "/impression";
    }
}
