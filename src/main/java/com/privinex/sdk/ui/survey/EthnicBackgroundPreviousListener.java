/*
 * Steps the survey back from the ethnic background question by calling the fragment listener's
 * onPrevious with its questionIndex.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;

class EthnicBackgroundPreviousListener implements View.OnClickListener {

    final EthnicBackgroundFragment fragment;

    EthnicBackgroundPreviousListener(EthnicBackgroundFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onPrevious(fragment.questionIndex);
    }
}
