/*
 * Runs one ad request on its own thread and hands the result to a FetchListener. run() gets the
 * parsed response from AdResponseParser, then downloads the OM script when a script URL is set,
 * downloads the body of HTML ads that carry an ad URL, and resolves the VAST and native VAST
 * configurations, all blocking on this thread. An AdRequestException from any step goes to
 * onTaskFailed, while a failed script or HTML download only leaves that value null. The listener
 * is read and cleared under the task's own lock, so cancel() from another thread suppresses any
 * callback that has not started.
 */
package com.soltebex.sdk;

import android.text.TextUtils;

import com.soltebex.sdk.util.AdFormat;
import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.vast.VastConfigRequest;
import com.soltebex.sdk.vast.util.MNGVastConfiguration;
import com.soltebex.util.HttpClient;
import com.soltebex.util.HttpResponse;

import java.util.HashMap;

public class MNGAdFetchTask extends Thread {

    /**
     * Both callbacks run on the fetch thread, not the UI thread, and are skipped once cancel() has
     * cleared the listener.
     */
    public interface FetchListener {
        void onTaskSucceed(MNGAdResponse adResponse);
        void onTaskFailed(Exception e);
    }

    private MNGRequestBuilder requestBuilder;
    private FetchListener listener;
    private VastConfigRequest vastClient;

    private  final String logTag = MNGAdFetchTask.class.getSimpleName();

    public MNGAdFetchTask(MNGRequestBuilder requestBuilder, FetchListener listener) {
        this.requestBuilder = requestBuilder;
        this.listener = listener;
    }

    /**
     * Blocking GET with an empty header map; returns the body, or null when any exception is
     * thrown, and run() stores that value as it is.
     */
    private String fetchOmScript(String sdkJsUrl) {
        String sdkJs = null;
        try {
            Logger.debug("AdSdkOMTAG", "Fetching OM Script from url.");
            HttpResponse responseObject = HttpClient.get(sdkJsUrl, new HashMap<String, String>());
            Logger.debug(logTag, "Fetching OM Script completed.responseObject : " + responseObject.getBody());
            sdkJs = responseObject.getBody();
        } catch (Exception e) {
            Logger.debug("AdSdkOMTAG", "Fetching OM Script failed, " + e);
        }
        return sdkJs;
    }

    /**
     * Only the first native VAST URL is loaded. A configuration marks the response as VAST, and a
     * null one throws AdRequestException, which run() reports through onTaskFailed.
     */
    private void fetchNativeVast(MNGAdResponse fResponse) throws AdRequestException {
        /*
         * the fetch is sync but the executed in separate thread
         */
        vastClient = new VastConfigRequest();
        MNGVastConfiguration config = (MNGVastConfiguration) vastClient.loadUrl(fResponse.getNativeVastUrls()[0], requestBuilder);
        if (config != null) {
            fResponse.setVastConfiguration(config);
            fResponse.vast = true;
            Logger.debug(logTag, "fetch native vast succeeded.");
        } else {
            Logger.error(logTag, "fetch native vast failed..");
            throw new AdRequestException("Server error");
        }
    }

    private MNGVastConfiguration fetchVastAd(MNGAdResponse fResponse) throws AdRequestException {
        MNGVastConfiguration config = null;
        /*
        * the fetch is sync but the executed in separate thread
        */
        vastClient = new VastConfigRequest();

        // A non-empty ad URL wins; otherwise the inline ad content is parsed as the VAST document.
        if (fResponse.getAdUrl() != null && !fResponse.getAdUrl().isEmpty()) {
            config = (MNGVastConfiguration) vastClient.loadUrl(fResponse.getAdUrl(), requestBuilder);
        } else {
            config = vastClient.load(fResponse.getAdContent(), requestBuilder);
        }
        if (config != null) {
            // The server duration is in seconds and the VAST one in milliseconds, so the shorter
            // one is kept and a zero server value is replaced. Example: server 30 and VAST 15000
            // ms gives 15 < 30, so the duration becomes 15. A null VAST duration keeps the server
            // value.
            int duration = fResponse.getDuration();
            // we take the video's duration and the server's one
            if (duration == 0 || (config.getDuration() != null && config.getDuration() / 1000 < duration)) {
                if (config.getDuration() != null)
                    fResponse.setDuration(config.getDuration() / 1000);
            }
            fResponse.setVastConfiguration(config);
            return config;
        } else {
            Logger.error(logTag, "Fetch Vast Ad failed response null");
            throw new AdRequestException("Server error");
        }
    }

    /**
     *
     * @param htmlUrl
     * @return html if fetches successfully or null
     */
    private String fetchHtml(String htmlUrl) {
        // Any exception, from the request or the body read, yields null, and MNGHtmlAdView then
        // loads the ad URL itself instead of this body.
        try {
            Logger.debug("AdSdkTAG", "Fetching response html from url: " + htmlUrl);
            HttpResponse responseObject = HttpClient.get(htmlUrl, new HashMap<String, String>());
            Logger.debug("AdSdkTAG", "Fetching response html completed.");
            return responseObject.getBody();
        } catch (Exception e) {
            Logger.debug("AdSdkTAG", "Fetching response html failed, " + e);
        }
        return null;
    }

    /**
     * Takes the lock run() holds while calling back, so it waits for a running callback and
     * prevents any later one; the network work keeps going.
     */
    public void cancel() {
        synchronized (this) {
            this.listener = null;
        }
    }

    @Override
    public void run() {
        super.run();
        try {
            MNGAdResponse adResponse = (MNGAdResponse) new AdResponseParser().fetch(requestBuilder);
            String sdkJsUrl = adResponse.getOmScriptUrl();
            Logger.debug(logTag, "adResponse.getOmScriptUrl() : " + adResponse.getOmScriptUrl());
            Logger.debug(logTag, "adResponse.getOmVerificationScript() : " + adResponse.getOmVerificationScript());

            //Fetch OM Script
            if(sdkJsUrl != null && !TextUtils.isEmpty(sdkJsUrl)) {
                adResponse.setOmScript(fetchOmScript(sdkJsUrl));
            }

            // Only HTML-format ads with a non-empty ad URL are downloaded ahead of display.
            if (adResponse.getAdFormat() == AdFormat.HTML && !TextUtils.isEmpty(adResponse.getAdUrl())) {
                adResponse.setDownloadedHtml(fetchHtml(adResponse.getAdUrl()));
            }

            /**
             * If VAST, We fetch the VAST in the thread first
             */
            if (adResponse.isVast()) {
                fetchVastAd(adResponse);
            }

            // A response flagged both ways runs both fetches; native VAST runs second, so its
            // configuration is the one left set.
            if (adResponse.isNativeVast()) {
                fetchNativeVast(adResponse);
            }

            // Holding the lock across the null check and the call keeps cancel() from clearing the
            // listener between them.
            synchronized (this) {
                if (listener != null) {
                    listener.onTaskSucceed(adResponse);
                }
            }

        } catch (AdRequestException e) {
            synchronized (this) {
                if (listener != null) {
                    listener.onTaskFailed(e);
                }
            }
        }
    }
}
