/*
 * Sets up a screen whose body is a single WebView. Dependencies are injected first, then the
 * toolbar layout is built and the WebView is put in it, and only then is the subclass's
 * loadContent called. The injected fields are there for subclasses to use while loading.
 */
package com.symedex.mylockscreen.ui.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.symedex.mylockscreen.MyLockscreenApplication;
import com.symedex.mylockscreen.account.FirebaseViewTracker;
import com.symedex.mylockscreen.account.SettingsManager;
import com.symedex.mylockscreen.di.prefs.IntPref;

/**
 * A screen showing one web page under the toolbar; subclasses pick the page in loadContent, most
 * from the config's links.
 */
public abstract class WebViewActivity extends BaseActivity {

    SettingsManager contentManager;
    FirebaseViewTracker analyticsTracker;
    IntPref prefs;

    /**
     * Created in onCreate before loadContent runs, so subclasses can load into it there; null
     * before onCreate.
     */
    protected WebView mWebView;

    /**
     * Loads the page into mWebView.
     */
    public abstract void loadContent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes before loadContent, so subclasses can rely on the injected fields inside
        // it.
        MyLockscreenApplication.from(this).getAppServices().inject(this);

        initContentLayout();
        mWebView = new WebView(this);
        // Links open in this view rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        setContentLayout(mWebView);
        loadContent();
    }
}
