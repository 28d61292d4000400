/*
 * Retry button listener of the survey wall, which calls back into the fragment that created it.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;

/**
 * Retries the survey fetch with the advertising id already obtained.
 */
class SurveyListRetryClickListener implements View.OnClickListener {
    final SurveyListFragment listFragment;

    SurveyListRetryClickListener(SurveyListFragment listFragment) {
        this.listFragment = listFragment;
    }

    @Override
    public void onClick(View v) {
        listFragment.loadSurveys();
    }
}
