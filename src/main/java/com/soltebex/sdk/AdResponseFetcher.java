/*
 * Template for ad fetching: fetch builds the URL, loadUrl runs the GET and sorts out failures, and
 * the subclass's parseResponse turns an accepted 200 body into the ad object. Every failure
 * reaches callers as AdRequestException.
 */
package com.soltebex.sdk;

import com.soltebex.util.HttpClient;
import com.soltebex.util.HttpResponse;

import java.io.IOException;
import java.util.HashMap;

/**
 * GETs an ad server URL and hands the body to the subclass's parser. A 204, an empty body, any
 * other status than 200 or a network error ends in an AdRequestException.
 */
public abstract class AdResponseFetcher {

    public abstract Object parseCachedResponse() throws AdRequestException;

    public abstract Object parseResponse(String response, MNGRequestBuilder requestBuilder) throws AdRequestException;

    /**
     * Requests the URL that the builder makes.
     */
    public Object fetch(MNGRequestBuilder requestBuilder) throws AdRequestException {
        return loadUrl(requestBuilder.buildUrl(), requestBuilder);
    }

    /**
     * Network and runtime errors from HttpClient are both wrapped, so callers only handle
     * AdRequestException; an empty header map is passed.
     */
    public Object loadUrl(String url, MNGRequestBuilder requestBuilder) throws AdRequestException {
        HttpResponse response;
        try {
            response = HttpClient.get(url, new HashMap<String, String>());
        } catch (IOException | RuntimeException e) {
            throw new AdRequestException("Network error: " + e);
        }
        // No fill is checked before the general status check, so a 204 reads as "No ad available"
        // and not "Server error: 204"; the || stops at 204 without reading the body, and a 200
        // whose body is only whitespace also counts as no fill.
        if (response.getStatusCode() == 204 || (response.getStatusCode() == 200 && response.getBody().trim().isEmpty())) {
            throw new AdRequestException("No ad available");
        }
        if (response.getStatusCode() != 200) {
            throw new AdRequestException("Server error: " + response.getStatusCode());
        }
        return parseResponse(response.getBody(), requestBuilder);
    }
}
