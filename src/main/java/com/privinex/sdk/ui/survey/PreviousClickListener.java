/*
 * Steps back from the occupation question by reporting its question index through the listener's
 * onItemError rather than onItemSelected.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;

class PreviousClickListener implements View.OnClickListener {

    final PrimaryOccupationFragment fragment;

    PreviousClickListener(PrimaryOccupationFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.listener.onItemError(fragment.questionIndex);
    }
}
