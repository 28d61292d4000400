/*
 * Adds click handling and OM measurement to BaseWebView: the touch flag decides whether a
 * navigation is a click, and every finished page runs the OM session steps in a fixed order before
 * the subclass hook onPageLoaded.
 */
package com.soltebex.sdk;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soltebex.sdk.viewability.OmManager;
import com.soltebex.sdk.viewability.OmViewListener;

/**
 * WebView of an HTML ad. A navigation after the user touched the ad is a click: it is handed to
 * the UrlClickListener and not loaded. When the page has loaded, the ad's OM session is created
 * and started, with the listener told before and after the start.
 */
public class AdWebView extends BaseWebView {

    public interface UrlClickListener {
        void onUrlClicked(String url);
    }

    private final UrlClickListener clickListener;
    private final OmViewListener omViewListener;

    public AdWebView(Context context, UrlClickListener clickListener, OmViewListener omViewListener) {
        super(context);
        this.clickListener = clickListener;
        this.omViewListener = omViewListener;
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Before any touch, a navigation the page makes loads in place; after one it is
                // consumed (true) and reported, even when no listener is set.
                if (isScrolled()) {
                    if (AdWebView.this.clickListener != null) {
                        AdWebView.this.clickListener.onUrlClicked(url);
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs on every finished page, so a later page load repeats it: session created,
                // view registered with the listener, session started, view unregistered, then
                // onPageLoaded.
                OmManager.getInstance().createSession(AdWebView.this);
                if (AdWebView.this.omViewListener != null) {
                    AdWebView.this.omViewListener.registerView(AdWebView.this);
                }
                OmManager.getInstance().startSession(AdWebView.this);
                if (AdWebView.this.omViewListener != null) {
                    AdWebView.this.omViewListener.unregisterView(AdWebView.this);
                }
                onPageLoaded();
            }
        });
    }

    /**
     * Called when the page has loaded, after the OM session started.
     */
    protected void onPageLoaded() {
    }
}
