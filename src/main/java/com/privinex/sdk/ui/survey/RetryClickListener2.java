package com.privinex.sdk.ui.survey;

import android.view.View;

/**
 * Retries the survey fetch with the advertising id already obtained.
 */
class RetryClickListener2 implements View.OnClickListener {
    final SurveyListFragment listFragment;

    RetryClickListener2(SurveyListFragment listFragment) {
        this.listFragment = listFragment;
    }

    @Override
    public void onClick(View v) {
        listFragment.loadSurveys();
    }
}
