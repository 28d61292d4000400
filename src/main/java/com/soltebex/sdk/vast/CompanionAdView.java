/*
 * Shows a VAST companion ad in a WebView and reports taps on it. The constructor installs the
 * WebViewClient before loading the page, so the client sees that load finish and sets pageLoaded.
 * Only static image resources produce a page at all. A tap reaches the client as a link
 * navigation, which it turns into a callback carrying the configured click-through URL.
 */
package com.soltebex.sdk.vast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soltebex.sdk.BaseWebView;
import com.soltebex.sdk.vast.util.MNGCompanionAdConfiguration;
import com.soltebex.sdk.vast.util.MNGResource;

/**
 * Companion Ad
 */
@SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
public class CompanionAdView extends BaseWebView {

    private CompanionClickListener clickListener;
    // Set once the first page finishes loading and read through setupTouchListener.
    private boolean pageLoaded;

    private MNGResource resource;
    private MNGCompanionAdConfiguration companionConfig;

    /**
     * @param companionConfig the companion ad to display
     */
    public CompanionAdView(Context context, MNGCompanionAdConfiguration companionConfig, CompanionClickListener listener) {
        super(context);
        this.clickListener = listener;
        this.companionConfig = companionConfig;
        this.resource = companionConfig.getResource();
        setupWebViewClient();
        loadImageHtml();
    }

    // Wraps the image in a link so that a tap becomes a navigation that shouldOverrideUrlLoading
    // can intercept. The content is HTML-encoded, so a quote inside it cannot end the src
    // attribute. Any other resource or creative type leaves the view empty.
    private void loadImageHtml() {
        if (resource.getResourceType() == MNGResource.ResourceType.STATIC_RESOURCE && resource.getCreativeType() == MNGResource.CreativeType.IMAGE) {
            String html = "<html><head></head><body " +
                    "style=\"margin:0;padding:0\"> " +
                    "<a href=\"https://www.google.com/\"><img src=\"" +
                    TextUtils.htmlEncode(String.valueOf(resource.getContent())) +
                    "\" width=\"100%\" style=\"max-width:100%;max-height:100%;\" /></a></body></html>";
            this.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    private void setupWebViewClient() {
        this.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                pageLoaded = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (isScrolled() && clickListener != null) {
                    clickListener.onCompanionClick(companionConfig.getClickThroughUrl());
                }
                return isScrolled();
            }
        });
    }

    // Only reports whether the page has finished loading; it installs no listener.
    public boolean setupTouchListener() {
        return pageLoaded;
    }

    /**
     *  Companion Ad click listener
     */
    public interface CompanionClickListener {
        void onCompanionClick(String url);
    }

}
