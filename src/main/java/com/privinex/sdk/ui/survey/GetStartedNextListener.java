/*
 * Moves the survey forward from the get started screen by passing that fragment's questionIndex to
 * its listener's onNext.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;

class GetStartedNextListener implements View.OnClickListener {

    final GetStartedFragment fragment;

    GetStartedNextListener(GetStartedFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onNext(fragment.questionIndex);
    }
}
