/*
 * Moves the survey forward from the highest education question by calling the fragment listener's
 * onNext with its questionIndex.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;

class HighestEducationContinueListener implements View.OnClickListener {

    final HighestEducationFragment fragment;

    HighestEducationContinueListener(HighestEducationFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onNext(fragment.questionIndex);
    }
}
