/*
 * On click, reports the residence fragment's question index to the host listener as selected,
 * which moves the survey forward.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;

class ResidenceContinueListener implements View.OnClickListener {

    final ResidenceFragment fragment;

    ResidenceContinueListener(ResidenceFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.listener.onItemSelected(fragment.questionIndex);
    }
}
