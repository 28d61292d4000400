/*
 * Steps the survey back from the devices question by calling the fragment listener's onPrevious
 * with its questionIndex.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;

class DevicesOwnPreviousListener implements View.OnClickListener {

    final DevicesOwnFragment fragment;

    DevicesOwnPreviousListener(DevicesOwnFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onPrevious(fragment.questionIndex);
    }
}
