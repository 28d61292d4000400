package com.privinex.sdk.ui.survey;

import android.view.View;

/**
 * Passes the host's current selection to its listener when clicked.
 */
class SurveyHostClickListener implements View.OnClickListener {
    final HighestEducationFragment resultsHost; // container

    SurveyHostClickListener(HighestEducationFragment resultsHost) {
        this.resultsHost = resultsHost;
    }

    @Override
    public void onClick(View v) {
        resultsHost.listener.onSelected(resultsHost.selection);
    }
}
