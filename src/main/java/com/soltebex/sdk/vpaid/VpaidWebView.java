package com.soltebex.sdk.vpaid;

import android.content.Context;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soltebex.sdk.MNGAdResponse;
import com.soltebex.sdk.viewability.OmManager;
import com.soltebex.sdk.viewability.OmViewListener;

public class VpaidWebView extends WebView {

    private String url;
    VpaidListener vpaidListener;
    private final OmViewListener obstructionListener;

    private MNGAdResponse adResponse;

    public VpaidWebView(Context context, MNGAdResponse adResponse, VpaidListener listener, OmViewListener obstructionListener) {
        super(context);
        this.obstructionListener = obstructionListener;
        this.adResponse = adResponse;
        // The media file URL becomes the script source of the generated page, so the page's
        // JavaScript comes entirely from that file.
        this.url = this.adResponse.getVastConfiguration().getMediaFile().getUrl();
        this.vpaidListener = listener;
        initWebView();
        String html = "<html><head><script type=text/javascript src=" + url + "></script></head><body></body></html>";
        this.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "utf-8", null);

    }

    private void initWebView() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The session is created before the obstruction view is registered, and the view
                // is unregistered only after startSession runs, so registration covers only
                // session start.
                OmManager.getInstance().createSession(VpaidWebView.this);
                if(obstructionListener != null){
                    obstructionListener.registerView(VpaidWebView.this);
                }

                OmManager.getInstance().startSession(VpaidWebView.this);
                if(obstructionListener != null){
                    obstructionListener.unregisterView(VpaidWebView.this);
                }
                // Subscribing first means events the creative fires during initAd or startAd, such
                // as AdLoaded, already have callbacks that navigate.
                subscribeAll();
                initAd();
                startAd();

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            }

            // VPAID events are reported by the creative as vpaid:// navigations
            public boolean shouldOverrideUrlLoading(WebView view, String resupstractUrl) {

                if (resupstractUrl.startsWith("vpaid://")) {

                    if (resupstractUrl.contains("AdLoaded"))
                        vpaidListener.onAdLoaded();

                    else if (resupstractUrl.contains("AdVideoStart"))
                        vpaidListener.onAdVideoStart();

                    else if (resupstractUrl.contains("AdVideoComplete"))
                        vpaidListener.onAdVideoComplete();

                    else if (resupstractUrl.contains("AdSkipped"))
                        vpaidListener.onAdSkipped();

                    else if (resupstractUrl.contains("AdClickThru")) {
                        String clickUrl = resupstractUrl.replace("vpaid://AdClickThru", "");
                        vpaidListener.onAdClickThru(clickUrl);
                    } else if (resupstractUrl.contains("AdStopped"))
                        vpaidListener.onAdStopped();

                    else if (resupstractUrl.contains("AdImpression"))
                        vpaidListener.onAdImpression();

                    else if(resupstractUrl.contains("AdPaused"))
                        vpaidListener.onAdPaused();
                    else if(resupstractUrl.contains("AdPlaying"))
                        vpaidListener.onAdPlaying();
                    else if(resupstractUrl.contains("AdVideoMidpoint"))
                         vpaidListener.onAdVideoMidpoint();
                    else if (resupstractUrl.contains("AdVideoFirstQuartile"))
                        vpaidListener.onAdVideoFirstQuartile();
                    else if (resupstractUrl.contains("AdVideoThirdQuartile"))
                        vpaidListener.onAdVideoThirdQuartile();
                    else if (resupstractUrl.contains("AdUserClose"))
                        vpaidListener.onAdUserClose();

                    return true;
                }
                return false;
            }

        });
    }

    private void initAd() {
        evaluate("window.getVPAIDAd().initAd()");
    }

    private void subscribe(String eventName) {
        String callback = "window.location='vpaid://" + eventName + "'";
        String evt1 = "window.getVPAIDAd().subscribe(function(){" + callback + ";},'" + eventName + "')";
        // This variant appends the handler's url argument after the event name, so AdClickThru can
        // carry its target.
        String evt2 = "window.getVPAIDAd().subscribe(function(url){" + callback + "+url;},'" + eventName + "')";
        String evt = eventName.equals("AdClickThru") ? evt2 : evt1;
        evaluate(evt);

    }

    private void startAd() {
        evaluate("window.getVPAIDAd().startAd()");
    }

    private void subscribeAll() {

        subscribe("AdLoaded");
        subscribe("AdStarted");
        subscribe("AdStopped");
        subscribe("AdSkipped");
        subscribe("AdImpression");
        subscribe("AdClickThru");
        subscribe("AdVideoStart");
        subscribe("AdVideoFirstQuartile");
        subscribe("AdVideoMidpoint");
        subscribe("AdVideoThirdQuartile");
        subscribe("AdVideoComplete");
        subscribe("AdUserClose");
        subscribe("AdError");
        subscribe("AdPaused");
        subscribe("AdPlaying");

    }

    public void evaluate(String js) {
        // KitKat and later run the script in place without a result callback; older versions load
        // it as a javascript: URL instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(js, null);
        } else {
            loadUrl("javascript:" + js);
        }
    }


}
