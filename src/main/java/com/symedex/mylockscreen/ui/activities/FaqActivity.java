package com.symedex.mylockscreen.ui.activities;

import android.os.Bundle;

import com.symedex.mylockscreen.R;

/**
 * Shows the content of the FAQ in a {@link WebViewActivity} Class.
 *
 */
public class FaqActivity extends WebViewActivity {

    /**
     * Inits the toolbar with the correct title.
     *
     * @param savedInstanceState
     *            the saved instance state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String faqTitle = getString(R.string.navigation_faq);
        setToolbarTitle(faqTitle);
        analyticsTracker.trackViewItem(faqTitle);
    }

    /**
     * Loads the content of the FAQ.
     *
     * @see com.symedex.mylockscreen.ui.activities.WebViewActivity#loadContent()
     */
    @Override
    public void loadContent() {
        // The FAQ URL comes from link config entry 11.
        mWebView.loadUrl(contentManager.findLayoutById(11).value);
    }

}
