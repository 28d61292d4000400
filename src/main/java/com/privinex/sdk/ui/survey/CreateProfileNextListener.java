/*
 * On each click, moves the survey on from the create profile screen by passing the fragment's
 * questionIndex to its listener's onNext.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;

class CreateProfileNextListener implements View.OnClickListener {

    final CreateProfileFragment fragment;

    CreateProfileNextListener(CreateProfileFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onNext(fragment.questionIndex);
    }
}
