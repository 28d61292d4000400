package com.symedex.mylockscreen.ui.activities;

import android.os.Bundle;

import com.symedex.mylockscreen.R;

/**
 * Shows the content of the imprint in a {@link WebViewActivity} Class.
 *
 */
public class ImprintActivity extends WebViewActivity {

    /**
     * Inits the toolbar with the correct title.
     *
     * @param savedInstanceState
     *            the saved instance state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String toolbarTitle = getString(R.string.navigation_imprint);
        setToolbarTitle(toolbarTitle);
        analyticsTracker.trackViewItem(toolbarTitle);
    }

    /**
     * Loads the content of the imprint.
     *
     * @see com.symedex.mylockscreen.ui.activities.WebViewActivity#loadContent()
     */
    @Override
    public void loadContent() {
        // The imprint URL comes from link config entry 14.
        mWebView.loadUrl(contentManager.findLayoutById(14).value);
    }

}
