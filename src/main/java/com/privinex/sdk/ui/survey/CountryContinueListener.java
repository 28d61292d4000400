/*
 * On click, reports the country fragment's question index to the host listener as selected, which
 * moves the survey forward.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;

class CountryContinueListener implements View.OnClickListener {

    final CountryFragment fragment;

    CountryContinueListener(CountryFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.listener.onItemSelected(fragment.questionIndex);
    }
}
