/*
 * Moves the survey forward from the devices question by passing the fragment's questionIndex to
 * its listener's onNext on each click.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;

class DevicesOwnContinueListener implements View.OnClickListener {

    final DevicesOwnFragment fragment;

    DevicesOwnContinueListener(DevicesOwnFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onNext(fragment.questionIndex);
    }
}
