/*
 * Privacy page shown in the inherited web view; the toolbar title and the tracked view name use
 * the same string.
 */
package com.symedex.mylockscreen.ui.activities;

import android.os.Bundle;

import com.symedex.mylockscreen.R;

public class PrivacyActivity extends WebViewActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.navigation_privacy));
        analyticsTracker.trackViewItem(getString(R.string.navigation_privacy));
    }

    @Override
    public void loadContent()
    {
        // The URL is the value of content layout entry 12 from contentManager.
        mWebView.loadUrl(contentManager.findLayoutById(12).value);
    }
}
