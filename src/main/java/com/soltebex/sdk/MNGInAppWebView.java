/*
 * Simple browser activity: a plain WebViewClient keeps navigations in the view, Back walks its
 * history before closing, and onDestroy frees the WebView.
 */
package com.soltebex.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soltebex.sdk.util.AdPosition;
import com.soltebex.sdk.view.CloseableContainer;
import com.soltebex.sdk.vpaid.CloseListener;

/**
 * The SDK's in-app browser: shows the page of the "extra_url" extra under a close button and
 * keeps following its links in place.
 */
public class MNGInAppWebView extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String url = getIntent().getStringExtra("extra_url");
        // Without a URL the activity ends before any view exists; the null checks in onBackPressed
        // and onDestroy cover that case.
        if (url == null) {
            finish();
            return;
        }
        webView = new BaseWebView(this);
        // A default WebViewClient makes links load in this view rather than in another app.
        webView.setWebViewClient(new WebViewClient());
        CloseableContainer container = new CloseableContainer(this, new CloseListener() {
            @Override
            public void onClose() {
                finish();
            }
        }, AdPosition.TOPRIGHT);
        container.addView(webView, new CloseableContainer.LayoutParams(
                CloseableContainer.LayoutParams.MATCH_PARENT, CloseableContainer.LayoutParams.MATCH_PARENT));
        setContentView(container);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The field is cleared so no later call reaches the destroyed view.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
