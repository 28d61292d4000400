/*
 * Shows an HTML ad in an AdWebView and forwards load, failure and URL clicks to an HtmlAdListener.
 * All setup happens in the constructor: the web view is created, allowed mixed content from
 * Lollipop on, added at full size and loaded at once. Image ads and ads without an ad URL render
 * the inline content. Other ads render the HTML the fetch task downloaded, or else load the ad URL
 * directly. Inline markup first goes through OmManager.initializeHtml with the OM and verification
 * scripts.
 */
package com.soltebex.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.soltebex.sdk.util.AdFormat;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.viewability.OmManager;
import com.soltebex.sdk.viewability.OmViewListener;

@SuppressLint("SetJavaScriptEnabled")
public class MNGHtmlAdView extends FrameLayout implements AdWebView.UrlClickListener {

    private static final String logTag = MNGHtmlAdView.class.getSimpleName();

    private AdWebView webView;
    private final OmViewListener jsListener;
    private HtmlAdListener listener;
    private MNGAdResponse adResponse;

    public MNGHtmlAdView(Context context, MNGAdResponse adResponse, OmViewListener jsListener, HtmlAdListener listener)
    {
        super(context);
        // Fields are set before setupWebView because the load, and its onLoaded or onFailed
        // callback, happen inside this constructor.
        this.listener = listener;
        this.jsListener = jsListener;
        this.adResponse = adResponse;
        setupWebView();
    }

    private void setupWebView()
    {
        webView = new AdWebView(getContext(), this, jsListener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(webView, layoutParams);
        loadContent();
    }

    private void notifyFailed(String aError) {
        if (listener != null) {
            Logger.debug(logTag, "notify ad Failed");
            listener.onFailed(aError);
        }
    }

    private void notifyClicked() {
        if (listener != null) {
            Logger.debug(logTag, "notify ad clicked");
            listener.onClicked();
        }
    }

    private void notifyLoaded() {
        if (listener != null) {
            Logger.debug(logTag, "notify load succeeded");
            listener.onLoaded();
        }
    }

    private void loadContent() {
        try {
            // loading content (html or url)
            if (adResponse.getAdFormat() == AdFormat.IMAGE || adResponse.getAdUrl() == null || "".equals(adResponse.getAdUrl())) {
                // The response's base URL is the origin used to resolve relative links in the
                // loaded markup.
                String js = OmManager.getInstance().initializeHtml(webView, adResponse.getAdContent(), adResponse.getOmScript(), adResponse.getOmVerificationScript());

                Logger.debug(logTag, "loading http web page with base url: " + adResponse.getBaseUrl());
                webView.loadDataWithBaseURL(adResponse.getBaseUrl(), js,
                        "text/html;charset=utf-8", "UTF-8", null);
                Logger.debug(logTag, "loaded content");
            } else {
                if (adResponse.getDownloadedHtml() != null && !adResponse.getDownloadedHtml().isEmpty()) {
                    String js = OmManager.getInstance().initializeHtml(webView, adResponse.getDownloadedHtml(), adResponse.getOmScript(), adResponse.getOmVerificationScript());

                    Logger.debug(logTag, "loading http web page with base url: " + adResponse.getBaseUrl());
                    webView.loadDataWithBaseURL(adResponse.getBaseUrl(), js,
                            "text/html;charset=utf-8", "UTF-8", null);
                    Logger.debug(logTag, "loaded downloaded html content");
                } else {
                    // Reached when no HTML was downloaded; the page loads from the network without
                    // the OM script injection the inline paths get.
                    webView.loadUrl(adResponse.getAdUrl());
                    Logger.debug(logTag, "load url ");
                }
            }
            // Fires right after the load call is issued, not when the page finishes rendering.
            notifyLoaded();
        } catch (Throwable ex) {
            // Throwable is caught, so any error while loading, including a null field in the
            // response, ends in onFailed instead of escaping the constructor.
            Logger.error(logTag, "Exception in show content", ex);
            notifyFailed("Exception in show content");
        }
    }

    public interface HtmlAdListener {
        void onLoaded();
        void onFailed(String error);
        void onClicked();
    }

    /**
     * A failed session stop is logged and skipped so the web view is still destroyed; nulling the
     * field makes a second call skip this block.
     */
    public void destroy() {
        if (webView != null) {
            try {
                OmManager.getInstance().stopSession(webView);
            } catch (IllegalStateException e) {
                Logger.error(logTag, "Ignoring session stop " + e);
            }
            webView.destroy();
            webView = null;
        }

        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup)getParent()).removeView(this);
        }
    }

    /*
     *  Opens the clicked url with its macros replaced and notifies the click
     * */
    @Override
    public void onUrlClicked(String aUrl) {
        // Ad, creative, campaign and request ids fill the URL's macros before it is opened
        // according to the response's click type; onClicked follows.
        String clickToBeTracked = DeviceUtils.replaceMacros(aUrl, adResponse.getAdId(),
                adResponse.getCreativeId(), adResponse.getCampaignId(), adResponse.getRequestId());
        DeviceUtils.openUrl(clickToBeTracked, adResponse.getClickType(), getContext());
        notifyClicked();
    }

}
