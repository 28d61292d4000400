/*
 * Moves the survey forward from the current employment question by calling the fragment listener's
 * onNext with its questionIndex.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;

class CurrentEmploymentContinueListener implements View.OnClickListener {

    final CurrentEmploymentFragment fragment;

    CurrentEmploymentContinueListener(CurrentEmploymentFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onNext(fragment.questionIndex);
    }
}
