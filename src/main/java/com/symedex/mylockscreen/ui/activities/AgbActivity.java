package com.symedex.mylockscreen.ui.activities;

import android.os.Bundle;

import com.symedex.mylockscreen.R;

/**
 * Shows the AGB page in a WebViewActivity.
 */
public class AgbActivity extends WebViewActivity {

    /**
     * Inits the toolbar with the correct title.
     *
     * @param savedInstanceState
     *            the saved instance state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String agbTitle = getString(R.string.navigation_agb);
        setToolbarTitle(agbTitle);
        analyticsTracker.trackViewItem(agbTitle);
    }

    /**
     * Loads the content of the AGB.
     *
     * @see com.symedex.mylockscreen.ui.activities.WebViewActivity#loadContent()
     */
    @Override
    public void loadContent() {
        // The page URL comes from link config entry 13.
        mWebView.loadUrl(contentManager.findLayoutById(13).value);
    }

}
