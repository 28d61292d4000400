/*
 * Base WebView client tied to a WebContainerView: page-load errors reported by WebView are passed
 * to the container together with this client, and subclasses define what happens when the
 * connection-error alert closes.
 */
package com.obrorio.android.views.webcontainer;

import android.webkit.WebView;
import android.webkit.WebViewClient;

abstract class BaseWebViewClient extends WebViewClient {
    protected abstract void onConnectionErrorAlertClose();

    private WebContainerView webContainerView;

    public BaseWebViewClient(WebContainerView webContainerView) {
        this.webContainerView = webContainerView;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        webContainerView.onReceivedError(view, errorCode, description, failingUrl, this);
    }

}
