package com.iab.omid.library.madvertise.adsession;

import android.webkit.WebView;

import java.util.List;

/** Plain stand-in for the OM SDK session context: an HTML one (a web view) or a native one. */
public final class AdSessionContext {

    private AdSessionContext() {
    }

    public static AdSessionContext createHtmlAdSessionContext(Partner partner, WebView webView, String customReferenceData) {
        if (partner == null || webView == null) {
            throw new IllegalArgumentException("Partner and web view are required");
        }
        // The OM SDK context keeps the partner, web view and reference data; this stub drops them.
        return new AdSessionContext();
    }

    public static AdSessionContext createNativeAdSessionContext(Partner partner, String omidJsScriptContent,
                                                                List<VerificationScriptResource> verificationScriptResources,
                                                                String customReferenceData) {
        if (partner == null || omidJsScriptContent == null || verificationScriptResources == null) {
            throw new IllegalArgumentException("Partner, OM SDK script and verification resources are required");
        }
        return new AdSessionContext();
    }
}
