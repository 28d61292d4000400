/*
 * Steps back from the residence question by reporting its question index through the listener's
 * onItemError.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;

class ResidencePreviousListener implements View.OnClickListener {

    final ResidenceFragment fragment;

    ResidencePreviousListener(ResidenceFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.listener.onItemError(fragment.questionIndex);
    }
}
