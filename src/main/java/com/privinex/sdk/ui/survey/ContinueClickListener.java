/*
 * On click, moves the survey forward by reporting the success fragment's question index to its
 * listener as a selected item.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;

class ContinueClickListener implements View.OnClickListener {

    final ProfileSuccessFragment fragment;

    ContinueClickListener(ProfileSuccessFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.listener.onItemSelected(fragment.questionIndex);
    }
}
