/*
 * Stacks two script-enabled web views vertically and gives both the same bridge object. On top is
 * a fixed-height navbar that stays hidden until load gets a navbar url; below it the flow page
 * fills the rest. Each view has its own ContainerWebViewClient, flagged by whether it serves the
 * flow page. That client hands video links to the Host and decides what a load error leads to.
 * onReceivedError shows a blocking alert whose OK button calls back into the client that failed.
 * destroy releases both views.
 */
package com.obrorio.android.views.webcontainer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.obrorio.android.logger.Logger;
import com.obrorio.android.video.VideoManager;

/**
 * The web container's content: an optional navbar page above the flow page. Both pages reach the
 * SDK through the bridge object under the name "Android"; a link "tpvideo:<encoded video url>"
 * plays that preloaded video. A page that fails to load shows an alert; closing it closes the
 * container, or for the navbar, only hides the navbar.
 */
public class WebContainerView extends LinearLayout {

    /**
     * The view's only way to reach its owner: closing the container and playing a video both go
     * through these two calls.
     */
    public interface Host {
        void onContainerClose();

        void onVideoLinkClicked(String videoUrl);
    }

    /**
     * Converted to pixels with the display density; at density 2.0 the navbar is 48 * 2.0 = 96 px
     * tall.
     */
    private static final int NAVBAR_HEIGHT_DP = 48;

    private final Logger logger = Logger.getRootLogger().createChildLogger(this);
    private final Host host;
    private final WebView contentView;
    private final WebView navbarView;

    public WebContainerView(Context context, Host host, Object bridge) {
        super(context);
        this.host = host;
        setOrientation(VERTICAL);
        // Added first so it sits above the content in the vertical layout; GONE keeps it from
        // taking space until a navbar url is loaded.
        navbarView = createWebView(bridge);
        navbarView.setWebViewClient(new ContainerWebViewClient(false));
        navbarView.setVisibility(GONE);
        addView(navbarView, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (NAVBAR_HEIGHT_DP * context.getResources().getDisplayMetrics().density)));
        contentView = createWebView(bridge);
        contentView.setWebViewClient(new ContainerWebViewClient(true));
        // Height 0 with weight 1 gives the flow page all height left after the navbar, or the
        // whole view while the navbar is GONE.
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private WebView createWebView(Object bridge) {
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The same bridge is registered on both views, so the navbar page can call close, openFlow
        // and the rest too.
        webView.addJavascriptInterface(bridge, "Android");
        return webView;
    }

    /**
     * An empty navbar url shows no navbar.
     */
    public void load(String url, String navbarUrl) {
        logger.v("url", url);
        // A null or empty navbar url leaves the navbar GONE; otherwise the navbar starts loading
        // before the flow page does.
        if (navbarUrl != null && navbarUrl.length() > 0) {
            navbarView.setVisibility(VISIBLE);
            navbarView.loadUrl(navbarUrl);
        }
        contentView.loadUrl(url);
    }

    /**
     * Goes back in the flow page's history; false when there is none.
     */
    public boolean goBack() {
        if (contentView.canGoBack()) {
            contentView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Both web views are destroyed; the container cannot load anything afterwards.
     */
    public void destroy() {
        navbarView.destroy();
        contentView.destroy();
    }

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl,
                         final BaseWebViewClient client) {
        logger.e("cannot load " + failingUrl + ": " + errorCode + " " + description);
        // Not cancelable, so the alert can only be closed with OK, which guarantees
        // onConnectionErrorAlertClose runs for every error shown.
        new AlertDialog.Builder(getContext())
                .setTitle("Connection error")
                .setMessage(description)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        client.onConnectionErrorAlertClose();
                    }
                })
                .show();
    }

    private class ContainerWebViewClient extends BaseWebViewClient {
        private final boolean isContent;

        ContainerWebViewClient(boolean isContent) {
            super(WebContainerView.this);
            this.isContent = isContent;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The text after the prefix and colon is percent-decoded, e.g. "<prefix>:a%20b" yields
            // the video url "a b".
            String prefix = VideoManager.VIDEO_URL_PREFIX + ":";
            if (url.startsWith(prefix)) {
                host.onVideoLinkClicked(Uri.decode(url.substring(prefix.length())));
                return true;
            }
            // Returning false lets the web view load every other url itself.
            return false;
        }

        @Override
        protected void onConnectionErrorAlertClose() {
            // An error on the flow page closes the whole container; an error on the navbar only
            // hides it, and the flow page stays.
            if (isContent) {
                host.onContainerClose();
            } else {
                navbarView.setVisibility(View.GONE);
            }
        }
    }
}
