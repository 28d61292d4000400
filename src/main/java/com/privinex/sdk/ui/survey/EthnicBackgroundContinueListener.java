/*
 * Moves the survey forward from the ethnic background question by calling the fragment listener's
 * onNext with its questionIndex.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;

class EthnicBackgroundContinueListener implements View.OnClickListener {

    final EthnicBackgroundFragment fragment;

    EthnicBackgroundContinueListener(EthnicBackgroundFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onNext(fragment.questionIndex);
    }
}
