/*
 * Steps the survey back from the current employment question by calling the fragment listener's
 * onPrevious with its questionIndex.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;

class CurrentEmploymentPreviousListener implements View.OnClickListener {

    final CurrentEmploymentFragment fragment;

    CurrentEmploymentPreviousListener(CurrentEmploymentFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onPrevious(fragment.questionIndex);
    }
}
