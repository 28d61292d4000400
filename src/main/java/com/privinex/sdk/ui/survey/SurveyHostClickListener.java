/*
 * On click, passes the host fragment's current question index to its listener's onPrevious. Both
 * the listener and the index are read at click time.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;

/**
 * Steps back from the highest education screen.
 */
class SurveyHostClickListener implements View.OnClickListener {
    final HighestEducationFragment resultsHost; // container

    SurveyHostClickListener(HighestEducationFragment resultsHost) {
        this.resultsHost = resultsHost;
    }

    @Override
    public void onClick(View v) {
        resultsHost.listener.onPrevious(resultsHost.questionIndex);
    }
}
