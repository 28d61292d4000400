/*
 * Continue button listener of the primary occupation step, which passes the step on to the
 * fragment's listener.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;

class OccupationContinueClickListener implements View.OnClickListener {
    final PrimaryOccupationFragment fragment;

    OccupationContinueClickListener(PrimaryOccupationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Reports this step's questionIndex, read when the button is clicked.
        fragment.listener.onContinue(fragment.questionIndex);
    }
}
